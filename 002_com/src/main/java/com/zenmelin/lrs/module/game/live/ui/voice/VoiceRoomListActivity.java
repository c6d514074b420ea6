package com.zenmelin.lrs.module.game.live.ui.voice;

import android.content.Context;

import com.zenmelin.lrs.base.PlainActivity;

/** The voice room list; its list comes with the voice rooms (plain screen). */
public class VoiceRoomListActivity extends PlainActivity {

    public static void start(Context context) {
        open(context, VoiceRoomListActivity.class);
    }

    @Override
    protected String title() {
        return "语音房";
    }
}
