/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.zenravan.lovelove.UI;

public class ExitButton 
{
}
