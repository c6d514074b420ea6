package gameserver.socket;

import com.google.protobuf.MessageLite;
import com.zenmelin.wolf.common.protocol.Avalon;
import com.zenmelin.wolf.common.protocol.Csi;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Draw;
import com.zenmelin.wolf.common.protocol.Room;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

/**
 * The room socket stand-in's game rooms (werewolf 1, drawing 5, crime 6, silent wolf 12), in
 * memory: create, quick match, join by number and leave. A create, match or join is answered with
 * the room's info in the message of its game (Room, Draw, Csi, Avalon SRoomInfo), which goes to
 * everyone in the room; what cannot be served is answered with Room.SRoomFail. A create of a voice
 * room (8) opens a live room under a new number. Room numbers start at 100001.
 */
final class GameRooms {

    /** Places per room, by game type. */
    private static final Map<Integer, Integer> PLACES = Map.of(1, 12, 5, 6, 6, 6, 12, 8);

    private static final class GameRoom {
        final String roomNo;
        final int gameType;
        final int subType;
        final String password;
        final List<String> users = new ArrayList<>();

        GameRoom(String roomNo, int gameType, int subType, String password) {
            this.roomNo = roomNo;
            this.gameType = gameType;
            this.subType = subType;
            this.password = password;
        }

        boolean full() {
            return users.size() >= PLACES.get(gameType);
        }
    }

    private final Map<String, GameRoom> rooms = new LinkedHashMap<>();
    private final BiConsumer<String, MessageLite> send;
    private final Predicate<String> liveRoomOpen;
    private final BiConsumer<String, Room.CJoinRoom> joinLive;
    private int numbers = 100000;

    GameRooms(BiConsumer<String, MessageLite> send, Predicate<String> liveRoomOpen, BiConsumer<String, Room.CJoinRoom> joinLive) {
        this.send = send;
        this.liveRoomOpen = liveRoomOpen;
        this.joinLive = joinLive;
    }

    /** Serves the message if it is about game rooms; false leaves it to the live rooms. */
    boolean serve(String userId, MessageLite message) {
        if (message instanceof Room.CCreateRoom) {
            Room.CCreateRoom create = (Room.CCreateRoom) message;
            if (create.getGameType() == Defined.GameType.LIVE_VALUE) {
                joinLive.accept(userId, Room.CJoinRoom.newBuilder().setRoomNo(String.valueOf(++numbers)).setGameType(Defined.GameType.LIVE).build());
            } else if (!PLACES.containsKey(create.getGameType())) {
                fail(userId, "未知的游戏类型");
            } else {
                enter(userId, open(create.getGameType(), create.getSubType(), create.getPassword()));
            }
            return true;
        }
        if (message instanceof Room.CMatchRoom) {
            match(userId, (Room.CMatchRoom) message);
            return true;
        }
        if (message instanceof Room.CJoinRoom) {
            Room.CJoinRoom join = (Room.CJoinRoom) message;
            GameRoom room = rooms.get(join.getRoomNo());
            if (room != null) {
                join(userId, room, join.getPassword());
                return true;
            }
            if (!liveRoomOpen.test(join.getRoomNo()) && join.getGameType() == Defined.GameType.UNKNOWN_GAME_TYPE) {
                fail(userId, "房间不存在");
                return true;
            }
            return false;
        }
        if (message instanceof Room.CLeaveRoom) {
            GameRoom room = rooms.get(((Room.CLeaveRoom) message).getRoomNo());
            if (room == null) return false;
            room.users.remove(userId);
            if (room.users.isEmpty()) rooms.remove(room.roomNo);
            else push(room);
            return true;
        }
        return false;
    }

    /** A room of the type (any sub type for -1) without password and with a free place; else a new one. */
    private void match(String userId, Room.CMatchRoom match) {
        if (!PLACES.containsKey(match.getGameType())) {
            fail(userId, "暂无可匹配的房间");
            return;
        }
        for (GameRoom room : rooms.values()) {
            if (room.gameType == match.getGameType() && (match.getSubType() == -1 || room.subType == match.getSubType())
                    && room.password.isEmpty() && !room.full() && !room.users.contains(userId)) {
                enter(userId, room);
                return;
            }
        }
        enter(userId, open(match.getGameType(), Math.max(match.getSubType(), 0), ""));
    }

    private void join(String userId, GameRoom room, String password) {
        if (!room.password.isEmpty() && !room.password.equals(password)) {
            fail(userId, "房间密码错误");
        } else if (room.full() && !room.users.contains(userId)) {
            fail(userId, "房间已满");
        } else {
            enter(userId, room);
        }
    }

    private GameRoom open(int gameType, int subType, String password) {
        GameRoom room = new GameRoom(String.valueOf(++numbers), gameType, subType, password);
        rooms.put(room.roomNo, room);
        return room;
    }

    /** A player is in one game room at a time: entering one leaves any other. */
    private void enter(String userId, GameRoom room) {
        for (GameRoom other : new ArrayList<>(rooms.values())) {
            if (other != room && other.users.remove(userId) && other.users.isEmpty()) rooms.remove(other.roomNo);
        }
        if (!room.users.contains(userId)) room.users.add(userId);
        push(room);
    }

    private void push(GameRoom room) {
        MessageLite info = info(room);
        for (String user : room.users) send.accept(user, info);
    }

    private void fail(String userId, String reason) {
        send.accept(userId, Room.SRoomFail.newBuilder().setReason(reason).build());
    }

    private static MessageLite info(GameRoom room) {
        String owner = room.users.get(0);
        switch (room.gameType) {
            case 5:
                return Draw.SRoomInfo.newBuilder().setRoomNo(room.roomNo).setGameType(room.gameType).setSubType(room.subType)
                        .setOwnerId(owner).addAllUserIds(room.users).build();
            case 6:
                return Csi.SRoomInfo.newBuilder().setRoomNo(room.roomNo).setGameType(room.gameType).setSubType(room.subType)
                        .setOwnerId(owner).addAllUserIds(room.users).build();
            case 12:
                return Avalon.SRoomInfo.newBuilder().setRoomNo(room.roomNo).setGameType(room.gameType).setSubType(room.subType)
                        .setOwnerId(owner).addAllUserIds(room.users).build();
            default:
                return Room.SRoomInfo.newBuilder().setRoomNo(room.roomNo).setGameType(room.gameType).setSubType(room.subType)
                        .setOwnerId(owner).addAllUserIds(room.users).build();
        }
    }
}
