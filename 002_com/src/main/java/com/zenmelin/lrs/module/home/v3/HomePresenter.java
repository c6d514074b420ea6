/*
 * Runs the home screen: it builds the game grid with a header and, when the voice-live flag is on,
 * a voice-room footer, and turns taps on grid items and header buttons into room-type queries,
 * level and lock checks, guide dialogs, screen launches or view.startGame(). Match results arrive
 * as protobuf room-info messages; each type resets its game manager, stores the room info and
 * opens that game's activity. A weak-referencing Handler carries the 30-second request timeout and
 * game messages posted by gameType, and reconnects the socket when needed. Most Rx subscriptions
 * are handed to the repository, and setupRecycler must run before bindListeners, which uses the
 * adapter and header it creates.
 */
package com.zenmelin.lrs.module.home.v3;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.protobuf.MessageLite;
import com.zenmelin.lrs.AppController;
import com.zenmelin.lrs.base.BaseActivity;
import com.zenmelin.lrs.event.GameMessageEvent;
import com.zenmelin.lrs.event.LiteGameMatchEvent;
import com.zenmelin.lrs.event.MatchStopEvent;
import com.zenmelin.lrs.event.PermissionDeniedEvent;
import com.zenmelin.lrs.event.PlaygroundEvent;
import com.zenmelin.lrs.event.RoomExitEvent;
import com.zenmelin.lrs.http.LrsHttpClient;
import com.zenmelin.lrs.http.Result;
import com.zenmelin.lrs.http.result.FirstEnterResult;
import com.zenmelin.lrs.http.result.FriendResponse;
import com.zenmelin.lrs.http.result.TaskItem;
import com.zenmelin.lrs.http.result.TaskListResult;
import com.zenmelin.lrs.listener.HomeCallback;
import com.zenmelin.lrs.listener.ItemClickListener;
import com.zenmelin.lrs.manager.ActivityManager;
import com.zenmelin.lrs.manager.ChatTargetHelper;
import com.zenmelin.lrs.manager.GameStateManager;
import com.zenmelin.lrs.manager.HomeStatusManager;
import com.zenmelin.lrs.manager.NetworkTipManager;
import com.zenmelin.lrs.manager.ProfileStorageUtil;
import com.zenmelin.lrs.manager.RoomConfigManager;
import com.zenmelin.lrs.manager.UserManager;
import com.zenmelin.lrs.manager.ad.AdManager;
import com.zenmelin.lrs.manager.ad.AdRewardLimiter;
import com.zenmelin.lrs.manager.ad.AdScene;
import com.zenmelin.lrs.module.basic.bean.User;
import com.zenmelin.lrs.module.game.create.RoomCreator;
import com.zenmelin.lrs.module.game.create.bean.RoomCreateInfo;
import com.zenmelin.lrs.module.game.crime.CrimeGameManager;
import com.zenmelin.lrs.module.game.crime.CrimeMainActivity;
import com.zenmelin.lrs.module.game.crime.CrimeMatchService;
import com.zenmelin.lrs.module.game.draw.DrawGameManager;
import com.zenmelin.lrs.module.game.draw.DrawMainActivity;
import com.zenmelin.lrs.module.game.live.LiveMainActivity;
import com.zenmelin.lrs.module.game.live.LiveRoomManager;
import com.zenmelin.lrs.module.game.live.data.GetVoiceRoomListResponse;
import com.zenmelin.lrs.module.game.live.LiveGameManager;
import com.zenmelin.lrs.module.game.live.ui.voice.VoiceRoomListActivity;
import com.zenmelin.lrs.module.game.silent.SilentWolfMainActivity;
import com.zenmelin.lrs.module.game.silent.manager.SilentWolfGameManager;
import com.zenmelin.lrs.module.game.wolf.WFKillMainActivity;
import com.zenmelin.lrs.module.game.wolf.WolfGameManager;
import com.zenmelin.lrs.module.home.DiscoverActivity;
import com.zenmelin.lrs.module.home.EntryRoomHelper;
import com.zenmelin.lrs.module.home.HomeView;
import com.zenmelin.lrs.module.home.RoomListActivity;
import com.zenmelin.lrs.module.home.model.ChatOne;
import com.zenmelin.lrs.module.home.model.RewardItem;
import com.zenmelin.lrs.module.home.model.RoomEntry;
import com.zenmelin.lrs.module.home.rank.RankListActivity;
import com.zenmelin.lrs.module.home.repository.home.HomeRepository;
import com.zenmelin.lrs.module.index.HomeActivity;
import com.zenmelin.lrs.module.main.SettingsActivity;
import com.zenmelin.lrs.module.music.MusicMainActivity;
import com.zenmelin.lrs.module.store.ui.RechargeActivity;
import com.zenmelin.lrs.util.AnalyticsUtil;
import com.zenmelin.lrs.util.DialogHelper;
import com.zenmelin.lrs.util.FeatureUtils;
import com.zenmelin.lrs.util.ReconnectHelper;
import com.zenmelin.lrs.util.SoundHelper;
import com.zenmelin.lrs.util.TimeFormatter;
import com.zenmelin.lrs.widget.dialog.DayTaskDialog;
import com.zenmelin.lrs.widget.dialog.FirstEnterDialog;
import com.zenmelin.lrs.widget.dialog.GuideCompatDialog;
import com.zenmelin.lrs.widget.dialog.HomeGameAnimationDialog;
import com.zenmelin.lrs.widget.dialog.RewardDialog;
import com.zenmelin.lrs.widget.dialog.reward.DailyRewardManager;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.communication.netty.NettyConnection;
import com.zenmelin.wolf.common.protocol.Avalon;
import com.zenmelin.wolf.common.protocol.Csi;
import com.zenmelin.wolf.common.protocol.Defined;
import com.zenmelin.wolf.common.protocol.Draw;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.util.NetworkUtil;
import com.zenmelin.wolf.common.util.ToastUtil;
import com.zenmelin.wolf.common.util.UserDataStore;
import com.zenmelin.wolf.common.util.task.BackgroundExecutor;
import com.zenmelin.wolf.common.util.task.BackgroundTask;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import permissions.dispatcher.PermissionUtils;

