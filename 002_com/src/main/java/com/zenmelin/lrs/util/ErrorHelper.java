/*
 * One eagerly created instance holds a single flag. volatile makes a write on any thread visible
 * to reads on every other thread.
 */
package com.zenmelin.lrs.util;

/** Whether something went wrong in the game since the last feedback was sent (the room refused a request). */
public class ErrorHelper {

    private static final ErrorHelper INSTANCE = new ErrorHelper();

    private volatile boolean hasError;

    public static ErrorHelper getInstance() {
        return INSTANCE;
    }

    public boolean hasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }
}
