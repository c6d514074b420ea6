/*
 * Envelope parsed from JSON. isSuccess tests only the code, so data is not checked on either
 * outcome.
 */
package com.zenmelin.lrs.http;

/**
 * The game server's reply envelope: code 0 is success, message is the server's text, data the
 * payload. Java screens read the fields, Kotlin ones isSuccess and msg.
 */
public class Result<T> {
    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }

    /** The server's text under the name the Kotlin screens read. */
    public String getMsg() {
        return message;
    }
}
