/*
 * Declares an empty class with no fields or methods.
 */
package com.telriro.adapter;

public class DBManager {
}
