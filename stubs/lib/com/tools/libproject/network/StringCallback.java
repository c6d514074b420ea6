package com.tools.libproject.network;

/** Stand-in for the libproject helper library's (com.tools.libproject, not served) request answer. */
public interface StringCallback {
    void onSuccess(Object result);

    void onFilure(Exception e);
}
