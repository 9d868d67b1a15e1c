/*
 * Declares an empty manager class with no fields, methods or behaviour.
 */
package com.zenravan.lovelove.managers;

public class TrialModeManager 
{
}
