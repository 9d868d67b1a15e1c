/*
 * Declares an empty class with no fields or methods.
 */
package com.zenravan.lovelove.factories;

public class HeadsUpDisplayFactory {
}
