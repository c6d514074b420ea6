/*
 * Runs the home screen's server calls on IO threads and returns every answer on the main thread.
 * Most answers go to the presenter, which is fetched from the HomeFragment at answer time; some go
 * straight to the fragment as messages. Every subscription joins one CompositeDisposable, so clear
 * cancels all pending calls and the repository can still take new ones afterwards. The guide flow
 * keeps state between calls: needGuideForType or needGuideForRoom records the choice, onGuideDone
 * marks the guide seen and starts the game, and getPendingRoom exposes the recorded room.
 */
package com.zenmelin.lrs.module.home.repository.home;


import com.zenmelin.lrs.http.LrsHttpClient;
import com.zenmelin.lrs.manager.HomeStatusManager;
import com.zenmelin.lrs.manager.ProfileStorageUtil;
import com.zenmelin.lrs.module.home.FriendListActivity;
import com.zenmelin.lrs.module.home.HomeFragment;
import com.zenmelin.lrs.module.home.model.RoomEntry;
import com.zenmelin.lrs.module.home.v3.HomePresenter;
import com.zenmelin.lrs.widget.dialog.reward.DailyRewardManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The home's data from the game server (zone, voice rooms, friends, tasks, rewards, new messages,
 * the first-entry gift, the ad reward), handed to the home's presenter; and the game the player
 * chose last, which the home starts once its guide was seen.
 */
public class HomeRepository {

    private final HomeFragment home;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds only the latest choice, since each new choice overwrites it; it is null until the
     * first one.
     */
    private RoomEntry pendingRoom;

    public HomeRepository(HomeFragment home) {
        this.home = home;
    }

    /**
     * Looked up again on each answer, so answers reach whatever presenter the fragment holds at
     * that time.
     */
    private HomePresenter presenter() {
        return home.getHomePresenter();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * clear, not dispose, so later calls can still add subscriptions.
     */
    public void clear() {
        disposables.clear();
    }

    /** The answer (or null when the call failed) goes to HomePresenter.onZoneSwitched. */
    public void switchZone(int zone) {
        Map<String, Object> body = new HashMap<>();
        body.put("zone", zone);
        // A failure is reported as a null answer, so onZoneSwitched must handle null.
        addDisposable(LrsHttpClient.getInstance().updateMatchZone(body)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> presenter().onZoneSwitched(result), error -> presenter().onZoneSwitched(null)));
    }

    /** Remembers the game type as the one chosen; true while its guide was not seen. */
    public boolean needGuideForType(int type, int mode) {
        // Wraps the type in a RoomEntry so that both entry points share the same record and the
        // same check.
        return needGuideForRoom(new RoomEntry(0, type, -1), mode);
    }

    /** Remembers the room as the one chosen; true while its game's guide was not seen. */
    public boolean needGuideForRoom(RoomEntry entry, int mode) {
        pendingRoom = entry;
        // The choice is recorded even when no guide is needed.
        return !ProfileStorageUtil.isGuideShown(entry.gameType);
    }

    public RoomEntry getPendingRoom() {
        return pendingRoom;
    }

    /** The guide of the chosen game was read: it is not shown again, and the game starts. */
    public void onGuideDone(int gameType) {
        // The guide is marked as seen before the game starts, so this game type's guide check is
        // false from then on.
        ProfileStorageUtil.setGuideShown(gameType);
        home.startGame();
    }

    public void loadNewMessages() {
        addDisposable(LrsHttpClient.getInstance().pullEmail()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Counts the mails of a successful answer; a refusal or missing data counts as
                    // 0. For example, three mails give a count of 3, which turns the badge on and
                    // puts 3 in the message.
                    int count = result.isSuccess() && result.data != null && result.data.mails != null ? result.data.mails.size() : 0;
                    presenter().getHeaderLayout().showMenuBadge(count > 0);
                    home.showMessage(count > 0 ? "你有" + count + "条新消息" : "没有新消息");
                }, error -> home.showMessage("消息加载失败")));
    }

    public void openFriendList() {
        FriendListActivity.start(home.getActivity(), 0);
    }

    /** The reward of a watched ad, given by the server. */
    public void claimAdReward(String scene) {
        // On a refusal, the server's own message is shown.
        addDisposable(LrsHttpClient.getInstance().getAdReward(scene)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> home.showMessage(result.isSuccess() ? "奖励已领取" : result.message),
                        error -> home.showMessage("奖励领取失败")));
    }

    /** The new player's gift (none: null) for HomePresenter.onFirstEnter. */
    public void loadFirstEnter() {
        // Failure and refusal both give null, so onFirstEnter sees a single case for no gift.
        addDisposable(LrsHttpClient.getInstance().getNewUserReward()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> presenter().onFirstEnter(result.isSuccess() ? result.data : null),
                        error -> presenter().onFirstEnter(null)));
    }

    /** Reloads the voice rooms, the friends, the tasks and the daily rewards. */
    public void refresh() {
        // The four calls run independently, none waits for another, and their answers may arrive
        // in any order.
        addDisposable(LrsHttpClient.getInstance().getVoiceRoomList(null, 10)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> presenter().onVoiceRoomListLoaded(result.isSuccess(), result.data),
                        error -> presenter().onVoiceRoomListLoaded(false, null)));
        // A failed call is ignored and keeps the friends shown before; a successful answer without
        // data clears the row.
        addDisposable(LrsHttpClient.getInstance().online()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> presenter().getHeaderLayout().setFriends(result.isSuccess() && result.data != null
                        ? result.data.list : Collections.emptyList()), error -> { }));
        addDisposable(LrsHttpClient.getInstance().getTaskList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The tasks are stored before the status and the badge are refreshed; a failed
                    // or empty answer stores and refreshes nothing.
                    if (result.isSuccess() && result.data != null) {
                        HomeStatusManager.getInstance().setTaskEntries(result.data.tasks);
                        presenter().refreshHeaderStatus();
                        presenter().refreshTaskBadge();
                    }
                }, error -> { }));
        // The emitted items are not used; each emission only triggers the badge refresh and the
        // tip check.
        addDisposable(DailyRewardManager.getInstance().refresh()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    presenter().refreshDailyBadge();
                    presenter().showRewardTipIfNeeded();
                }, error -> { }));
    }
}
