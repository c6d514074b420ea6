/*
 * Builds one text row per voice room on each setNewData and sends every tap to one Kotlin function
 * listener, the room rows and the more row alike. A MoreEntry instance marks a tap on the more
 * row, so the listener has to check the type before it reads any room fields.
 */
package com.zenmelin.lrs.module.home.v3;

import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.lrs.module.game.live.data.GetVoiceRoomListResponse;
import com.zenmelin.wolf.common.ResourceHelper;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The home's footer: the voice rooms open now, one row each, then "more" for the whole list. */
public class VoiceLiveEntryLayout extends LinearLayout {

    /** The "more" row. */
    public static class MoreEntry extends GetVoiceRoomListResponse.VoiceRoom {
    }

    /**
     * Null until it is set; taps before then do nothing.
     */
    private Function1<GetVoiceRoomListResponse.VoiceRoom, Unit> listener;
    private final LinearLayout rows;

    public VoiceLiveEntryLayout(AppCompatActivity activity) {
        super(activity);
        setOrientation(VERTICAL);
        inflate(activity, ResourceHelper.getLayoutId("layout_home_voice_live"), this);
        rows = findViewById(ResourceHelper.getViewId("ll_home_voice_rooms"));
        findViewById(ResourceHelper.getViewId("tv_home_voice_more")).setOnClickListener(v -> {
            // A new MoreEntry is created for each tap and carries no room data.
            if (listener != null) listener.invoke(new MoreEntry());
        });
    }

    public void setOnItemClickListener(Function1<GetVoiceRoomListResponse.VoiceRoom, Unit> listener) {
        this.listener = listener;
    }

    public void setNewData(List<GetVoiceRoomListResponse.VoiceRoom> rooms) {
        // Old rows are dropped, so the list shows exactly the rooms given; an empty list shows the
        // empty label instead.
        rows.removeAllViews();
        for (final GetVoiceRoomListResponse.VoiceRoom room : rooms) {
            TextView row = new TextView(getContext());
            // The owner part is left out when the room has no owner; such a room shows only its id
            // and its head count.
            row.setText("房间 " + room.roomId + (room.owner != null ? " · " + room.owner.nickname : "") + " · " + room.personNum + "人");
            row.setPadding(16, 8, 16, 8);
            row.setOnClickListener(v -> {
                if (listener != null) listener.invoke(room);
            });
            rows.addView(row);
        }
        findViewById(ResourceHelper.getViewId("tv_home_voice_empty")).setVisibility(rooms.isEmpty() ? VISIBLE : GONE);
    }
}
