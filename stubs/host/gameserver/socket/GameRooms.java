package gameserver.socket;

import com.google.protobuf.MessageLite;
import com.zenmelin.wolf.common.protocol.Avalon;
import com.zenmelin.wolf.common.protocol.Csi;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Draw;
import com.zenmelin.wolf.common.protocol.Room;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

/**
 * The room socket stand-in's game rooms (werewolf 1, drawing 5, crime 6, silent wolf 12), in
 * memory: create, quick match, join by number and leave. A create, match or join is answered with
 * the room's info in the message of its game (Room, Draw, Csi, Avalon SRoomInfo), which goes to
 * everyone in the room; what cannot be served is answered with Room.SRoomFail. A create of a voice
 * room (8) opens a live room under a new number. Room numbers start at 100001.
 * In a room, players get ready (Room.CReadyOne) and the owner starts a game once everyone else is
 * ready (Room.CStartGame: the room's info then carries the game's id). A silent-wolf game's actions
 * (Avalon.CAction) go to everyone in the room as Avalon.SAction with the actor's number (place in
 * the room, from 1), and are kept: Avalon.CGameReview answers a game's actions in order.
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
        final Set<String> ready = new LinkedHashSet<>();
        String gameId = "";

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
    private int gameNumbers;
    /** Each game's actions so far, by game id. */
    private final Map<String, List<Avalon.SAction>> games = new HashMap<>();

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
            room.ready.remove(userId);
            if (room.users.isEmpty()) rooms.remove(room.roomNo);
            else push(room);
            return true;
        }
        if (message instanceof Room.CReadyOne) {
            Room.CReadyOne ready = (Room.CReadyOne) message;
            GameRoom room = rooms.get(ready.getRoomNo());
            if (room == null || !room.users.contains(userId)) return false;
            if (ready.getAction()) room.ready.add(userId);
            else room.ready.remove(userId);
            push(room);
            return true;
        }
        if (message instanceof Room.CStartGame) {
            GameRoom room = rooms.get(((Room.CStartGame) message).getRoomNo());
            if (room == null || !room.users.contains(userId)) return false;
            start(userId, room);
            return true;
        }
        if (message instanceof Avalon.CAction) {
            act(userId, (Avalon.CAction) message);
            return true;
        }
        if (message instanceof Avalon.CGameReview) {
            String gameId = ((Avalon.CGameReview) message).getGameId();
            List<Avalon.SAction> actions = games.get(gameId);
            if (actions == null) fail(userId, "没有这局游戏的记录");
            else send.accept(userId, Avalon.SGameReview.newBuilder().setGameId(gameId).addAllActions(actions).build());
            return true;
        }
        return false;
    }

    /** Only the owner starts, and only once every other player is ready; readiness is used up by the start. */
    private void start(String userId, GameRoom room) {
        if (!room.users.get(0).equals(userId)) {
            fail(userId, "只有房主可以开始游戏");
        } else if (!room.ready.containsAll(room.users.subList(1, room.users.size()))) {
            fail(userId, "还有玩家未准备");
        } else {
            room.gameId = room.roomNo + "-" + (++gameNumbers);
            room.ready.clear();
            games.put(room.gameId, new ArrayList<>());
            push(room);
        }
    }

    /** An action counts in the room's game under way; a team names numbers of the room. */
    private void act(String userId, Avalon.CAction action) {
        GameRoom room = rooms.get(action.getRoomNo());
        if (room == null || !room.users.contains(userId) || room.gameId.isEmpty() || !room.gameId.equals(action.getGameId())) {
            fail(userId, "游戏未开始");
            return;
        }
        for (int number : action.getToNumberList()) {
            if (number < 1 || number > room.users.size()) {
                fail(userId, "没有" + number + "号玩家");
                return;
            }
        }
        if (action.getActType() == Avalon.ActType.PROPOSE && action.getToNumberCount() == 0) {
            fail(userId, "请选择队员");
            return;
        }
        Avalon.SAction done = Avalon.SAction.newBuilder().setGameId(room.gameId).setFromNumber(room.users.indexOf(userId) + 1)
                .setActType(action.getActType()).setApproval(action.getApproval()).addAllToNumber(action.getToNumberList()).build();
        games.get(room.gameId).add(done);
        for (String user : room.users) send.accept(user, done);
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
            other.ready.remove(userId);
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
                        .setOwnerId(owner).addAllUserIds(room.users).setGameId(room.gameId).addAllReadyIds(room.ready).build();
            default:
                return Room.SRoomInfo.newBuilder().setRoomNo(room.roomNo).setGameType(room.gameType).setSubType(room.subType)
                        .setOwnerId(owner).addAllUserIds(room.users).build();
        }
    }
}
