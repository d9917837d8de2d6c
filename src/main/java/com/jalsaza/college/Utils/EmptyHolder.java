/*
 * Declares a public class that has no fields or methods of its own.
 */
package com.jalsaza.college.Utils;

public class EmptyHolder {


}
