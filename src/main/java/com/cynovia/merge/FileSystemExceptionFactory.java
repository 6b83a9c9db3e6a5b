/*
 * Builds FileSystemException instances without throwing them: one from a file, other file and
 * reason, the other from a single message.
 */
package com.cynovia.merge;

import java.nio.file.FileSystemException;

/**
 * @explain: 动态创建异常工具类
 */
public abstract class FileSystemExceptionFactory {

    public static FileSystemException create(String file, String other, String reason) {
        return new FileSystemException(file, other, reason);
    }

    public static FileSystemException createFileSystemException(final String message) {
        return new FileSystemException(message);
    }
}
