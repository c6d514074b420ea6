package com.zenmelin.lrs.module.present;

/** Game server reply of the call that returns it; the app reads none of its fields. */
public class PresentConfig {
}
