/*
 * Wires the home screen together: bindView builds the repository first, then RoomEntryPresenter
 * and HomePresenter, which receives that repository. bindData registers the fragment as a channel
 * handler, starts the gateway service and loads the first screen; onDestroyView undoes these.
 * RoomEntryPresenter sets a waiting flag when it sends, and onResponse handles a room answer only
 * while that flag is set. HomePresenter's timeout check runs from the send until the answer
 * arrives.
 */
package com.zenmelin.lrs.module.home;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.zenmelin.lrs.AppController;
import com.zenmelin.lrs.base.BaseFragment;
import com.zenmelin.lrs.base.ScreenSupport;
import com.zenmelin.lrs.event.EnterRoomEvent;
import com.zenmelin.lrs.event.GameMessageEvent;
import com.zenmelin.lrs.event.LiteGameMatchEvent;
import com.zenmelin.lrs.event.PermissionDeniedEvent;
import com.zenmelin.lrs.event.PlaygroundEvent;
import com.zenmelin.lrs.http.OnChannelResponse;
import com.zenmelin.lrs.manager.ProfileStorageUtil;
import com.zenmelin.lrs.module.game.create.RoomCreator;
import com.zenmelin.lrs.module.game.create.bean.RoomCreateInfo;
import com.zenmelin.lrs.module.home.repository.home.HomeRepository;
import com.zenmelin.lrs.module.home.v3.HomePresenter;
import com.zenmelin.lrs.util.DialogHelper;
import com.zenmelin.lrs.util.SocketHelper;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.communication.netty.Wire;
import com.zenmelin.wolf.common.protocol.Avalon;
import com.zenmelin.wolf.common.protocol.Csi;
import com.zenmelin.wolf.common.protocol.Draw;
import com.zenmelin.wolf.common.protocol.Live;
import com.zenmelin.wolf.common.protocol.Resp;
import com.zenmelin.wolf.common.protocol.Room;
import com.zenmelin.wolf.common.util.ToastUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * The home: a room number to enter, the game grid with its header and the voice-live footer,
 * driven by HomePresenter. It connects the room socket, sends the room requests (presenter) and
 * hands the room socket's answer to HomePresenter.onMatchResult.
 */
public class HomeFragment extends BaseFragment implements HomeView, OnChannelResponse {

