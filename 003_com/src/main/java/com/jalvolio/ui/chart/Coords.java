/*
 * Gives chart image areas a rectangle or polygon shape by passing the edges or corner list and the
 * entry's action command straight to ShapeCoords.
 */
package com.jalvolio.ui.chart;

import echopointng.ShapeCoords;

/**
 * A clickable area of a chart image, with the action command of the chart entry it covers.
 */
public class Coords extends ShapeCoords {

  /**
   * A rectangle from its left, top, right and bottom edges.
   */
  public Coords(int left, int top, int right, int bottom, String actionCommand) {
    super(left, top, right, bottom, actionCommand);
  }

  /**
   * A polygon from its corners, given as x0, y0, x1, y1, ...
   */
  public Coords(int[] polygon, String actionCommand) {
    super(polygon, actionCommand);
  }
}