public class HomePresenter implements HomeCallback, HomeHeaderLayout.HomeHeadLayoutListener {

    /**
     * Message codes are the game type sent by onGameMessage, or 10000 for the timeout scheduled by
     * startTimeoutCheck.
     */
    private static class HomeHandler extends Handler {

        /**
         * Held weakly so a delayed message cannot keep the view or presenter alive; once either
         * has been collected, its part of the message is skipped.
         */
        private WeakReference<HomeView> viewRef;
        private WeakReference<HomePresenter> presenterRef;

        HomeHandler(HomeView homeView, HomePresenter homePresenter) {
            viewRef = new WeakReference<>(homeView);
            presenterRef = new WeakReference<>(homePresenter);
        }

        /**
         * A missing view drops the message entirely, including the reconnect, because the view
         * supplies the Context.
         */
        @Override
        public void handleMessage(Message msg) {
            HomeView view = viewRef.get();
            if (view != null) {
                Context context = view.getContext();
                // Timeout: shows a message, hides the loading indicator and forces a reconnect,
                // whatever the current socket state.
                if (msg.what == 10000) {
                    view.showMessage("请求超时，稍后再试");
                    view.hideLoading();
                    ReconnectHelper.reconnect(context);
                } else {
                    // Any other message first starts a reconnect when the socket is neither
                    // connected nor already connecting, so two reconnects are not started at once.
                    if (!NettyConnection.isConnected()) {
                        if (!NettyConnection.isConnecting()) {
                            ReconnectHelper.reconnect(context);
                        }
                    }
                    HomePresenter presenter = presenterRef.get();
                    // Codes 5 and 6 become a lite-match event whose RoomEntry carries the code as
                    // its game type and 4 as its third value, and code 8 uses 6. Every other code
                    // creates a room from RoomCreator's stored info.
                    if (msg.what == 5) {
                        if (presenter != null) {
                            LiteGameMatchEvent matchEvent = new LiteGameMatchEvent(
                                    new RoomEntry(0, msg.what, 4), 0);
                            presenter.onLiteMatchEvent(matchEvent);
                        }
                    } else if (msg.what == 6) {
                        if (presenter != null) {
                            LiteGameMatchEvent matchEvent = new LiteGameMatchEvent(
                                    new RoomEntry(0, msg.what, 4), 0);
                            presenter.onLiteMatchEvent(matchEvent);
                        }
                    } else if (msg.what == 8) {
                        if (presenter != null) {
                            LiteGameMatchEvent matchEvent = new LiteGameMatchEvent(
                                    new RoomEntry(0, msg.what, 6), 0);
                            presenter.onLiteMatchEvent(matchEvent);
                        }
                    } else {
                        if (presenter != null) {
                            presenter.createRoom();
                        }
                    }
                }
            }
        }
    }

    /**
     * Home view; its Context is captured once in the constructor.
     */
    private final HomeView view;
    private final Context context;
    /**
     * Host activity; it starts the screens this presenter opens and owns the dialogs it shows.
     */
    private AppCompatActivity activity;
    /**
     * Created with this presenter and drained by releaseHandler.
     */
    private final HomeHandler handler;
    /**
     * Runs the server calls and holds the Rx disposables added here, so their lifetime follows the
     * repository.
     */
    private final HomeRepository repository;

    private HomeHeaderLayout headerLayout;
    private HomeGameAdapter gameAdapter;
    private ItemClickListener itemClickListener;

    /**
     * Dialogs opened from game-entry items; dismissAnimationDialogs closes them before a room is
     * entered, but does not clear these references.
     */
    private HomeGameAnimationDialog startAnimationDialog;
    private HomeGameAnimationDialog matchAnimationDialog;

    /**
     * Dismissed and cleared by dismissWaitDialog, which finishMatch calls after a successful
     * match.
     */
    private HomeGameAnimationDialog waitDialog;
    private HomeRefresher homeRefresher;

    /**
     * Last daily-task dialog opened by onTaskClick, kept so dismissDayTaskDialog can close it.
     */
    private DayTaskDialog dayTaskDialog;

    /**
     * Zone item last tapped; onZoneSwitched updates this item when the server replies.
     */
    private ZoneItem zoneItem;

    /**
     * Stays null unless voice live is enabled in setupRecycler, so each use checks for null.
     */
    private VoiceLiveEntryLayout voiceLiveEntry;

