/*
 * Builds the room list in the constructor: the adapter starts empty, RoomConfigManager's rooms
 * load on an io thread and arrive on the main thread through setNewData, and dismissing the dialog
 * disposes that load. Each tap sets RoomCreator's create info and then passes the tap on to the
 * listener.
 */
package com.zenmelin.lrs.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.lrs.listener.ItemClickListener;
import com.zenmelin.lrs.manager.RoomConfigManager;
import com.zenmelin.lrs.module.game.create.RoomCreator;
import com.zenmelin.lrs.module.game.create.bean.RoomCreateInfo;
import com.zenmelin.lrs.module.home.model.RoomEntry;
import com.zenmelin.wolf.common.ResourceHelper;
import com.zenmelin.wolf.common.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The home's room picker: the kinds of room of the server's config, a tap hands the room to the
 * home's click listener. In the create picker the tapped room is also the one to open
 * (RoomCreator); in the match picker none is. It fades out when closed.
 */
public class HomeGameAnimationDialog extends Dialog {

    private final Disposable loading;

    public HomeGameAnimationDialog(Context context, String title, final ItemClickListener listener, final boolean create) {
        super(context);
        setContentView(ResourceHelper.getLayoutId("dialog_home_game"));
        ((TextView) findViewById(ResourceHelper.getViewId("tv_home_game_dialog_title"))).setText(title);
        final BaseQuickAdapter<RoomEntry, BaseViewHolder> adapter = new BaseQuickAdapter<RoomEntry, BaseViewHolder>(
                ResourceHelper.getLayoutId("item_home_room")) {
            @Override
            protected void convert(BaseViewHolder helper, RoomEntry item) {
                // The info line takes the first case that applies: the open time for a locked
                // room, else a minimum level, else a maximum, else nothing; minLevel 10 gives
                // "LV.10以上" even when maxLevel is set too.
                String info = item.locked ? "开放时间 " + item.openTime
                        : item.minLevel > 0 ? "LV." + item.minLevel + "以上" : item.maxLevel > 0 ? "LV." + item.maxLevel + "以下" : "";
                helper.setText(ResourceHelper.getViewId("tv_home_room_name"), item.name);
                helper.setText(ResourceHelper.getViewId("tv_home_room_info"), info);
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            RoomEntry entry = adapter.getItem(position);
            // The create info is set before the listener runs, so the listener can read it; the
            // match picker sets it to null so no earlier choice stays in place.
            RoomCreator.Companion.setCreateInfo(create ? new RoomCreateInfo(entry.gameType, entry.subType) : null);
            listener.onItemClick(a, view, position);
        });
        RecyclerView rooms = findViewById(ResourceHelper.getViewId("rv_home_game_dialog_rooms"));
        rooms.setLayoutManager(new LinearLayoutManager(context));
        rooms.setAdapter(adapter);
        loading = RoomConfigManager.getInstance().all().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(adapter::setNewData, error -> ToastUtil.show("房间列表加载失败"));
        // Disposing on dismiss stops a late result from reaching the adapter of a closed dialog.
        setOnDismissListener(d -> loading.dispose());
    }

    public void dismissWithAnim() {
        // Fades the whole window over 200 ms and dismisses only when the fade ends.
        getWindow().getDecorView().animate().alpha(0f).setDuration(200).withEndAction(this::dismiss).start();
    }
}
