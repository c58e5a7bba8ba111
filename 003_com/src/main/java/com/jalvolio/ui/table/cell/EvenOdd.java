/*
 * Two constants naming the parity of a data row for alternating row colours.
 */
package com.jalvolio.ui.table.cell;

/**
 * Whether a data row of a table is an even or an odd row; the two are shown in alternating
 * colours.
 */
public enum EvenOdd {
    EVEN,
    ODD
}
