/*
 * Returns a new FileSystemLoopException for the given path without throwing it.
 */
package com.cynovia.merge;

import java.nio.file.FileSystemLoopException;

/**
 * @explain: 动态创建异常工具类
 */
public abstract class FileSystemLoopFactory {

    public static FileSystemLoopException create(String path) {
        return new FileSystemLoopException(path);
    }
}
