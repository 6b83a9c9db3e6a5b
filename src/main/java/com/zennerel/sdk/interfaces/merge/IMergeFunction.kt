/*
 * Single contract joining the base, extension, private and Activity lifecycle merge interfaces.
 */
package com.zennerel.sdk.interfaces.merge

interface IMergeFunction : IMergeBaseFunction, IMergeExtendsFunction, IMergePrivateFunction,
    IMergeActivityLifeFunction
