/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenravan.lovelove.utils;

public class NetworkConnectionIdentifier
{
}