    /**
     * Takes the Context from the view, so the view must already be attached to a Context when this
     * runs.
     */
    public HomePresenter(HomeView view, AppCompatActivity activity, HomeRepository repository) {
        this.view = view;
        this.activity = activity;
        this.repository = repository;
        context = view.getContext();
        handler = new HomeHandler(view, this);
        // On a background thread, clears any stored data for the current user id and then
        // initializes it again. Clearing first means initialize always starts from empty storage.
        BackgroundExecutor.execute(new BackgroundTask() {
            @Override
            public void doInBackground() {
                if (UserDataStore.getInstance().hasData(AppController.getContext(), UserManager.getInstance().getUserId())) {
                    UserDataStore.getInstance().clearData(AppController.getContext(), UserManager.getInstance().getUserId());
                }
                UserDataStore.getInstance().initialize(false, AppController.getContext(), UserManager.getInstance().getUserId());
            }
        });
        // Refresher starts in resume and stops in pause.
        this.homeRefresher = new HomeRefresher(repository);
    }

    /**
     * Looks the RecyclerView up by a resource name resolved at runtime, so the root view must
     * contain a view with id "recyclerView".
     */
    public void setupRecycler(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(ResourceHelper.getViewId("recyclerView"));

        gameAdapter = new HomeGameAdapter();
        // The grid has 374 spans and each position asks the adapter for its own span size. A
        // full-width row therefore uses 374 and smaller items use fractions of it.
        GridLayoutManager lm = new GridLayoutManager(context, 374);
        gameAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                return gameAdapter.getItemSpanSize(i);
            }
        });
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(gameAdapter);

        // The header is added before any footer, so it stays the adapter's first row.
        headerLayout = new HomeHeaderLayout(rootView.getContext());
        gameAdapter.addHeaderView(headerLayout);

        // The voice-live footer exists only when the stored flag is on; otherwise voiceLiveEntry
        // stays null.
        if (ProfileStorageUtil.isVoiceLiveEnabled()) {
            voiceLiveEntry = new VoiceLiveEntryLayout(activity);
            gameAdapter.addFooterView(voiceLiveEntry);
        }
    }

    /**
     * Must run after setupRecycler, because it dereferences gameAdapter and headerLayout without a
     * null check.
     */
    public void bindListeners() {
        itemClickListener = new ItemClickListener() {
            @Override
            protected void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
                // Every item tap first needs all four permissions. If any is missing, a
                // PermissionDeniedEvent is posted and the tap is dropped before the item is even
                // read.
                boolean granted = PermissionUtils.hasSelfPermissions(activity, new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"});
                if (!granted) {
                    EventBus.getDefault().post(new PermissionDeniedEvent());
                    return;
                }
                // Dispatch goes by the item's class. ZoneItem types 3 and 4 switch zone, type 5
                // opens music and other zone types do nothing.
                Object object = adapter.getItem(position);
                if (object instanceof GameEntryItem) {
                    GameLaunchItem item = (GameLaunchItem) object;
                    onGameEntryClick(view, item);
                } else if (object instanceof RoomTypeItem) {
                    RoomTypeItem roomTypeItem = (RoomTypeItem) object;
                    openRoomType(roomTypeItem.getGameType());
                } else if (object instanceof ZoneItem) {
                    if (((ZoneItem) object).getType() == 3 || ((ZoneItem) object).getType() == 4) {
                        switchZone((ZoneItem) object);
                    } else if (((ZoneItem) object).getType() == 5) {
                        openMusic();
                    }
                } else {
                    // Any other item class is treated as a RoomEntry; handleRoomClick casts it
                    // without checking.
                    handleRoomClick(adapter, position);
                }
            }
        };

        // The same listener is also passed to the start and match dialogs in onGameEntryClick, so
        // taps inside those dialogs come back through this dispatch.
        gameAdapter.setOnItemClickListener(itemClickListener);
        headerLayout.setHomeHeadLayoutListener(this);

        if (voiceLiveEntry != null) {
            // Footer taps: the "more" entry opens the full voice-room list, while a real room is
            // either held back until its start time or entered.
            voiceLiveEntry.setOnItemClickListener(new Function1<GetVoiceRoomListResponse.VoiceRoom, Unit>() {
                @Override
                public Unit invoke(GetVoiceRoomListResponse.VoiceRoom voiceRoom) {
                    if (voiceRoom instanceof VoiceLiveEntryLayout.MoreEntry) {
                        VoiceRoomListActivity.start(activity);
                    } else if (voiceRoom != null) {
                        // Any exception while entering is caught and printed, so one bad room
                        // entry does not crash the click handler.
                        try {
                            final AppController app = AppController.get();
                            // Time left until the room starts, startTime minus the app clock.
                            // For example, a clock of 400 and a startTime of 1000 give 600, which
                            // is shown as a duration. While status is 0 and the room has a start
                            // time still ahead, the room is not entered.
                            final long timeLeft = voiceRoom.startTime - app.getSystemCurrentTime();
                            if (voiceRoom.status == 0 && voiceRoom.startTime > 0 && timeLeft > 0) {
                                ToastUtil.showLong(TimeFormatter.formatDuration(timeLeft));
                            } else {
                                // Game type 8 is also reported to analytics before entering. The
                                // int is mapped to the protobuf enum with forNumber, which gives
                                // null for an unknown number.
                                if (voiceRoom.gameType == 8) {
                                    AnalyticsUtil.trackVoiceRoomEnter(voiceRoom.roomId);
                                }
                                EntryRoomHelper.entryRoomFromSearchEvent(Defined.GameType.forNumber(voiceRoom.gameType), voiceRoom.roomId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Refresher lifecycle is tied to the screen: it runs between resume and pause.
     */
    public void resume() {
        if (homeRefresher != null)
            homeRefresher.start();
    }

    public void pause() {
        if (homeRefresher != null)
            homeRefresher.stop();
    }

    /**
     * Stores the tapped item and asks for confirmation. The request goes out only when the user
     * confirms, and onZoneSwitched handles the reply.
     */
    private void switchZone(ZoneItem item) {
        zoneItem = item;
        // The prompt names the zone being switched to, chosen from the current zone value.
        String zoneName = ProfileStorageUtil.getZone() == 1 ? "【少年】区" : "【普通】区";
        DialogHelper.showConfirmDialog(activity, "切换分区", "是否切换至" + zoneName, "是的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Target is the other zone: current zone 1 requests 2, and any other value
                // requests 1.
                int switchTo = ProfileStorageUtil.getZone() == 1 ? 2 : 1;
                view.showLoading("正在切换...");
                repository.switchZone(switchTo);
            }
        });
    }

    /**
     * Any failure, including a null zoneItem, shows a single failure message. Loading is hidden
     * first in every case.
     */
    public void onZoneSwitched(Result<Map<String, Integer>> result) {
        view.hideLoading();
        if (result == null || !result.isSuccess() || result.data == null || zoneItem == null) {
            view.showMessage("切换失败，请稍候重试");
            return;
        }
        // If the reply has no "zone" key, nothing is saved and the item is not redrawn.
        Integer zone = result.data.get("zone");
        if (zone != null) {
            ProfileStorageUtil.setZone(zone);

            // Zone 2 sets item type 3; any other zone sets type 4. Both stay in the 3-or-4 range
            // the click dispatch sends to switchZone, so the item can be tapped again.
            if (zone == 2) {
                ToastUtil.show("已成功切换到少年区");
                zoneItem.setType(3);
                zoneItem.setIconRes(ResourceHelper.getDrawableId("ui_icon_putong"));
            } else {
                ToastUtil.show("已成功切换到普通区");
                zoneItem.setType(4);
                zoneItem.setIconRes(ResourceHelper.getDrawableId("ui_icon_shaonian"));
            }
            // Redraws adapter position 2, where the zone item is expected to sit.
            gameAdapter.refreshNotifyItemChanged(2);
        }
    }

    public HomeHeaderLayout getHeaderLayout() {
        return headerLayout;
    }

    /**
     * Asks the room config for a single entry of this type; subIndex -1 is passed as the sub-type.
     */
    private void openRoomType(final int type) {
        ArrayList<RoomEntry> entries = CollectionsKt.arrayListOf(new RoomEntry(0, type, -1));
        // take(1) uses only the first emission. Work runs on the IO scheduler and the result is
        // delivered on the main thread.
        repository.addDisposable(RoomConfigManager.getInstance().queryRooms(entries).take(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<RoomEntry>>() {
            @Override
            public void accept(List<RoomEntry> roomEntries) throws Exception {
                // An empty result skips the level and lock check and continues as if the room were
                // open.
                if (!roomEntries.isEmpty()) {
                    boolean blocked = checkRoomAccess(roomEntries.get(0));
                    if (blocked) return;
                }

                // Type 8 always opens the voice-room list and never shows a guide or starts a
                // game.
                if (8 == type) {
                    VoiceRoomListActivity.start(activity);
                } else {
                    // Guide mode 1 is used here. The guide dialog is attached to the top activity
                    // if there is one, else to the host activity.
                    boolean shouldGuide = repository.needGuideForType(type, 1);
                    if (shouldGuide) {
                        AppCompatActivity guideActivity = ActivityManager.getInstance().getTopActivity();
                        if (guideActivity == null) guideActivity = activity;
                        AnalyticsUtil.trackGameEnter(String.valueOf(type));
                        new GuideCompatDialog(type, guideActivity, repository, 1).show();
                    } else {
                        view.startGame();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            // On error, the toast is shown and loading is hidden only while the host activity is
            // not finishing.
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (activity != null) {
                    if (!activity.isFinishing()) {
                        ToastUtil.show("房间类型未找到");
                        view.hideLoading();
                    }
                }
            }
        }));
    }

    // Returns true when the room cannot be entered; a missing entry or type counts as blocked.
    private boolean checkRoomAccess(RoomEntry entry) {
        // Checks run in order: level cap, level floor, lock; the first that fails shows its
        // message. Example: a level-12 user with maxLevel 10 is blocked by the cap. A maxLevel or
        // minLevel of 0 or less means no limit.
        if (entry != null && entry.gameType != -1) {
            int level = UserManager.getInstance().getUser().level;
            if (entry.maxLevel > 0) {
                if (level > entry.maxLevel) {
                    view.showMessage("LV." + entry.maxLevel + "级以下玩家可玩");
                    return true;
                }
            }
            if (entry.minLevel > 0) {
                if (level < entry.minLevel) {
                    view.showMessage("LV." + entry.minLevel + "级以上玩家可玩");
                    return true;
                }
            }
            if (entry.locked) {
                view.showMessage("房间已锁，开放时间：" + entry.openTime);
                return true;
            }
            return false;
        }
        // A null entry, or one with gameType -1, is reported as blocked without any message.
        return true;
    }

    /**
     * Room-list taps: after the access check, any open start or match dialog is closed before a
     * guide dialog or the game is shown.
     */
    private void handleRoomClick(BaseQuickAdapter adapter, int position) {
        RoomEntry entry = (RoomEntry) adapter.getItem(position);
        boolean locked = checkRoomAccess(entry);
        if (locked) return;
        dismissAnimationDialogs();
        // Guide mode 1 here, unlike createRoom, which uses 0.
        boolean shouldGuide = repository.needGuideForRoom(entry, 1);
        if (shouldGuide) {
            AppCompatActivity guideActivity = ActivityManager.getInstance().getTopActivity();
            if (guideActivity == null) guideActivity = activity;
            new GuideCompatDialog(guideActivity, repository, entry, 1).show();
            // The analytics key joins the two numbers as text: gameType 3 with subType 2 gives
            // "32".
            AnalyticsUtil.trackGameEnter(String.valueOf(entry.gameType) + String.valueOf(entry.subType));
        } else {
            view.startGame();
        }
    }

    /**
     * Category 0 uses the game type to choose: 0 opens the start dialog, 1 the match dialog, and
     * 12 or 8 query that room type. Category 3 queries its own type. Any other combination does
     * nothing.
     */
    private void onGameEntryClick(View view, GameLaunchItem item) {
        if (item.getCategory() == 0) {
            if (item.getGameType() == 0) {
                // Both animated dialogs get the shared item listener, so taps inside them are
                // handled by the dispatch in bindListeners.
                startAnimationDialog = DialogHelper.showStartGameDialog(context, itemClickListener);
            } else if (item.getGameType() == 1) {
                matchAnimationDialog = DialogHelper.showMatchGameDialog(context, itemClickListener);
            } else if (item.getGameType() == 12) {
                openRoomType(item.getGameType());
            } else if (item.getGameType() == 8) {
                openRoomType(8);
            }
        } else if (item.getCategory() == 3) {
            openRoomType(item.getGameType());
        }
    }

    /**
     * Only dialogs still showing are dismissed, with their exit animation.
     */
    private void dismissAnimationDialogs() {
        if (startAnimationDialog != null) {
            if (startAnimationDialog.isShowing()) {
                startAnimationDialog.dismissWithAnim();
            }
        }
        if (matchAnimationDialog != null) {
            if (matchAnimationDialog.isShowing()) {
                matchAnimationDialog.dismissWithAnim();
            }
        }
    }

    /**
     * Manager state is reset before the new room info is stored, so nothing from an earlier crime
     * room is kept.
     */
    public void enterCrimeRoom(Csi.SRoomInfo room) {
        CrimeGameManager.getInstance().reset();
        CrimeGameManager.getInstance().setRoomInfo(room);
        if (repository != null) {
            // Skipped when repository is null. The activity starts only after the match stream
            // reports true; false or an error shows a retry message.
            repository.addDisposable(CrimeMatchService.getInstance().observeMatch().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        CrimeMainActivity.start(activity);
                    } else {
                        view.showMessage("匹配失败，请重试");
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    view.showMessage("匹配失败，请重试");
                }
            }));
        }
    }

    /**
     * Entry point for a match outcome. The matching dialog is always hidden first, and nothing
     * else happens while a game is already in progress.
     */
    public void onMatchResult(MessageLite mode, boolean matched) {
        view.hideMatchingDialog();
        if (GameStateManager.getInstance().isInGame()) return;
        // A successful match stops matching, leaves the current screen and then opens the room.
        // finishMatch runs afterwards even when the message type is unknown.
        if (matched && mode != null) {
            EventBus.getDefault().post(new MatchStopEvent());
            // Runs before the new room activity is started, so the top activity is notified and
            // RoomExitEvent is posted first.
            exitRoom(mode);
            // The protobuf message class selects the game: each type resets its own manager,
            // stores the room info and starts its activity.
            if (mode instanceof Room.SRoomInfo) {
                enterWolfRoom((Room.SRoomInfo) mode);
            } else if (mode instanceof Draw.SRoomInfo) {
                enterDrawRoom((Draw.SRoomInfo) mode);
            } else if (mode instanceof Csi.SRoomInfo) {
                enterCrimeRoom((Csi.SRoomInfo) mode);
            } else if (mode instanceof Avalon.SRoomInfo) {
                enterAvalonRoom((Avalon.SRoomInfo) mode);
            } else if (mode instanceof Live.SRoomInfo) {
                enterLiveRoom((Live.SRoomInfo) mode);
            } else {
                view.showMessage("未找到的游戏类型");
            }
            finishMatch(mode);
        } else {
            // Failure or a null message still posts MatchStopEvent, so listeners stop matching in
            // both outcomes.
            view.showMessage("匹配失败");
            EventBus.getDefault().post(new MatchStopEvent());
        }
    }

    private void openMusic() {
        MusicMainActivity.start(activity);
    }

    /**
     * Clears the live room state and resets the live manager before the new room info is stored.
     */
    private void enterLiveRoom(Live.SRoomInfo roomInfo) {
        LiveRoomManager.clear();
        LiveGameManager.reset();
        LiveGameManager.setRoomInfo(roomInfo);
        LiveMainActivity.start(activity);
    }

    /**
     * Avalon room info goes to the silent-wolf manager and activity.
     */
    private void enterAvalonRoom(Avalon.SRoomInfo roomInfo) {
        SilentWolfGameManager.reset();
        SilentWolfGameManager.setRoomInfo(roomInfo);
        SilentWolfMainActivity.Companion.start(activity);
    }

    /**
     * Stops all sounds, closes the wait dialog and closes the other activities on the stack.
     */
    private void finishMatch(MessageLite mode) {
        SoundHelper.stopAll();
        dismissWaitDialog();
        ActivityManager.getInstance().closeOtherActivities();
    }

    /**
     * Tells the current top activity about the match, then posts RoomExitEvent.
     */
    private void exitRoom(MessageLite mode) {
        ActivityManager.getInstance().getTopActivity().onGameMatched();
        EventBus.getDefault().post(new RoomExitEvent());
    }

    /**
     * Resets the manager before storing the room, so the new activity reads only this room.
     */
    private void enterWolfRoom(Room.SRoomInfo room) {
        WolfGameManager.getInstance().reset();
        WolfGameManager.getInstance().setRoomInfo(room);
        WFKillMainActivity.start(activity);
    }

    /**
     * Same order as the other games: reset, store room info, start the activity.
     */
    private void enterDrawRoom(Draw.SRoomInfo room) {
        DrawGameManager.getInstance().reset();
        DrawGameManager.getInstance().setRoomInfo(room);
        DrawMainActivity.start(activity);
    }

    /**
     * A gift count above 0 shows the first-entry dialog. Otherwise, including a null result, the
     * newbie guide is shown if storage still asks for it.
     */
    public void onFirstEnter(FirstEnterResult result) {
        if (result != null && result.gift.count > 0) {
            FirstEnterDialog dialog = new FirstEnterDialog(activity, this, 1, result);
            dialog.show();
        } else {
            if (view != null) {
                if (ProfileStorageUtil.shouldShowHomeGuide()) {
                    view.showNewbieGuide();
                }
            }
        }
    }

    /**
     * Header actions: 0 opens the guide dialog in its presenter-driven form, 1 loads new messages,
     * -1001 opens the friend list; other codes are ignored.
     */
    @Override
    public void onHeaderAction(int what) {
        if (what == 0) {
            AppCompatActivity guideActivity = ActivityManager.getInstance().getTopActivity();
            if (guideActivity == null) {
                guideActivity = activity;
            }
            GuideCompatDialog dialog = new GuideCompatDialog(guideActivity, this, true);
            dialog.show();
        } else if (what == 1) {
            if (repository != null) {
                repository.loadNewMessages();
            }
        } else if (what == -1001) {
            repository.openFriendList();
        }
    }

    /**
     * Both handlers cast the view to HomeFragment, so they only work when the presenter was built
     * with that view type.
     */
    public void onPlaygroundEvent(PlaygroundEvent event) {
        EntryRoomHelper.onMatchHandle((com.zenmelin.lrs.module.home.HomeFragment) view, event);
    }

    public void onLiteMatchEvent(LiteGameMatchEvent event) {
        EntryRoomHelper.onLiteMatchHandle((com.zenmelin.lrs.module.home.HomeFragment) view, event);
    }

    /**
     * Removes any pending timeout before posting a new one 30 seconds out, so repeated calls
     * restart the window instead of stacking timeouts.
     */
    public void startTimeoutCheck() {
        if (handler != null) {
            if (handler.hasMessages(10000)) {
                handler.removeMessages(10000);
            }
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(10000, 30000L);
        }
    }

    /**
     * Removes only the timeout message; game messages already queued still run.
     */
    public void cancelTimeoutCheck() {
        if (handler != null) {
            if (handler.hasMessages(10000)) {
                handler.removeMessages(10000);
            }
        }
    }

    /**
     * A null token removes every pending message and callback on this handler.
     */
    public void releaseHandler() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRoomClick(View view) {
        RoomListActivity.start(activity);
        AnalyticsUtil.trackHomeClick("房间");
    }

    /**
     * With ad rewards on, an ad is shown only when uses remain today and the cooldown is over. The
     * reward is claimed from the repository after the ad callback, and each failing check shows
     * its own toast. With ad rewards off, this behaves like the recharge button.
     */
    @Override
    public void onGiftClick(View view) {
        if (FeatureUtils.isAdRewardEnabled()) {
            if (AdRewardLimiter.INSTANCE.getRemainingTimes() > 0) {
                if (AdRewardLimiter.INSTANCE.isCooldownOver()) {
                    AdManager.getInstance().showRewardAd(activity, false, AdScene.HOME_GIFT, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            repository.claimAdReward(AdScene.HOME_GIFT);
                            return null;
                        }
                    });
                } else {
                    ToastUtil.show("不要着急马上就可以了哦～");
                }
            } else {
                ToastUtil.show("今日可领取0次，明天等你哦～");
            }
        } else if (FeatureUtils.isRechargeClosed()) {
            ToastUtil.show("充值功能暂未开放");
        } else {
            RechargeActivity.start(activity);
        }
    }

    @Override
    public void onRechargeClick(View view) {
        if (FeatureUtils.isRechargeClosed()) {
            ToastUtil.show("充值功能暂未开放");
        } else {
            RechargeActivity.start(activity);
        }
    }

    /**
     * The chat target is built from the current user's own avatar, nickname and id, and opened on
     * the top activity.
     */
    @Override
    public void onChatClick(View view) {
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            ChatTargetHelper.openChat(ActivityManager.getInstance().getTopActivity(), ChatOne.create(user.avatar, user.nickname, user.id), true);
        }
    }

    @Override
    public void onDiscoverClick(View view) {
        if (!NetworkUtil.isConnected(ResourceHelper.getAppContext())) {
            this.view.showMessage(NetworkTipManager.getNoNetworkTip());
        } else {
            DiscoverActivity.start(activity);
            AnalyticsUtil.trackHomeClick("发现");
        }
    }

    @Override
    public void onSettingsClick(View view) {
        SettingsActivity.start(activity);
        AnalyticsUtil.trackHomeClick("设置");
    }

    /**
     * Only works when hosted in HomeActivity; opening the menu also clears the menu badge.
     */
    @Override
    public void onMenuClick(View view) {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).openMenu();
            headerLayout.showMenuBadge(false);
        }
    }

    /**
     * Needs a network connection. Shows loading, fetches the task list, and keeps the dialog in
     * dayTaskDialog so dismissDayTaskDialog can close it later.
     */
    @Override
    public void onTaskClick(View view) {
        if (!NetworkUtil.isConnected(ResourceHelper.getAppContext())) {
            this.view.showMessage(NetworkTipManager.getNoNetworkTip());
        } else {
            if (this.view != null) {
                this.view.showLoading("正在加载...");
                Disposable disposable = LrsHttpClient.getInstance().getTaskList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Result<TaskListResult.TaskData>>() {
                            @Override
                            public void accept(Result<TaskListResult.TaskData> result) throws Exception {
                                // Code 0 opens the dialog only while the activity is not
                                // finishing, and loading is hidden in that same branch. Other
                                // codes hide loading and show the server message.
                                if (result.code == 0) {
                                    if (!activity.isFinishing()) {
                                        HomePresenter.this.view.hideLoading();
                                        dayTaskDialog = DayTaskDialog.newInstance(result.data);
                                        DayTaskDialog.show(activity, dayTaskDialog, "daytask");
                                    }
                                } else {
                                    HomePresenter.this.view.hideLoading();
                                    ToastUtil.showWithContext(null, result.message);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                HomePresenter.this.view.hideLoading();
                                HomePresenter.this.view.showMessage("任务加载失败");
                            }
                        });
                repository.addDisposable(disposable);
                AnalyticsUtil.trackHomeClick("任务");
            }
        }
    }

    /**
     * Same flow as onTaskClick, for daily rewards. Success and failure both act only while the
     * activity is not finishing.
     */
    @Override
    public void onRewardClick(View view) {
        if (!NetworkUtil.isConnected(ResourceHelper.getAppContext())) {
            this.view.showMessage(NetworkTipManager.getNoNetworkTip());
        } else {
            this.view.showLoading("正在加载...");
            final Disposable disposable = DailyRewardManager.getInstance().loadRewards()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<RewardItem>>() {
                        @Override
                        public void accept(List<RewardItem> items) throws Exception {
                            if (HomePresenter.this.view != null) {
                                if (!activity.isFinishing()) {
                                    HomePresenter.this.view.hideLoading();
                                    // The cast needs loadRewards to emit an ArrayList; any other
                                    // List would throw ClassCastException inside the consumer.
                                    RewardDialog dialog = RewardDialog.newInstance((ArrayList<RewardItem>) items);
                                    RewardDialog.show(activity, dialog, "shhs");
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (HomePresenter.this.view != null) {
                                if (!activity.isFinishing()) {
                                    HomePresenter.this.view.hideLoading();
                                    HomePresenter.this.view.showMessage("每日奖励打开失败");
                                }
                            }
                        }
                    });
            repository.addDisposable(disposable);
            AnalyticsUtil.trackHomeClick("奖励");
        }
    }

    @Override
    public void onRankClick(View view) {
        if (!NetworkUtil.isConnected(ResourceHelper.getAppContext())) {
            this.view.showMessage(NetworkTipManager.getNoNetworkTip());
        } else {
            RankListActivity.start(activity);
            AnalyticsUtil.trackHomeClick("榜单");
        }
    }

    public void setHeaderText(String text) {
        headerLayout.setTitleText(text);
    }

    public void startHeaderAnim() {
        headerLayout.startAnim();
    }

    public void stopHeaderAnim() {
        headerLayout.stopAnim();
    }

    /**
     * Opens a chat with the tapped friend, built from the friend's avatar, nickname and id.
     */
    @Override
    public void onFriendClick(FriendResponse.FriendSimple friend) {
        ChatOne chatOne = ChatOne.create(friend.avatar, friend.nickname, friend.id);
        ChatTargetHelper.openChatWith(activity, chatOne, null, null);
    }

    public void refreshHeader() {
        headerLayout.refreshUserInfo();
    }

    public void updateTaskItem(HomeTaskType type, boolean hasTasks) {
        headerLayout.setBadge(type, hasTasks);
    }

    /**
     * Stores the event as the pending room, then posts its game type to the handler. The handler
     * turns 5, 6 and 8 into lite matches and other types into createRoom.
     */
    public void onGameMessage(GameMessageEvent event) {
        EntryRoomHelper.INSTANCE.setPendingRoom(event);
        handler.sendEmptyMessage(event.gameType);
    }

    /**
     * Needs a top activity and returns silently without one. The network, the stored create info
     * and the socket state are then checked in turn.
     */
    private void createRoom() {
        BaseActivity guideActivity = ActivityManager.getInstance().getTopActivity();
        if (guideActivity == null) return;
        final RoomCreateInfo createInfo = RoomCreator.Companion.getCreateInfo();
        if (!NetworkUtil.isConnected(context)) {
            view.showMessage(ResourceHelper.getString("no_network"));
        } else if (createInfo == null) {
            view.showMessage("创建房间失败，请重试");
        } else {
            // With the socket connected, a guide in mode 0 or the game start follows, as in
            // handleRoomClick.
            if (NettyConnection.isConnected()) {
                final RoomEntry entry = new RoomEntry(0, createInfo.getGameType(), createInfo.getSubType());
                boolean shouldGuide = repository.needGuideForRoom(entry, 0);
                if (shouldGuide) {
                    new GuideCompatDialog(guideActivity, repository, entry, 0).show();
                    AnalyticsUtil.trackGameEnter(entry.gameType + String.valueOf(entry.subType));
                } else {
                    view.startGame();
                }
            } else if (NettyConnection.isConnecting()) {
                ToastUtil.showWithContext(null, "正在连接...");
            } else {
                // Disconnected and not connecting: a reconnect starts, and the user has to trigger
                // the room creation again.
                ReconnectHelper.reconnect(context);
                ToastUtil.showWithContext(null, "正在重新连接...");
            }
        }
    }

    /**
     * The reference is cleared whether or not the dialog was showing.
     */
    public void dismissWaitDialog() {
        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.dismissWithAnim();
            }
        }
        waitDialog = null;
    }

    /**
     * Shows the task tip only if entries exist, tasks are open, there is a new task or an
     * unclaimed reward, and the device is online.
     */
    public void refreshHeaderStatus() {
        int activityType = HomeStatusManager.getInstance().getActivityState();
        headerLayout.setActivityState(activityType);
        List<TaskItem.TaskEntry> taskEntries = HomeStatusManager.getInstance().getTaskEntries();
        boolean showDot = HomeStatusManager.getInstance().isTaskOpen() && (HomeStatusManager.getInstance().hasNewTask() || HomeStatusManager.getInstance().hasTaskReward());
        if (taskEntries != null && taskEntries.size() > 0 && showDot && NetworkUtil.isConnected(ResourceHelper.getAppContext())) {
            if (headerLayout != null) {
                headerLayout.showTaskTip();
            }
        }
    }

    /**
     * The reward is marked as shown only after the tip is displayed online, so an offline device
     * gets the tip on a later call.
     */
    public void showRewardTipIfNeeded() {
        if (headerLayout != null) {
            if (DailyRewardManager.getInstance().hasNewReward()) {
                if (NetworkUtil.isConnected(ResourceHelper.getAppContext())) {
                    headerLayout.showRewardTip();
                    DailyRewardManager.getInstance().markRewardShown();
                }
            }
        }
    }

    public void showRewardTip() {
        if (headerLayout != null) {
            headerLayout.showRewardTip();
        }
    }

    public void dismissDayTaskDialog() {
        if (dayTaskDialog != null) {
            if (dayTaskDialog.isShowingNow()) {
                dayTaskDialog.dismissDialog();
            }
        }
    }

    /**
     * The daily badge stays on until the daily entry is checked.
     */
    public void refreshDailyBadge() {
        headerLayout.setBadge(HomeTaskType.DAYLIY, !DailyRewardManager.getInstance().isDailyChecked());
    }

    /**
     * The task badge is forced on when checked is true; otherwise it stays on until tasks are
     * checked. Example: false with tasks checked turns it off.
     */
    public void setTaskFlag(boolean checked) {
        headerLayout.setBadge(HomeTaskType.TASK, checked || !DailyRewardManager.getInstance().isTaskChecked());
    }

    public void refreshTaskBadge() {
        headerLayout.setBadge(HomeTaskType.TASK, !DailyRewardManager.getInstance().isTaskChecked());
    }

    /**
     * Works only when the footer exists. A null response sets an empty list, which clears rooms
     * shown before.
     */
    public void onVoiceRoomListLoaded(boolean succ, GetVoiceRoomListResponse.VoiceRoomListResponse rsp) {
        if (voiceLiveEntry != null) {
            if (rsp != null) {
                voiceLiveEntry.setNewData(rsp.rooms);
            } else {
                voiceLiveEntry.setNewData(new ArrayList<GetVoiceRoomListResponse.VoiceRoom>());
            }
        }
    }

}
