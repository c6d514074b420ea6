package com.zenmelin.lrs.http.result;

/** Game server reply of the call that returns it; the app reads none of its fields. */
public class PublishResult {
}
