/*
 * Returns a new NoSuchFileException built from path, other path and reason, without throwing it.
 */
package com.cynovia.merge;

import java.nio.file.NoSuchFileException;

/**
 * @explain: 动态创建异常工具类
 */
public abstract class NoSuchFileFactory {

    public static NoSuchFileException create(String path, String other, String reason) {
        return new NoSuchFileException(path, other, reason);
    }
}
