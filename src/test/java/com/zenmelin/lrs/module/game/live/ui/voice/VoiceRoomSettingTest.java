package com.zenmelin.lrs.module.game.live.ui.voice;

import static device.Device.withText;
import static com.talsaren.android.SdkTestBase.await;
import static com.talsaren.android.SdkTestBase.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import com.zenmelin.lrs.module.game.live.RoomTestBase;
import com.zenmelin.wolf.common.communication.netty.NettyClient;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.protocol.Room;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The room's settings, started by their intent: admins added and removed, a blacklisted user let back. */
public class VoiceRoomSettingTest extends RoomTestBase {

    /** userId joins room 8001 over the socket and drops the connection: they stay in the room. */
    private void joinAndDrop(String userId) {
        connect(userId);
        NettyClient.send(Room.CJoinRoom.newBuilder().setRoomNo("8001").setGameType(Defined.GameType.LIVE).build()).subscribe();
        long end = System.currentTimeMillis() + 200;
        await("join", () -> System.currentTimeMillis() > end);
        NettyClient.close();
    }

    private VoiceRoomSettingActivity settings() {
        socket.putUser(Live.User.newBuilder().setUserId("u2").setNickName("阿二").build());
        socket.putUser(Live.User.newBuilder().setUserId("u3").setNickName("阿三").build());
        joinAndDrop("u1");
        joinAndDrop("u2");
        enterRoom("u1");
        return Robolectric.buildActivity(VoiceRoomSettingActivity.class,
                new Intent().setClassName(app, VoiceRoomSettingActivity.class.getName())).setup().get();
    }

    @Test
    public void anInvitedUserBecomesAdminAndALongPressRemovesThem() {
        VoiceRoomSettingActivity settings = settings();
        view(settings.getWindow().getDecorView(), "room_manager").performClick();
        AdministratorListActivity screen = next(settings, AdministratorListActivity.class);
        View admins = view(screen.getWindow().getDecorView(), "admin_list");
        View users = view(screen.getWindow().getDecorView(), "add_admin_list");
        await("users", () -> { idle(); return withText(users, "阿二") != null; });
        await("no admins", () -> { idle(); return "管理员（0/10）".contentEquals(screen.getTitle()); });
        View row = (View) withText(users, "阿二").getParent();
        view(row, "add_admin_tv").performClick();
        awaitToast("添加成功");
        await("admin", () -> { idle(); return withText(admins, "阿二") != null; });
        assertEquals("管理员（1/10）", screen.getTitle().toString());

        ((View) withText(admins, "阿二").getParent()).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getListView().performItemClick(null, 0, 0);
        awaitToast("删除成功");
        await("removed", () -> { idle(); return withText(admins, "阿二") == null; });
        assertEquals("管理员（0/10）", screen.getTitle().toString());
    }

    @Test
    public void aBlacklistedUserIsLetBack() {
        VoiceRoomSettingActivity settings = settings();
        NettyClient.send(Live.CUserManage.newBuilder().setRoomNo("8001").setUserType(Live.UserType.BLACK)
                .setOp(Live.UserManageOp.ADD).setUserId("u3").build()).subscribe();
        view(settings.getWindow().getDecorView(), "black_list").performClick();
        VoiceRoomBlackListActivity screen = next(settings, VoiceRoomBlackListActivity.class);
        View root = screen.getWindow().getDecorView();
        await("blacklist", () -> { idle(); return withText(root, "阿三") != null; });
        view((View) withText(root, "阿三").getParent(), "btn_save").performClick();
        awaitToast("解除成功");
        idle();
        assertNull(withText(root, "阿三"));
    }
}
