/*
 * Empty abstract class with no members; it cannot be instantiated directly.
 */
package com.cynovia.merge;

public abstract class Stub1 {}
