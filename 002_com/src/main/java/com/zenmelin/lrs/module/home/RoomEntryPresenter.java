/*
 * Every entry path ends in send, which marks a request as waiting, shows the overlay, starts
 * HomePresenter's time-out and fires the request. The answer comes back through
 * HomeFragment.onResponse, which ends the wait with takeAnswer. The fragment passed in is used for
 * its repository, its overlay and its HomePresenter.
 */
package com.zenmelin.lrs.module.home;

import android.text.TextUtils;

import com.google.protobuf.MessageLite;
import com.zenmelin.lrs.event.PlaygroundEvent;
import com.zenmelin.lrs.event.RequestCreateRoomEvent;
import com.zenmelin.lrs.module.game.create.bean.RoomCreateInfo;
import com.zenmelin.lrs.module.home.model.RoomEntry;
import com.zenmelin.wolf.common.communication.netty.NettyClient;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Room;

/**
 * The home's requests to the room socket: create a room, quick match (no room number) and enter a
 * room by its number. While one waits for its answer the home shows it is entering and the
 * request time-out runs; the answer (the room's info, or a refusal) ends the wait.
 */
public class RoomEntryPresenter {

    private final HomeFragment view;
    /**
     * One flag for all requests: a second send while waiting keeps it true, and the first answer
     * ends the wait for both.
     */
    private boolean waiting;

    RoomEntryPresenter(HomeFragment view) {
        this.view = view;
    }

    public void enterRoom(Defined.GameType gameType, String roomNo) {
        enterRoom(gameType.getNumber(), roomNo, null);
    }

    public void enterRoom(int gameType, String roomNo) {
        enterRoom(gameType, roomNo, null);
    }

    /** Without a room number, matches a room of the type (of the sub type chosen last, if it is this type's). */
    public void enterRoom(int gameType, String roomNo, String password) {
        if (TextUtils.isEmpty(roomNo)) {
            RoomEntry chosen = view.getRepository().getPendingRoom();
            // Example: the pending room has game type 3 and sub type 2. Matching type 3 sends sub
            // type 2; matching type 5, or with no pending room, sends -1.
            int subType = chosen != null && chosen.gameType == gameType ? chosen.subType : -1;
            send(Room.CMatchRoom.newBuilder().setGameType(gameType).setSubType(subType).build());
        } else {
            send(Room.CJoinRoom.newBuilder().setRoomNo(roomNo).setGameTypeValue(gameType)
                    .setPassword(password == null ? "" : password).build());
        }
    }

    /** A game message's room: its own if it named one, else a new room of its type. */
    public void enterRoom(RequestCreateRoomEvent event) {
        if (TextUtils.isEmpty(event.roomNo)) {
            // A new room is created with its game type only; no sub type is set.
            send(Room.CCreateRoom.newBuilder().setGameType(event.gameType).build());
        } else {
            enterRoom(event.gameType, event.roomNo, null);
        }
    }

    public void enterRoomByEvent(PlaygroundEvent event) {
        enterRoom(event.gameType, event.roomNo, null);
    }

    public void createRoom(RoomCreateInfo info) {
        send(Room.CCreateRoom.newBuilder().setGameType(info.getGameType()).setSubType(info.getSubType()).build());
    }

    /** Whether a request waits for its answer; taking the answer ends the wait. */
    boolean takeAnswer() {
        // True at most once per wait: the first caller takes it and clears it.
        boolean was = waiting;
        waiting = false;
        return was;
    }

    private void send(MessageLite request) {
        waiting = true;
        view.showLoading("正在进入房间...");
        view.getHomePresenter().startTimeoutCheck();
        // The send's own outcome is not observed; the wait ends here only through takeAnswer.
        NettyClient.send(request).subscribe();
    }
}
