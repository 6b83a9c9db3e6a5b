/*
 * Empty abstract class with no members, so it cannot be instantiated directly.
 */
package com.cynovia.merge;

public abstract class IndigoStub {
}
