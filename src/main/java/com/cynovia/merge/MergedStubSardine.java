/*
 * Empty abstract class that declares no fields, methods or constructors.
 */
package com.cynovia.merge;

public abstract class MergedStubSardine {
}
