package gameserver.socket;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.zenmelin.wolf.common.communication.netty.Wire;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.protocol.Resp;
import com.zenmelin.wolf.common.protocol.Room;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.MultiThreadIoEventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioIoHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.DefaultThreadFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the game server's room socket (the gateway and the game service alike): a server
 * on loopback that speaks the app's wire format (Wire) and keeps the voice live rooms in memory.
 * A connection signs in with Defined.CAuth; after that it may join and leave rooms (joining a room
 * number nobody has opened opens it, with the joiner as host), list a room's users, manage admins
 * and the blacklist, set seats, move users between the microphone queue, seats and audience, chat,
 * manage songs and KTV, choose partners on a blind date and hand the host seat over. Each change
 * is pushed to everyone in the room. The game rooms (create, quick match, join by number) are
 * GameRooms'. One thread serves all, so the state needs no locks.
 */
public final class RoomSocketServer implements AutoCloseable {

    private static final AttributeKey<String> USER = AttributeKey.valueOf("user");
    private static final long HOST_REPLY_MS = 15_000;

    private final EventLoopGroup group = new MultiThreadIoEventLoopGroup(1, new DefaultThreadFactory("room-server", true), NioIoHandler.newFactory());
    private final ChannelGroup clients = new DefaultChannelGroup(group.next());
    private final Map<String, Channel> online = new HashMap<>();
    private final Map<String, LiveRoom> rooms = new HashMap<>();
    private final Map<String, Live.User> profiles = new ConcurrentHashMap<>();
    private java.util.function.Function<String, Live.User> directory = userId -> null;
    private long songIds;
    private final GameRooms games = new GameRooms(this::send, rooms::containsKey, this::join);
    private final Channel server;
    /** The game server's voice room list, where the open live rooms are shown (a list of its own until set). */
    private List<Map<String, Object>> roomList = new ArrayList<>();

