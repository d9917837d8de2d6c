/*
 * Holds a width and a height as two public int fields.
 */
package com.jalsaza.college.model.commonmodel;

public class CutSize {
    public int cutWidth;
    public int cutHeight;
}
