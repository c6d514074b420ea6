package com.bh.sdk.Interface;

/** Stand-in for the union SDK's (com.bh.sdk, not served) base class of a channel's user adapter. */
public class LTUnionExtension {
}
