/*
 * Declares an empty public class with no fields or methods.
 */
package com.brinevik.horse.utils;

public class KTPlayerHelper {
}
