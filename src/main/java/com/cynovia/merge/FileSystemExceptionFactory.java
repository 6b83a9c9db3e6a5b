package com.cynovia.merge;

import java.nio.file.FileSystemException;

/**
 * @explain: 动态创建异常工具类
 */
public abstract class FileSystemExceptionFactory {

    /**
     * Only constructs the exception, passing all three arguments through unchanged.
     */
    public static FileSystemException create(String file, String other, String reason) {
        return new FileSystemException(file, other, reason);
    }
}