    /**
     * Asked for together, with request code 1, whenever a PermissionDeniedEvent arrives.
     */
    private static final String[] GAME_PERMISSIONS = {"android.permission.RECORD_AUDIO",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE"};

    /**
     * Sends the room requests; onResponse asks it through takeAnswer whether a request is waiting.
     */
    public RoomEntryPresenter presenter;
    private HomePresenter homePresenter;
    private HomeRepository repository;
    /**
     * The "entering room" overlay used by showLoading and hideLoading; it is separate from dialog.
     */
    private final ScreenSupport loading = new ScreenSupport();
    /**
     * At most one dialog is held: showDialog closes the previous one before opening another.
     */
    private Dialog dialog;

    @Override
    public String tag() {
        return "HomeFragment";
    }

    @Override
    protected int setLayoutId() {
        return ResourceHelper.getLayoutId("fragment_home");
    }

    @Override
    protected boolean isEventBusEnable() {
        return true;
    }

    @Override
    protected void bindView(View view) {
        // The repository must exist before HomePresenter, which is given it.
        repository = new HomeRepository(this);
        presenter = new RoomEntryPresenter(this);
        // The host activity must be an AppCompatActivity, or this cast throws.
        homePresenter = new HomePresenter(this, (android.support.v7.app.AppCompatActivity) getActivity(), repository);
        homePresenter.setupRecycler(view);
        homePresenter.bindListeners();
        final EditText roomNo = view.findViewById(ResourceHelper.getViewId("et_home_room_no"));
        // The typed room number is trimmed of spaces before it is handed to EntryRoomHelper.
        view.findViewById(ResourceHelper.getViewId("btn_home_enter_room")).setOnClickListener(v ->
                EntryRoomHelper.onSearchHandle(this, 0, 0, roomNo.getText().toString().trim(), "", 0));
        view.findViewById(ResourceHelper.getViewId("tv_home_newbie_guide")).setOnClickListener(v -> {
            v.setVisibility(View.GONE);
            // The guide is hidden and recorded as seen in the profile storage.
            ProfileStorageUtil.setHomeGuideShown();
        });
    }

    @Override
    protected void bindData() {
        // Registered here and unregistered first thing in onDestroyView, so onResponse hears the
        // socket only while the view exists.
        AppController.get().registerChannelResponseHandler(this);
        SocketHelper.startGatewayService(getContext());
        repository.loadFirstEnter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resume and pause are paired with the fragment's own lifecycle.
        homePresenter.resume();
    }

    @Override
    public void onPause() {
        homePresenter.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        AppController.get().unregisterChannelResponseHandler(this);
        // Unregistered before the presenters are released, so no answer reaches a released
        // presenter.
        homePresenter.releaseHandler();
        repository.clear();
        // The overlay and the dialog are closed so neither outlives the view.
        hideLoading();
        closeDialog();
        super.onDestroyView();
    }

    public HomePresenter getHomePresenter() {
        return homePresenter;
    }

    public HomeRepository getRepository() {
        return repository;
    }

    /** A room's info answers the request that waits: the matched game opens; a refusal fails the match. */
    @Override
    public void onResponse(int code, Resp.SResponse response) {
        MessageLite message;
        try {
            // The message is decoded by its code; data that does not parse is dropped without a
            // word.
            message = Wire.parse(code, response.getData());
        } catch (InvalidProtocolBufferException unknown) {
            return;
        }
        // Any game's room info counts as an answer, whatever game type the request was for.
        boolean room = message instanceof Room.SRoomInfo || message instanceof Draw.SRoomInfo || message instanceof Csi.SRoomInfo
                || message instanceof Avalon.SRoomInfo || message instanceof Live.SRoomInfo;
        // takeAnswer runs only for room info or a refusal, because of the short circuit, so an
        // unrelated message leaves the wait in place; a second answer after the first finds
        // nothing waiting and is ignored.
        if ((room || message instanceof Room.SRoomFail) && presenter.takeAnswer()) {
            // The answer came, so the time-out must not fire as well.
            homePresenter.cancelTimeoutCheck();
            hideLoading();
            if (room) {
                homePresenter.onMatchResult(message, true);
            } else {
                homePresenter.onMatchResult(null, false);
                // The refusal's reason is shown after the match is reported as failed.
                showMessage(((Room.SRoomFail) message).getReason());
            }
        }
    }

    // HomeView

    @Override
    public void showMessage(String msg) {
        ToastUtil.show(getContext(), msg);
    }

    @Override
    public void showLoading(String msg) {
        // A fragment with no activity shows nothing.
        if (getActivity() != null) loading.showLoading(getActivity(), msg, true);
    }

    @Override
    public void hideLoading() {
        loading.hideLoading();
    }

    /** The room chosen in the create dialog is opened; else the game chosen last is matched. */
    @Override
    public void startGame() {
        RoomCreateInfo info = RoomCreator.Companion.getCreateInfo();
        if (info != null) {
            // The create info is cleared before use, so it is consumed once and a later startGame
            // falls through to matching.
            RoomCreator.Companion.setCreateInfo(null);
            presenter.createRoom(info);
        } else if (repository.getPendingRoom() != null) {
            // With neither a create choice nor a pending room, nothing happens.
            EntryRoomHelper.onLiteMatchHandle(this, new LiteGameMatchEvent(repository.getPendingRoom(), 0));
        }
    }

    @Override
    public void hideMatchingDialog() {
        hideLoading();
    }

    @Override
    public void showNewbieGuide() {
        getView().findViewById(ResourceHelper.getViewId("tv_home_newbie_guide")).setVisibility(View.VISIBLE);
    }

    // What EntryRoomHelper uses

    public void showDialog(String msg, boolean cancelable) {
        closeDialog();
        // The dialog's cancelable flag decides whether the user can dismiss it.
        dialog = DialogHelper.showLoadingDialog(getActivity(), msg, cancelable);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void onDialogDismissed() {
        // closeDialog leaves the field set; only this callback clears it.
        dialog = null;
    }

    public void closeDialog() {
        DialogHelper.dismissDialog(dialog);
    }

    // Events

    @Subscribe
    public void onEnterRoom(EnterRoomEvent event) {
        // The event's game type, room number, password and source are passed on unchanged.
        EntryRoomHelper.onSearchHandle(this, 0, event.gameType, event.roomNo, event.password, event.from);
    }

    @Subscribe
    public void onGameMessage(GameMessageEvent event) {
        homePresenter.onGameMessage(event);
    }

    @Subscribe
    public void onLiteMatch(LiteGameMatchEvent event) {
        homePresenter.onLiteMatchEvent(event);
    }

    @Subscribe
    public void onPlayground(PlaygroundEvent event) {
        homePresenter.onPlaygroundEvent(event);
    }

    /** The games need these permissions: they are asked for, and the player taps again. */
    @Subscribe
    public void onPermissionDenied(PermissionDeniedEvent event) {
        requestPermissions(GAME_PERMISSIONS, 1);
    }
}
