/*
 * Adds no fields or methods, so all state and behaviour come from PayKind.
 */
package com.solvetra.model;

public class UserTop extends PayKind
{
}
