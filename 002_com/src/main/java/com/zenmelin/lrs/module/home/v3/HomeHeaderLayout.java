/*
 * Inflates the header once in its constructor, then looks views up by resource name on each use
 * through view and show. setHomeHeadLayoutListener wires every button to the listener. Most
 * buttons have their own method, while help, messages and friends share onHeaderAction with
 * different codes. The home pushes state into the header through the other methods: badges, tips,
 * the activity label, the friend row and the user line. The listener is also kept in a field for
 * the friend names that setFriends builds later.
 */
package com.zenmelin.lrs.module.home.v3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelin.lrs.http.result.FriendResponse;
import com.zenmelin.lrs.listener.HomeCallback;
import com.zenmelin.lrs.manager.UserManager;
import com.zenmelin.lrs.module.basic.bean.User;
import com.zenmelin.wolf.common.ResourceHelper;

import java.util.List;

/**
 * The home's header: the player, the buttons of the home (menu, rooms, rank, discover, settings,
 * chat, recharge, gift, tasks, rewards, help, friends, messages) with their badges and tips, and
 * the player's friends.
 */
public class HomeHeaderLayout extends LinearLayout {

    /** What the header's buttons ask of the home. */
    public interface HomeHeadLayoutListener extends HomeCallback {
        void onRoomClick(View view);

        void onGiftClick(View view);

        void onRechargeClick(View view);

        void onChatClick(View view);

        void onDiscoverClick(View view);

        void onSettingsClick(View view);

        void onMenuClick(View view);

        void onTaskClick(View view);

        void onRewardClick(View view);

        void onRankClick(View view);
    }

    /**
     * Null until setHomeHeadLayoutListener runs; friend taps check it, and the buttons are wired
     * only once it is set.
     */
    private HomeHeadLayoutListener listener;
    private Animation giftAnim;

    public HomeHeaderLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("layout_home_header"), this, true);
        // Filled from the stored user at creation; a later change to the user needs another
        // refreshUserInfo call.
        refreshUserInfo();
    }

    private View view(String name) {
        return findViewById(ResourceHelper.getViewId(name));
    }

    private void show(String name, boolean shown) {
        view(name).setVisibility(shown ? VISIBLE : GONE);
    }

    public void setHomeHeadLayoutListener(final HomeHeadLayoutListener listener) {
        this.listener = listener;
        // The method references capture this listener, so calling the setter again rewires every
        // button to the new listener.
        view("btn_home_menu").setOnClickListener(listener::onMenuClick);
        view("btn_home_rooms").setOnClickListener(listener::onRoomClick);
        view("btn_home_rank").setOnClickListener(listener::onRankClick);
        view("btn_home_discover").setOnClickListener(listener::onDiscoverClick);
        view("btn_home_settings").setOnClickListener(listener::onSettingsClick);
        view("btn_home_chat").setOnClickListener(listener::onChatClick);
        view("btn_home_recharge").setOnClickListener(listener::onRechargeClick);
        view("btn_home_gift").setOnClickListener(listener::onGiftClick);
        // The tip is hidden before the listener runs, so a tap always clears the task tip,
        // whatever the listener does.
        view("btn_home_task").setOnClickListener(v -> {
            show("tv_home_task_tip", false);
            listener.onTaskClick(v);
        });
        view("btn_home_reward").setOnClickListener(v -> {
            show("tv_home_reward_tip", false);
            listener.onRewardClick(v);
        });
        // Help, messages and friends all go through onHeaderAction with 0, 1 and -1001, so the
        // listener tells them apart only by these codes.
        view("btn_home_help").setOnClickListener(v -> listener.onHeaderAction(0));
        view("btn_home_messages").setOnClickListener(v -> listener.onHeaderAction(1));
        view("btn_home_friends").setOnClickListener(v -> listener.onHeaderAction(-1001));
    }

    public void setTitleText(String text) {
        ((TextView) view("tv_home_title")).setText(text);
    }

    /** The player's name and id, level. */
    public void refreshUserInfo() {
        User user = UserManager.getInstance().getUser();
        // With no user yet, the title and user line keep their inflated text.
        if (user != null) {
            setTitleText(user.nickname);
            ((TextView) view("tv_home_user")).setText("ID:" + user.id + "  Lv." + user.level);
        }
    }

    /** Pulses the gift button. */
    public void startAnim() {
        // Fades between full alpha and 0.4 in 600 ms steps and reverses forever until stopAnim;
        // each call builds a new animation that replaces the running one.
        giftAnim = new AlphaAnimation(1f, 0.4f);
        giftAnim.setDuration(600);
        giftAnim.setRepeatMode(Animation.REVERSE);
        giftAnim.setRepeatCount(Animation.INFINITE);
        view("btn_home_gift").startAnimation(giftAnim);
    }

    public void stopAnim() {
        // clearAnimation stops the pulse on the button, and the field is dropped so that the next
        // startAnim builds afresh.
        view("btn_home_gift").clearAnimation();
        giftAnim = null;
    }

    public void showMenuBadge(boolean shown) {
        show("v_home_menu_badge", shown);
    }

    public void setBadge(HomeTaskType type, boolean shown) {
        // Any type other than TASK, that is DAYLIY, maps to the reward badge.
        show(type == HomeTaskType.TASK ? "v_home_task_badge" : "v_home_reward_badge", shown);
    }

    /** 0: no activity runs; else the activity's state. */
    public void setActivityState(int state) {
        TextView activity = (TextView) view("tv_home_activity");
        // Every nonzero state shows the same label; the state value itself is never displayed.
        activity.setText(state == 0 ? "" : "活动进行中");
        activity.setVisibility(state == 0 ? GONE : VISIBLE);
    }

    public void showTaskTip() {
        show("tv_home_task_tip", true);
    }

    public void showRewardTip() {
        show("tv_home_reward_tip", true);
    }

    /** The player's friends; a tap opens the chat with one. */
    public void setFriends(List<FriendResponse.FriendSimple> friends) {
        LinearLayout row = (LinearLayout) view("ll_home_friends");
        // The row is rebuilt on each call, so it holds exactly the given friends; an empty list
        // empties it and hides the title.
        row.removeAllViews();
        for (final FriendResponse.FriendSimple friend : friends) {
            TextView name = new TextView(getContext());
            name.setText(friend.nickname);
            // TextView padding is given in pixels.
            name.setPadding(12, 6, 12, 6);
            name.setOnClickListener(v -> {
                // Reads the field at tap time, so a listener set after setFriends still receives
                // the tap.
                if (listener != null) listener.onFriendClick(friend);
            });
            row.addView(name);
        }
        show("tv_home_friends_title", !friends.isEmpty());
    }
}
