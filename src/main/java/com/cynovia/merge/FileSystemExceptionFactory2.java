package com.cynovia.merge;

import java.nio.file.FileSystemException;

public abstract class FileSystemExceptionFactory2 {
    /**
     * Returns the exception without throwing it; the message is passed as the file argument.
     */
    public static FileSystemException createFileSystemException(final String message) {
        return new FileSystemException(message);
    }
}
