/*
 * Builds one guide layout three ways: the game constructors pick title and text by game type and
 * report the guide done to HomeRepository when the player starts, while the home constructor only
 * closes. build fills the layout, and button finds its button afresh on each call.
 */
package com.zenmelin.lrs.widget.dialog;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.zenmelin.lrs.listener.HomeCallback;
import com.zenmelin.lrs.module.home.model.RoomEntry;
import com.zenmelin.lrs.module.home.repository.home.HomeRepository;
import com.zenmelin.wolf.common.ResourceHelper;

/**
 * How to play: a game's guide before its first game (its button starts the game, and the guide is
 * not shown again), or the home's guide.
 */
public class GuideCompatDialog extends Dialog {

    /** A game type's guide, before the game chosen by type. */
    public GuideCompatDialog(final int type, AppCompatActivity activity, final HomeRepository repository, int mode) {
        super(activity);
        build(title(type), rule(type), "开始游戏");
        button().setOnClickListener(v -> {
            // The dialog closes before the repository is told, so whatever onGuideDone starts
            // comes after the guide is gone.
            dismiss();
            repository.onGuideDone(type);
        });
    }

    /** The guide of a room's game, before that room. */
    public GuideCompatDialog(AppCompatActivity activity, HomeRepository repository, RoomEntry entry, int mode) {
        // Only the room's game type matters to the guide.
        this(entry.gameType, activity, repository, mode);
    }

    /** The home's guide. */
    public GuideCompatDialog(AppCompatActivity activity, HomeCallback callback, boolean home) {
        super(activity);
        build("首页指南", "「创建房间」开一个新房间等朋友加入；「快速匹配」直接加入一局；也可以输入房间号进入房间。", "知道了");
        button().setOnClickListener(v -> dismiss());
    }

    private void build(String title, String text, String button) {
        // setContentView comes first, because the findViewById calls below look inside the layout
        // it sets.
        setContentView(ResourceHelper.getLayoutId("dialog_home_guide"));
        ((TextView) findViewById(ResourceHelper.getViewId("tv_home_guide_title"))).setText(title);
        ((TextView) findViewById(ResourceHelper.getViewId("tv_home_guide_text"))).setText(text);
        button().setText(button);
    }

    private TextView button() {
        return findViewById(ResourceHelper.getViewId("btn_home_guide_ok"));
    }

    private static String title(int type) {
        // Types other than 1, 5, 6 and 12 fall back to a general title, and rule does the same for
        // the text, so an unknown type still shows a guide.
        switch (type) {
            case 1: return "狼人杀";
            case 5: return "你画我猜";
            case 6: return "犯罪现场";
            case 12: return "沉默狼人";
            default: return "玩法说明";
        }
    }

    private static String rule(int type) {
        switch (type) {
            case 1: return "天黑请闭眼：狼人每晚袭击一人，好人白天发言投票，找出所有狼人即获胜。";
            case 5: return "轮流作画，其他人猜词，猜得越快得分越高。";
            case 6: return "每人拿到一个身份，搜集线索、互相质询，找出凶手。";
            case 12: return "不能说话的狼人杀：只用投票和行动找出狼人。";
            default: return "进入房间，和大家一起玩。";
        }
    }
}
