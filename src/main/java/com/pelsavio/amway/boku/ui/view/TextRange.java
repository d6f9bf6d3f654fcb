/*
 * Plain holder for a text span: its start and end offsets and the text.
 */
package com.pelsavio.amway.boku.ui.view;

public class TextRange {
    public int start;
    public int end;
    public String text;
}
