package com.cynera.base;

public final class R {
    private R() {
    }
}
