package gameserver.socket;

import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Live;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Part of the game server stand-in: one voice live room as the room socket keeps it in memory
 * (its members, seats, admins, blacklist, microphone queue, songs and blind-date choices), and
 * the messages that describe it.
 */
final class LiveRoom {

    static final int SEATS = 8;

    /** A seat; num counts from 1 within its type. */
    static final class Seat {
        final Live.PositionType type;
        final int num;
        String userId;
        boolean open = true;
        boolean microphoneOpen = true;

        Seat(Live.PositionType type, int num) {
            this.type = type;
            this.num = num;
        }
    }

    final String roomNo;
    final Defined.LiveSubType subType;
    final long createTs = System.currentTimeMillis();
    final Set<String> members = new LinkedHashSet<>();
    final Set<String> admins = new LinkedHashSet<>();
    final Set<String> blacklist = new LinkedHashSet<>();
    final List<String> arrange = new ArrayList<>();
    final List<Seat> anchors = new ArrayList<>();
    final List<Seat> seats = new ArrayList<>();
    final Map<Long, Live.Song> songs = new LinkedHashMap<>();
    final Map<String, String> partners = new LinkedHashMap<>();
    boolean ktv;
    Live.LiveStatus status = Live.LiveStatus.LIVE_STATUS_BLIND_DATE_INIT;
    /** A host hand-over asked for and not answered yet: who asked. */
    String hostAsker;

    private final Function<String, Live.User> profiles;

    /** A new room: whoever opens it is its host. */
    LiveRoom(String roomNo, Defined.GameType gameType, String host, Function<String, Live.User> profiles) {
        this.roomNo = roomNo;
        this.subType = gameType == Defined.GameType.CP_LIVE ? Defined.LiveSubType.LIVE_BLIND_DATE : Defined.LiveSubType.LIVE_COMMON;
        this.profiles = profiles;
        anchors.add(new Seat(Live.PositionType.POSITION_ANCHOR, 1));
        for (int num = 1; num <= SEATS; num++) seats.add(new Seat(Live.PositionType.POSITION_SEAT, num));
        anchors.get(0).userId = host;
    }

    Live.User user(String userId) {
        return profiles.apply(userId).toBuilder()
                .setUserStatus(admins.contains(userId) ? Defined.LiveUserStatus.MANAGER : Defined.LiveUserStatus.MEMBER)
                .setMicrophone(seatOf(userId) != null)
                .setInRoom(members.contains(userId))
                .build();
    }

    Seat seatOf(String userId) {
        for (List<Seat> list : List.of(anchors, seats)) {
            for (Seat seat : list) {
                if (userId.equals(seat.userId)) return seat;
            }
        }
        return null;
    }

    /** The seat a position names, or for num 0 the first open free one of its type. */
    Seat seatAt(Live.Position position) {
        List<Seat> list = position.getType() == Live.PositionType.POSITION_ANCHOR ? anchors : seats;
        for (Seat seat : list) {
            boolean free = seat.open && seat.userId == null;
            if (position.getNum() == 0 ? free : seat.num == position.getNum()) return free ? seat : null;
        }
        return null;
    }

    void leaveSeat(String userId) {
        Seat seat = seatOf(userId);
        if (seat != null) seat.userId = null;
    }

    Live.Position position(Seat seat) {
        Live.Position.Builder position = Live.Position.newBuilder().setType(seat.type).setNum(seat.num)
                .setOpen(seat.open).setMicrophoneOpen(seat.microphoneOpen);
        if (seat.userId != null) position.setUser(user(seat.userId));
        return position.build();
    }

    private List<Live.Position> positions(List<Seat> list) {
        List<Live.Position> positions = new ArrayList<>();
        for (Seat seat : list) positions.add(position(seat));
        return positions;
    }

    Live.SRoomInfo info() {
        return Live.SRoomInfo.newBuilder()
                .setRoom(Live.RoomBase.newBuilder().setRoomNo(roomNo).setLiveSubType(subType))
                .setLiveStatus(Live.StatusInfo.newBuilder().setStatus(status))
                .setCreateTs(createTs)
                .setIsKtv(ktv)
                .addAllAnchors(positions(anchors))
                .addAllSeats(positions(seats))
                .setArrangeNum(arrange.size())
                .build();
    }

    Live.SRoomReset reset() {
        return Live.SRoomReset.newBuilder().setLiveSubType(subType)
                .addAllAnchors(positions(anchors)).addAllSeats(positions(seats)).build();
    }

    /** The users of a list type, in the order they came. */
    List<String> list(Live.ListType type) {
        switch (type) {
            case TYPE_ADMIN:
                return new ArrayList<>(admins);
            case TYPE_BLACK:
                return new ArrayList<>(blacklist);
            case TYPE_ARRANGE:
                return new ArrayList<>(arrange);
            default:
                return new ArrayList<>(members);
        }
    }

    /** The pairs who chose each other, each with their seat numbers. */
    Live.SCPList couples() {
        Live.SCPList.Builder list = Live.SCPList.newBuilder();
        Set<String> paired = new LinkedHashSet<>();
        partners.forEach((chooser, chosen) -> {
            if (chooser.equals(partners.get(chosen)) && paired.add(chooser) && paired.add(chosen)) {
                list.addResults(Live.CPResult.newBuilder().setP1(couple(chooser)).setP2(couple(chosen)));
            }
        });
        return list.build();
    }

    private Live.CPUser couple(String userId) {
        Seat seat = seatOf(userId);
        return Live.CPUser.newBuilder().setUser(user(userId)).setNum(seat == null ? 0 : seat.num).build();
    }
}
