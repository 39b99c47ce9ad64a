/*
 * Abstract adapter contract: subclasses map a letter to a list position and decide whether
 * non-matching letters are hidden.
 */
package com.milanor.letterlistview.letter;

import android.widget.BaseAdapter;

public abstract class LetterBaseAdapter extends BaseAdapter {
    protected static final char HEADER = '+';
    protected static final char FOOTER = '#';
    public abstract int getIndex(char letter);
    public abstract boolean hideLetterNotMatch();
}
