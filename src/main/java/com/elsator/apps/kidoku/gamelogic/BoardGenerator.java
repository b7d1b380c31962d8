/*
 * Generates random puzzles and their solutions and writes each pair as text files into the app's
 * files directory. Each public method gives generateBoards a file prefix, board size and board
 * count for one difficulty. For each board, generateBoards tries random first clues until
 * Util.getSolution finds a solution, then copies further clues from that solution. It skips boards
 * whose solution was already produced in the same call and writes the rest. setContext must be
 * called first, because the files directory comes from the stored context.
 */
package com.elsator.apps.kidoku.gamelogic;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Random;

public class BoardGenerator{
 
 private static int numEasyBoards = 5;
 /**
  * Clues to place per board, indexed by board number within one run, so each table needs at least
  * as many entries as its board count.
  */
 private static int[] easyPlacements = {3, 3, 2, 2, 2};
 
 private static int numMediumBoards = 15;
 private static int[] mediumPlacements = {9, 9, 8, 8, 7, 7, 6, 6, 6, 6, 6, 6, 6, 5, 5};
 
 private static int numHardBoards = 30;
 private static int[] hardPlacements = {20, 20, 19, 19, 18, 18, 18, 17, 17, 17, 16, 16, 16, 16, 15, 15, 
   15, 15, 14, 14, 14, 14, 14, 14, 14, 13, 13, 13, 13, 13};
 
 private static int numExtremeBoards = 50;
 private static int[] extremePlacements = {36, 36, 35, 35, 35, 35, 34, 34, 33, 33, 33, 33, 32, 32, 
   31, 31, 31, 31, 30, 30, 29, 29, 29, 29, 29, 28, 28, 27, 27, 27, 27, 26, 26, 25, 25, 25, 25, 
   25, 25, 24, 24, 24, 24, 24, 24, 24, 24, 22, 22, 22};
 
 private static Context mContext = null;
 
 public static void setContext(Context context) {
  mContext = context;
 }
 
 public static void generateEasyBoards(int fileNumOffset) {
  generateBoards("easy_puzzle", Util.EASY_BOARD_DIM, numEasyBoards, fileNumOffset);
 }

 public static void generateMediumBoards(int fileNumOffset) {
  generateBoards("medium_puzzle", Util.MEDIUM_BOARD_DIM, numMediumBoards, fileNumOffset);
 }

 public static void generateHardBoards(int fileNumOffset) {
  generateBoards("hard_puzzle", Util.HARD_BOARD_DIM, numHardBoards, fileNumOffset);
 }

 public static void generateExtremeBoards(int fileNumOffset) {
  generateBoards("extreme_puzzle", Util.EXTREME_BOARD_DIM, numExtremeBoards, fileNumOffset);
 }
 
 
 private static void generateBoards(String filePrefix, int dim, int totalBoards, int fileNumOffset) {
  
  int totalCount = 0;
  
  ArrayList<String> prevBoards = new ArrayList<String>();
  
  int[] placements;
  // The table is chosen by dimension, and any dimension not listed falls back to the easy table.
  switch (dim) {
  case Util.EASY_BOARD_DIM:
   placements = easyPlacements;
   break;
  case Util.MEDIUM_BOARD_DIM:
   placements = mediumPlacements;
   break;
  case Util.HARD_BOARD_DIM:
   placements = hardPlacements;
   break;
  case Util.EXTREME_BOARD_DIM:
   placements = extremePlacements;
   break;
  default:
   placements = easyPlacements;
  }
  
  // totalCount advances only after a board is written, so a rejected duplicate is retried with the
  // same clue count.
  while (totalCount < totalBoards) {
   Board currBoard = new Board(dim);
   Board solution = null;
   
   Random r = new Random();
   ArrayList<Integer> placedPositions = new ArrayList<Integer>();
   
   int totalPositions = dim * dim;
   // numToPlace must not exceed dim*dim, or the search for an unused cell never ends.
   int numToPlace = placements[totalCount];
   
   for (int i = 0; i < numToPlace; i++) {
    boolean done = false;
    while(!done) {
     int randomPos;
     
     // Once a solution exists, clues are copied from it and always accepted, so only the first
     // clue is ever retried.
     if (solution != null) {
      randomPos = r.nextInt(totalPositions);
      while (placedPositions.contains(randomPos)) {
       randomPos = r.nextInt(totalPositions);
      }
      // A cell index maps to row index/dim and column index%dim; with dim 3, index 7 is row 2,
      // column 1.
      currBoard.updateBoard(randomPos/dim, randomPos%dim, 
        solution.getBoardGrid()[randomPos/dim][randomPos%dim]);
     } else {
      randomPos = r.nextInt(totalPositions);
      while (placedPositions.contains(randomPos)) {
       randomPos = r.nextInt(totalPositions);
      }
      // The first clue is a random value in a random cell. If Util.getSolution returns null, the
      // cell is cleared below and a new cell and value are tried.
      currBoard.updateBoard(randomPos/dim, randomPos%dim, r.nextInt(dim));
      
      solution = Util.getSolution(currBoard);
     }
     
     if (solution != null) {
      placedPositions.add(randomPos);
      done = true;
     } else {
      currBoard.updateBoard(randomPos/dim, randomPos%dim, -1);
     }
    }
   }
   
   // Duplicates are judged by the text of the solution, compared only with boards from this same
   // call.
   if (solution == null || prevBoards.contains(solution.toString())) {
    continue;
   }
   prevBoards.add(solution.toString());
   
   // The file number is the offset plus the board's place in the run: easy with offset 10 and
   // totalCount 2 gives easy_puzzle_12.txt and easy_puzzle_12_solution.txt.
   File puzzleFile = new File(mContext.getFilesDir(), filePrefix + "_" + (fileNumOffset + totalCount) + ".txt");
      BufferedWriter bufferedWriter = null;
      try {
          if (!puzzleFile.exists()) {
              puzzleFile.createNewFile();
          }
          // FileWriter without the append flag replaces any earlier contents of the file.
          FileWriter fileWriter = new FileWriter(puzzleFile.getAbsoluteFile());
          bufferedWriter = new BufferedWriter(fileWriter);
          bufferedWriter.write(currBoard.toString());
          bufferedWriter.close();
      } catch (Exception e) {
          e.printStackTrace();
      } finally {
          // A failed write still closes the file. Closing twice does nothing.
          try {
              if (bufferedWriter != null) bufferedWriter.close();
          } catch (Exception e) {}
      }
      
      System.out.println("Original Baord!!!");
      System.out.println(currBoard);
      System.out.println("----");
      
      File solutionFile = new File(mContext.getFilesDir(), filePrefix + "_" + (fileNumOffset + totalCount) + "_solution.txt");
      bufferedWriter = null;
      try {
          if (!solutionFile.exists()) {
              solutionFile.createNewFile();
          }
          FileWriter fileWriter = new FileWriter(solutionFile.getAbsoluteFile());
          bufferedWriter = new BufferedWriter(fileWriter);
          bufferedWriter.write(solution.toString());
          bufferedWriter.close();
      } catch (Exception e) {
          e.printStackTrace();
      } finally {
          // A failed write still closes the file. Closing twice does nothing.
          try {
              if (bufferedWriter != null) bufferedWriter.close();
          } catch (Exception e) {}
      }
      
      System.out.println("Solution Baord!!!");
      System.out.println(solution);
      System.out.println("----");
      
      totalCount+=1;
  }
 }
}
