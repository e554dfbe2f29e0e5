/*
 * Adds no members of its own, so all its state comes from PayKind.
 */
package com.solvetra.model;

public class Partner extends PayKind{

}
