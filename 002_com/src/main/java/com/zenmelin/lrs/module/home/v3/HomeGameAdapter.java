/*
 * Holds a fixed list of grid cells built in the constructor and binds each cell's icon and name
 * into the item layout. The grid can ask getItemSpanSize for each cell's width. The zone cell is
 * chosen once from the stored zone; it can be changed later through ZoneItem's setters and redrawn
 * with refreshNotifyItemChanged, which turns a data position into an adapter position.
 */
package com.zenmelin.lrs.module.home.v3;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenmelin.lrs.manager.ProfileStorageUtil;
import com.zenmelin.wolf.common.ResourceHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The home's game grid: create and match, the zone switch (at position 2) and the music, the
 * games, and the voice rooms. Each cell shows its icon and name.
 */
public class HomeGameAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public HomeGameAdapter() {
        // Each row's widths add up to the grid's 374 spans: 187 plus 187 for the pairs, and 125
        // plus 125 plus 124 for the three room types.
        super(ResourceHelper.getLayoutId("item_home_game"), new ArrayList<>(Arrays.asList(
                new GameEntryItem("创建房间", icon("home_create"), 187, 0),
                new GameEntryItem("快速匹配", icon("home_match"), 187, 1),
                ProfileStorageUtil.getZone() == 2 ? new ZoneItem(3, icon("ui_icon_putong"), 187) : new ZoneItem(4, icon("ui_icon_shaonian"), 187),
                new ZoneItem(5, icon("home_music"), 187),
                new RoomTypeItem("狼人杀", icon("home_wolf"), 125, 1),
                new RoomTypeItem("你画我猜", icon("home_draw"), 125, 5),
                new RoomTypeItem("犯罪现场", icon("home_crime"), 124, 6),
                new GameEntryItem("沉默狼人", icon("home_silent"), 187, 12),
                new GameEntryItem("语音房", icon("home_voice"), 187, 8))));
    }

    private static int icon(String name) {
        return ResourceHelper.getDrawableId(name);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Casts each item to GameLaunchItem; the list built above holds only cells of that type.
        GameLaunchItem cell = (GameLaunchItem) item;
        helper.setImageResource(ResourceHelper.getViewId("iv_home_game_icon"), cell.getIconRes());
        helper.setText(ResourceHelper.getViewId("tv_home_game_name"), cell.getName());
    }

    /** The cell's width in spans (the grid has 374). */
    public int getItemSpanSize(int position) {
        Object item = getItem(position);
        // Any item that is not a GameLaunchItem takes the whole row of 374 spans.
        return item instanceof GameLaunchItem ? ((GameLaunchItem) item).getSpanSize() : 374;
    }

    /** Redraws the cell at this data position. */
    public void refreshNotifyItemChanged(int position) {
        // When a header with children is present, adapter positions run one ahead of data
        // positions; for example, data position 2 redraws adapter position 3.
        notifyItemChanged(position + (getHeaderLayout() == null || getHeaderLayout().getChildCount() == 0 ? 0 : 1));
    }
}
