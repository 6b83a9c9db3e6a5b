/*
 * Abstract class whose only member is a static method that does nothing.
 */
package com.cynovia.merge;

public abstract class MergedStubHickory {
  public static void noOp() {}
}
