/*
 * Callback interface for room socket messages; implementers switch on code before reading the
 * response's data.
 */
package com.zenmelin.lrs.http;

import com.zenmelin.wolf.common.protocol.Resp;

/** Takes what the room socket's server sends: the code names the message carried in response.getData(). */
public interface OnChannelResponse {

    void onResponse(int code, Resp.SResponse response);
}
