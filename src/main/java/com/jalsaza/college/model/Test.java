/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalsaza.college.model;

public class Test {
}