    private RoomSocketServer(int port) throws InterruptedException {
        server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        clients.add(ch);
                        Wire.install(ch.pipeline());
                        ch.pipeline().addLast(new Session());
                    }
                })
                .bind("127.0.0.1", port).sync().channel();
    }

    public static RoomSocketServer start(int port) throws InterruptedException {
        return new RoomSocketServer(port);
    }

    /** What the server knows of a user (nickname, avatar, sex); a user it does not know has only an id. */
    public void putUser(Live.User user) {
        profiles.put(user.getUserId(), user);
    }

    /** Shows the open live rooms in the game server's voice room list (GameServer.voiceRooms()). */
    public void listRoomsIn(List<Map<String, Object>> voiceRooms) {
        roomList = voiceRooms;
    }

    /** Puts the room's entry in the room list as it is now, or takes it out once the room is empty. */
    private void listRoom(LiveRoom room) {
        roomList.removeIf(entry -> room.roomNo.equals(entry.get("roomId")));
        if (room.members.isEmpty()) return;
        Live.User host = profile(room.anchors.get(0).userId);
        Map<String, Object> owner = new HashMap<>();
        owner.put("nickname", host.getNickName());
        owner.put("avatar", host.getAvatar());
        Map<String, Object> entry = new HashMap<>();
        entry.put("roomId", room.roomNo);
        entry.put("gameType", room.subType == Defined.LiveSubType.LIVE_BLIND_DATE ? Defined.GameType.CP_LIVE_VALUE : Defined.GameType.LIVE_VALUE);
        entry.put("status", 1);
        entry.put("startTime", room.createTs);
        entry.put("personNum", room.members.size());
        entry.put("owner", owner);
        roomList.add(entry);
    }

    /** Cuts every client connection, as a network drop would; rooms and their members stay. */
    public void dropConnections() {
        clients.close().syncUninterruptibly();
    }

    @Override
    public void close() {
        if (group.isShuttingDown()) return;
        server.close().syncUninterruptibly();
        clients.close().syncUninterruptibly();
        group.shutdownGracefully(0, 0, TimeUnit.SECONDS).syncUninterruptibly();
    }

    /** Where the profiles of users it was not told of come from (the game server's players). */
    public void profilesFrom(java.util.function.Function<String, Live.User> players) {
        directory = players;
    }

    private Live.User profile(String userId) {
        Live.User known = profiles.get(userId);
        if (known != null) return known;
        Live.User player = directory.apply(userId);
        return player != null ? player : Live.User.newBuilder().setUserId(userId).build();
    }

    private void send(String userId, MessageLite message) {
        Channel channel = online.get(userId);
        if (channel == null) return;
        Resp.SResponse response = Resp.SResponse.newBuilder().setData(message.toByteString()).build();
        channel.writeAndFlush(Wire.frame(channel.alloc(), Wire.codeOf(message), response));
    }

    private void push(LiveRoom room, MessageLite message) {
        for (String member : room.members) send(member, message);
    }

    private class Session extends SimpleChannelInboundHandler<ByteBuf> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) throws Exception {
            int code = frame.readInt();
            MessageLite message = Wire.parse(code, ByteString.copyFrom(ByteBufUtil.getBytes(frame)));
            if (message instanceof Defined.CAuth) {
                String userId = ((Defined.CAuth) message).getUserId();
                if (userId.isEmpty()) return;
                ctx.channel().attr(USER).set(userId);
                online.put(userId, ctx.channel());
                send(userId, Defined.SAuth.getDefaultInstance());
                return;
            }
            String userId = ctx.channel().attr(USER).get();
            if (userId != null) serve(userId, message);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            String userId = ctx.channel().attr(USER).get();
            if (userId != null) online.remove(userId, ctx.channel());
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    private void serve(String userId, MessageLite message) {
        if (games.serve(userId, message)) {
            return;
        } else if (message instanceof Room.CJoinRoom) {
            join(userId, (Room.CJoinRoom) message);
        } else if (message instanceof Room.CLeaveRoom) {
            LiveRoom room = rooms.get(((Room.CLeaveRoom) message).getRoomNo());
            if (room != null) leave(room, userId);
        } else if (message instanceof Room.CRoomMessage) {
            chat(userId, (Room.CRoomMessage) message);
        } else if (message instanceof Live.CUserList) {
            userList(userId, (Live.CUserList) message);
        } else if (message instanceof Live.CUserManage) {
            userManage(userId, (Live.CUserManage) message);
        } else if (message instanceof Live.CSeatSetting) {
            seatSetting((Live.CSeatSetting) message);
        } else if (message instanceof Live.CMicrophoneManage) {
            microphone(userId, (Live.CMicrophoneManage) message);
        } else if (message instanceof Live.CGetSongList) {
            LiveRoom room = rooms.get(((Live.CGetSongList) message).getRoomNo());
            if (room != null) send(userId, Live.SGetSongList.newBuilder().addAllSongs(room.songs.values()).build());
        } else if (message instanceof Live.CSongListManage) {
            songList((Live.CSongListManage) message);
        } else if (message instanceof Live.CMediaPlayerManage) {
            mediaPlayer((Live.CMediaPlayerManage) message);
        } else if (message instanceof Live.CPlayProgress) {
            progress(userId, (Live.CPlayProgress) message);
        } else if (message instanceof Live.CKtvState) {
            Live.CKtvState state = (Live.CKtvState) message;
            LiveRoom room = rooms.get(state.getRoomNo());
            if (room == null) return;
            room.ktv = state.getIsOpen();
            push(room, Live.SKtvState.newBuilder().setIsOpen(room.ktv).build());
        } else if (message instanceof Live.CBlindDateOp) {
            blindDate(userId, (Live.CBlindDateOp) message);
        } else if (message instanceof Live.CChangeHost) {
            changeHost(userId, (Live.CChangeHost) message);
        }
    }

    /** A blacklisted user gets no answer. */
    private void join(String userId, Room.CJoinRoom join) {
        LiveRoom room = rooms.computeIfAbsent(join.getRoomNo(), no -> new LiveRoom(no, join.getGameType(), userId, this::profile));
        if (room.blacklist.contains(userId)) return;
        if (room.members.add(userId)) {
            Live.SJoinRoom joined = Live.SJoinRoom.newBuilder().setUser(room.user(userId)).build();
            for (String member : room.members) {
                if (!member.equals(userId)) send(member, joined);
            }
        }
        send(userId, room.info());
        listRoom(room);
    }

    private void leave(LiveRoom room, String userId) {
        if (!room.members.remove(userId)) return;
        room.leaveSeat(userId);
        room.arrange.remove(userId);
        listRoom(room);
        if (room.members.isEmpty()) {
            rooms.remove(room.roomNo);
        } else {
            push(room, Live.SLeaveRoom.newBuilder().setUserId(userId).build());
        }
    }

    private void chat(String userId, Room.CRoomMessage chat) {
        LiveRoom room = rooms.get(chat.getRoomNo());
        if (room == null) return;
        Live.User user = room.user(userId);
        push(room, Room.SRoomMessage.newBuilder().setRoomNo(room.roomNo).setUserId(userId)
                .setNickName(user.getNickName()).setUserStatus(user.getUserStatus())
                .setText(chat.getText()).setType(chat.getType()).build());
    }

    private void userList(String userId, Live.CUserList request) {
        LiveRoom room = rooms.get(request.getRoomNo());
        if (room == null) return;
        List<String> users = room.list(request.getType());
        int page = Math.max(request.getPage(), 1);
        int size = request.getPageSize() > 0 ? request.getPageSize() : users.size();
        Live.SUserList.Builder reply = Live.SUserList.newBuilder().setRoomNo(room.roomNo).setType(request.getType()).setPage(page);
        for (int i = (page - 1) * size; i < Math.min(page * size, users.size()); i++) {
            reply.addEntries(room.user(users.get(i)));
        }
        send(userId, reply.build());
    }

    /** Admins: add, delete, call (a call only tells the room). Blacklist: add (the user is put out and told so), delete. */
    private void userManage(String userId, Live.CUserManage manage) {
        LiveRoom room = rooms.get(manage.getRoomNo());
        if (room == null) return;
        String target = manage.getUserId();
        Set<String> set = manage.getUserType() == Live.UserType.ADMIN ? room.admins : room.blacklist;
        if (manage.getOp() == Live.UserManageOp.ADD) set.add(target);
        if (manage.getOp() == Live.UserManageOp.DELETE) set.remove(target);
        Live.SUserManage done = Live.SUserManage.newBuilder().setRoomNo(room.roomNo).setUserType(manage.getUserType())
                .setOp(manage.getOp()).setTargetUser(room.user(target)).build();
        push(room, done);
        if (!room.members.contains(userId)) send(userId, done);
        if (manage.getUserType() == Live.UserType.BLACK && manage.getOp() == Live.UserManageOp.ADD) {
            if (room.members.contains(target)) send(target, Live.SLeaveRoom.newBuilder().setUserId(target).build());
            leave(room, target);
        }
    }

    /** Opens the first num seats of the type and closes the rest, freeing whoever sat there. */
    private void seatSetting(Live.CSeatSetting setting) {
        LiveRoom room = rooms.get(setting.getRoomNo());
        if (room == null) return;
        for (LiveRoom.Seat seat : setting.getType() == Live.PositionType.POSITION_ANCHOR ? room.anchors : room.seats) {
            seat.open = seat.num <= setting.getNum();
            if (!seat.open) seat.userId = null;
        }
        push(room, Live.SSeatSetting.newBuilder().setType(setting.getType()).setNum(setting.getNum()).build());
    }

    /** A move to a seat that is closed or taken changes nothing and is not pushed. */
    private void microphone(String userId, Live.CMicrophoneManage manage) {
        LiveRoom room = rooms.get(manage.getRoomNo());
        if (room == null) return;
        String target = manage.getUserId().isEmpty() ? userId : manage.getUserId();
        Live.Position to = Live.Position.newBuilder().setType(Live.PositionType.POSITION_AUDIENCE).build();
        switch (manage.getOp()) {
            case START_ARRANGE:
            case END_ARRANGE:
                room.arrange.clear();
                break;
            case REQUEST_FOR_ARRANGE:
                if (!room.arrange.contains(target)) room.arrange.add(target);
                break;
            case CANCEL_FOR_ARRANGE:
            case DELETE_FROM_ARRANGE:
                room.arrange.remove(target);
                break;
            case ARRANGE:
            case REQUEST_FOR_MICROPHONE:
                LiveRoom.Seat seat = room.seatAt(manage.getToPosition());
                if (seat == null) return;
                room.arrange.remove(target);
                room.leaveSeat(target);
                seat.userId = target;
                to = room.position(seat);
                break;
            case REQUEST_FOR_AUDIENCE:
                room.leaveSeat(target);
                break;
            default:
                return;
        }
        push(room, Live.SMicrophoneManage.newBuilder().setOp(manage.getOp()).setTargetUser(room.user(target))
                .setToPosition(to).setArrangeNum(room.arrange.size()).build());
    }

    /** An added song gets the next id and waits; a deleted one is named by its id. */
    private void songList(Live.CSongListManage manage) {
        LiveRoom room = rooms.get(manage.getRoomNo());
        if (room == null) return;
        Live.Song song = manage.getSong();
        if (manage.getOp() == Live.SongListOp.SONG_ADD) {
            song = song.toBuilder().setId(++songIds).setState(Live.SongState.WAITING).build();
            room.songs.put(song.getId(), song);
        } else if (room.songs.remove(song.getId()) == null) {
            return;
        }
        push(room, Live.SSongListManage.newBuilder().setOp(manage.getOp()).setSong(song).build());
    }

    /** Play makes the song the one playing (any other waits again), pause pauses it, stop takes it off the list. */
    private void mediaPlayer(Live.CMediaPlayerManage manage) {
        LiveRoom room = rooms.get(manage.getRoomNo());
        if (room == null || !room.songs.containsKey(manage.getSongId())) return;
        Live.Song song = room.songs.get(manage.getSongId());
        switch (manage.getOp()) {
            case PLAY:
                room.songs.replaceAll((id, s) -> s.getState() == Live.SongState.PLAYING ? s.toBuilder().setState(Live.SongState.WAITING).build() : s);
                song = song.toBuilder().setState(Live.SongState.PLAYING).build();
                room.songs.put(song.getId(), song);
                break;
            case PAUSE:
                song = song.toBuilder().setState(Live.SongState.PAUSED).build();
                room.songs.put(song.getId(), song);
                break;
            default:
                room.songs.remove(song.getId());
        }
        push(room, Live.SMediaPlayerManage.newBuilder().setOp(manage.getOp()).setSong(song).build());
    }

    /** The player's progress goes to everyone else in the room. */
    private void progress(String userId, Live.CPlayProgress progress) {
        LiveRoom room = rooms.get(progress.getRoomNo());
        if (room == null || !room.songs.containsKey(progress.getSongId())) return;
        Live.SPlayProgress update = Live.SPlayProgress.newBuilder().setSong(room.songs.get(progress.getSongId()))
                .setProgress(progress.getProgress()).build();
        for (String member : room.members) {
            if (!member.equals(userId)) send(member, update);
        }
    }

    /**
     * The host moves the date on: init, then choosing (choices start empty), then publishing (the
     * pairs who chose each other are pushed), then init again. Choices count only while choosing.
     */
    private void blindDate(String userId, Live.CBlindDateOp op) {
        LiveRoom room = rooms.get(op.getRoomNo());
        if (room == null) return;
        if (op.getOp() == Live.BlindDateOp.BLIND_DATE_OP_CHOOSE_PARTNER) {
            if (room.status != Live.LiveStatus.LIVE_STATUS_BLIND_DATE_CHOOSE) return;
            room.partners.put(userId, op.getUserId());
            push(room, Live.SChoosePartner.newBuilder().setUserId(userId).setPartnerId(op.getUserId()).build());
            return;
        }
        switch (room.status) {
            case LIVE_STATUS_BLIND_DATE_INIT:
                room.partners.clear();
                room.status = Live.LiveStatus.LIVE_STATUS_BLIND_DATE_CHOOSE;
                break;
            case LIVE_STATUS_BLIND_DATE_CHOOSE:
                room.status = Live.LiveStatus.LIVE_STATUS_BLIND_DATE_PUBLISH;
                push(room, room.couples());
                break;
            default:
                room.status = Live.LiveStatus.LIVE_STATUS_BLIND_DATE_INIT;
        }
        push(room, Live.SLiveStatusStart.newBuilder().setLiveStatus(Live.StatusInfo.newBuilder().setStatus(room.status)).build());
    }

    /**
     * The host asks user_id to take over; the answer goes back to the host, and on approval the
     * new host takes the anchor seat (leaving their own) and the room is reset for everyone.
     */
    private void changeHost(String userId, Live.CChangeHost change) {
        LiveRoom room = rooms.get(change.getRoomNo());
        if (room == null) return;
        if (change.getIsRequest()) {
            room.hostAsker = userId;
            send(change.getUserId(), Live.SChangeHost.newBuilder().setIsRequest(true)
                    .setEndTime(System.currentTimeMillis() + HOST_REPLY_MS).build());
            return;
        }
        if (room.hostAsker == null) return;
        send(room.hostAsker, Live.SChangeHost.newBuilder().setApproval(change.getApproval()).build());
        room.hostAsker = null;
        if (change.getApproval()) {
            room.leaveSeat(userId);
            room.anchors.get(0).userId = userId;
            push(room, room.reset());
        }
    }
}
