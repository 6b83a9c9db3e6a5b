/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.cynovia.merge;

public abstract class Placeholder41 {}
