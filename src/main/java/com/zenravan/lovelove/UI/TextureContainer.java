/*
 * Declares an empty public class in the UI package, with no members.
 */
package com.zenravan.lovelove.UI;

public class TextureContainer
{
}
