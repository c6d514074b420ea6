/*
 * Shows a user's profile, either the signed-in user's own or another user's, and offers follow,
 * chat, gift and edit actions. parseIntent reads the extras first. initData then decides whether
 * the profile is the user's own and either asks the presenter for the profile or renders a profile
 * passed in the intent. initListener reads the self flag that initData sets, so it must run after
 * initData. The presenter reports back through onUserDetailResult and onRelationResult. Those fill
 * the shared detail field, which every click handler checks for null. EventBus relation events
 * keep the follow button in step with changes made elsewhere, and a blacklist event closes the
 * screen.
 */
package com.zenmelin.lrs.module.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.zenmelin.lrs.base.BaseMvpActivity;
import com.zenmelin.lrs.base.mvp.BasePresenter;
import com.zenmelin.lrs.event.BlackListEvent;
import com.zenmelin.lrs.event.RelationChangeEvent;
import com.zenmelin.lrs.http.result.UserResponse;
import com.zenmelin.lrs.manager.UserManager;
import com.zenmelin.lrs.manager.core.CoreManager;
import com.zenmelin.lrs.module.home.ChatActivity;
import com.zenmelin.lrs.module.home.FriendListActivity;
import com.zenmelin.lrs.module.home.model.BannerImageLoader;
import com.zenmelin.lrs.module.home.model.ChatOne;
import com.zenmelin.lrs.module.present.PersonPopItem;
import com.zenmelin.lrs.module.present.PresentDialogFragment;
import com.zenmelin.lrs.module.usercenter.contract.UserDetailContract;
import com.zenmelin.lrs.module.usercenter.presenter.UserDetailPresenterImpl;
import com.zenmelin.lrs.util.TimeFormatUtil;
import com.zenmelin.lrs.widget.WFTextView;
import com.zenmelin.lrs.widget.WolfImageView;
import com.zenmelin.wolf.common.ResourceUtil;
import com.zenmelin.wolf.common.util.DensityUtil;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserDetailActivity extends BaseMvpActivity<UserDetailContract.UserDetailPresenter> implements UserDetailContract.UserDetailView {

    /**
     * Comes from the intent and supplies a name and id to show before the full profile arrives.
     * When present, it takes precedence over a detail extra.
     */
    private ChatOne chatOne;
    /**
     * Stays null until it is passed in or loaded, and each successful load replaces it. Handlers
     * that need it show a toast or do nothing while it is null.
     */
    private UserResponse.DetailResponse detail;

    private TextView nicknameView;
    private TextView identityView;
    private TextView ageView;
    private TextView signView;
    private TextView cityView;
    private TextView distanceView;
    private TextView oftenView;
    private TextView flowView;
    private TextView fansView;
    private TextView scoreView;

    private TextView text01View;


    private WFTextView followButton;
    private WFTextView presentButton;
    private WolfImageView moreButton;

    /**
     * When true, the screen is treated as the user's own profile whatever id is shown, and the
     * edit button is made visible.
     */
    private boolean editable;
    private Banner banner;

    /**
     * Set in initData. It decides whether the fans and follow counts open friend lists and whether
     * following or chatting is refused.
     */
    private boolean self;
    /**
     * Chooses whether the more button opens the edit screen or the more-actions screen.
     */
    private int moreMode = 0; // 0自己 1他人
    /**
     * Written only by updateFollowButton, from the relation value, and read by the follow button's
     * click handler.
     */
    private int friendState = 0; // 0关注 1发消息

    // 房间号
    private String roomNo;

    /**
     * Hands the base class the same presenter that createPresenter builds.
     */
    @Override
    public BasePresenter providePresenter() {
        return createPresenter();
    }

    public UserDetailContract.UserDetailPresenter createPresenter() {
        return new UserDetailPresenterImpl(this);
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutId("activity_user_detail");
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Makes the status bar transparent with light icons and pushes the back button down by the
        // status bar height so the two don't overlap.
        ImmersionBar.with(this)
                    .transparentStatusBar()
                    .statusBarDarkFont(false)
                    .titleBarMarginTop(ResourceUtil.getViewId("btn_back"))
                    .init();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        nicknameView = findViewById(ResourceUtil.getViewId("nickname"));
        followButton = findViewById(ResourceUtil.getViewId("btn_follow"));
        moreButton = findViewById(ResourceUtil.getViewId("btn_more"));
        presentButton = findViewById(ResourceUtil.getViewId("btn_present"));
        ageView = findViewById(ResourceUtil.getViewId("ageView"));
        fansView = findViewById(ResourceUtil.getViewId("fansView"));
        flowView = findViewById(ResourceUtil.getViewId("flowView"));
        oftenView = findViewById(ResourceUtil.getViewId("oftenView"));
        signView = findViewById(ResourceUtil.getViewId("signView"));
        cityView = findViewById(ResourceUtil.getViewId("cityView"));
        distanceView = findViewById(ResourceUtil.getViewId("distanceView"));
        identityView = findViewById(ResourceUtil.getViewId("identityView"));
        text01View = findViewById(ResourceUtil.getViewId("text01"));

        scoreView = findViewById(ResourceUtil.getViewId("text03"));
        banner = findViewById(ResourceUtil.getViewId("banner"));
    }

    @Override
    protected void parseIntent(Intent intent, Bundle savedInstanceState) {
        super.parseIntent(intent, savedInstanceState);
        // Missing extras read as false or null, which leads initData to the own-profile branch.
        editable = intent.getBooleanExtra("editable", false);
        chatOne = intent.getParcelableExtra("chatOne");
        detail = intent.getParcelableExtra("detail");
        roomNo = intent.getStringExtra("roomNo");
    }

    @Override
    protected void initData() {
        banner.setImageLoader(new BannerImageLoader(1));
        // The id is chosen in this order: chatOne's id, then detail's user id, and with neither
        // extra the signed-in user's own id.
        String otherUserId = null;
        if (chatOne != null) {
            nicknameView.setText(chatOne.nickname);
            identityView.setText(String.format("ID:%s", chatOne.userId));
            otherUserId = chatOne.userId;
        }
        else if (detail != null) {
            nicknameView.setText(detail.user.nickname);
            identityView.setText(String.format("ID:%s", detail.user.id));
            otherUserId = detail.user.id;
        }
        else {
            otherUserId = UserManager.getInstance().getUserId();
        }
        // Self when editable, or when the chosen id equals the signed-in id. For example, a
        // chatOne carrying the user's own id gives self true but a hidden edit button, because
        // editable is false.
        if (editable || UserManager.getInstance().getUserId().equals(otherUserId)) {
            self = true;
            moreButton.setImageResource(ResourceUtil.getDrawableId("ui_btn_xiugai"));
            moreButton.setVisibility(editable ? View.VISIBLE : View.GONE);
            presentButton.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);
            moreMode = 0;
            // The own avatars come from the signed-in user record, not from detail. A later
            // onUserDetailResult replaces them through banner.update.
            List<String> avatars = presenter.getAvatarList(UserManager.getInstance().getUser().avatar);
            banner.setImages(avatars);
            banner.start();
        }
        else {
            self = false;
            moreButton.setVisibility(View.VISIBLE);
            presentButton.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.VISIBLE);
            moreButton.setImageResource(ResourceUtil.getDrawableId("ui_btn_gengduo"));
            moreMode = 1;
        }
        // A passed-in profile is rendered at once with no request. Otherwise the chosen id is
        // loaded, and the result arrives in onUserDetailResult.
        if (detail == null) {
            presenter.loadUserDetail(otherUserId);
        }
        else {
            onUserDetailResult(detail, null);
        }
    }

    @Override
    protected void initListener() {
        findViewById(ResourceUtil.getViewId("btn_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        presentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPresentDialog();
            }
        });

        // Only one's own counts open friend lists, 1 for fans and 0 for follows. For other users
        // the listeners are cleared.
        if (self) {
            fansView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendListActivity.start(context, 1);
                }
            });
            flowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendListActivity.start(context, 0);
                }
            });
        }
        else {
            fansView.setOnClickListener(null);
            flowView.setOnClickListener(null);
        }

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (friendState == 0) {
                    if (self) {
                        showToast("不能关注自己");
                    }
                    else {
                        if (detail != null) {
                            int relation = detail.user.relation;
                            // Relation 1 or 2 counts as already following, so the tap unfollows.
                            // Any other value follows. For example, relation 0 gives follow true.
                            boolean follow = relation != 1 && relation != 2;
                            presenter.changeRelation(follow, detail.user.id, roomNo);
                        }
                    }
                }
                else {
                    if (self) {
                        showToast("不能与自己聊天");
                    }
                    else {
                        // Chatting needs the loaded profile, and a tap before it arrives does
                        // nothing. The new chat target carries the profile's extra data.
                        if (detail != null) {
                            UserResponse.UserDetail userDetail = detail.user;
                            ChatOne chatOne = ChatOne.create(userDetail.avatar,
                                    userDetail.nickname, userDetail.id).withExtra(detail.extra);
                            ChatActivity.start(context, chatOne);
                        }
                    }
                }
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 0 the edit screen needs a loaded profile. Mode 1 opens the more-actions
                // screen with the current detail and room number.
                if (moreMode == 0) {
                    if (detail == null) {
                        showToast("用户信息不存在");
                    }
                    else {
                        UserDetailEditActivity.start(context, detail);
                    }
                }
                else {
                    UserDetailMoreActivity.start(context, detail, roomNo);
                }
            }
        });
    }

    private void showPresentDialog() {
        if (detail == null) {
            showToast("用户信息不存在");
        }
        else {
            // Gifts are allowed only for relation 1 or 2. Otherwise a toast asks the user to
            // follow first. The dialog gets a one-element list holding just this user.
            if (detail.user.relation == 1 || detail.user.relation == 2) {
                PresentDialogFragment pop = PresentDialogFragment.newInstance(1, null,
                        new ArrayList<PersonPopItem>(Collections.singletonList(PersonPopItem.
                                create(detail.user.id, detail.user.nickname, detail.user.avatar).withExtra(detail.extra))));
                pop.show(getSupportFragmentManager(), "present");
            }
            else {
                showToast("关注后才能给对方送礼");
            }
        }
    }

    @Override
    public void onUserDetailResult(UserResponse.DetailResponse detail, String msg) {
        // A null result means the load failed, so the message is shown and the screen closes
        // rather than showing stale fields.
        if (detail == null) {
            showToast(msg);
            finish();
        }
        else {
            this.detail = detail;
            UserResponse.UserDetail userDetail = detail.user;

            nicknameView.setText(detail.user.nickname);
            updateFollowButton(userDetail.relation);

            // Sex 0 and 1 get their own icons, and any other value gets the third icon. Bounds
            // must be set by hand because setCompoundDrawables, unlike the intrinsic-bounds
            // variant, draws nothing without them.
            Drawable icon = getResources().getDrawable(userDetail.sex == 0 ? ResourceUtil.getDrawableId("ui_icon_nan") : (userDetail.sex == 1 ? ResourceUtil.getDrawableId("ui_icon_nv") : ResourceUtil.getDrawableId("ui_icon_nannv")));
            icon.setBounds(0,0, DensityUtil.dp2px(context, 36f), DensityUtil.dp2px(context, 38f));
            nicknameView.setCompoundDrawables(null, null, icon, null);

            // A city that is empty or only whitespace shows a placeholder name. Otherwise the
            // untrimmed city is shown.
            String city = TextUtils.isEmpty(userDetail.getCity().trim()) ? "火星" : userDetail.getCity();
            cityView.setText(city);
            // An empty distance hides its view, any other shows it. The text is still set.
            if (TextUtils.isEmpty(userDetail.getDistance())) {
                distanceView.setVisibility(View.GONE);
            } else {
                distanceView.setVisibility(View.VISIBLE);
            }
            distanceView.setText(userDetail.getDistance());
            identityView.setText(String.format("ID:%s", userDetail.id));
            // The default locale formats the age digits.
            ageView.setText(String.format(Locale.getDefault(),"%d岁", userDetail.getAge()));
            signView.setText(userDetail.signStr);
            oftenView.setText(presenter.formatOftenTime(userDetail.oftenStart, userDetail.oftenEnd));
            flowView.setText(TimeFormatUtil.formatNumber(detail.followCount));
            fansView.setText(TimeFormatUtil.formatNumber(detail.fansCount));

            // The banner shows the avatar first, then the albums. Seven is only an initial
            // capacity. For example, three album images give four banner pages, and null albums
            // give just the avatar.
            List<String> albums = new ArrayList<>(7);
            List<String> extra = this.detail.user.albums == null ? new ArrayList<String>() : this.detail.user.albums;
            albums.add(this.detail.user.avatar);
            albums.addAll(extra);
            banner.update(albums);

            scoreView.setText(String.format(Locale.getDefault(), "%d分", userDetail.score));
        }
    }

    /**
     * This and the two handlers below take a View so they fit a click-listener signature, and each
     * refuses with a toast until a profile is loaded.
     */
    public void onUserStatClick(View view) {
        if (detail == null) {
            showToast("用户资料获取失败");
        }
        else {
            UserCombatGainsActivity.start(context, detail.stats);
        }
    }

    public void onUserCreditClick(View view) {
        if (detail == null) {
            showToast("用户资料获取失败");
        }
        else {
            UserDetailCreditActivity.start(context, detail);
        }
    }

    public void onRecentPresentClick(View view) {
        if (detail == null) {
            showToast("用户资料获取失败");
        }
        else {
            RecentGiftActivity.start(context, detail.user.id);
        }
    }

    @Override
    public void onRelationResult(int relation, String message) {
        // -1 signals failure and only shows the message. On success the event is posted before the
        // local update, so onRelationEvent in this screen also receives it and sets the same
        // relation again.
        if (relation == -1) {
            showToast(message);
        }
        else {
            if (detail != null) {
                EventBus.getDefault().post(new RelationChangeEvent(detail.user.id, relation));
                detail.user.relation = relation;
                updateFollowButton(detail.user.relation);
            }
        }
    }

    /**
     * Relation 1 or 2 switches the button to messaging and sets friendState to 1. Any other value
     * switches it to following and sets friendState to 0.
     */
    public void updateFollowButton(int relation) {
        if (relation == 1 || relation == 2) {
            followButton.setText("发消息");
            friendState = 1;
        }
        else {
            followButton.setText("关注");
            friendState = 0;
        }
    }

    @Override
    protected void onDestroy() {
        // Page and status-bar teardown run before the superclass's onDestroy.
        CoreManager.getInstance().onPageDestroy();
        ImmersionBar.with(this).destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 with RESULT_OK reloads the profile by the current detail's user id, so
        // the returned changes are shown.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            presenter.loadUserDetail(detail.user.id);
        }
    }

    @Override
    protected boolean useEventBus() {
        // Returning true opts this screen into the two subscriber methods below.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlackEvent(BlackListEvent blackListEvent) {
        if (!isFinishing()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelationEvent(RelationChangeEvent relationChangeEvent) {
        // Events with a null id, or for another user, are ignored. A matching one updates the
        // cached relation and the button.
        if (relationChangeEvent.userId != null) {
            if (detail != null && relationChangeEvent.userId.equals(detail.user.id)) {
                detail.user.relation = relationChangeEvent.relation;
                updateFollowButton(detail.user.relation);
            }
        }
    }

    /**
     * Each chatOne overload leaves detail null, so the profile is fetched by id. The overload that
     * takes a profile renders it directly without a request.
     */
    public static void start(Context context, ChatOne chatOne) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("chatOne", chatOne);
        context.startActivity(intent);
    }

    public static void start(Context context, ChatOne chatOne, boolean editable) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("chatOne", chatOne);
        intent.putExtra("editable", editable);
        context.startActivity(intent);
    }

    public static void start(Context context, ChatOne chatOne, boolean editable, String roomNo) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("chatOne", chatOne);
        intent.putExtra("editable", editable);
        intent.putExtra("roomNo", roomNo);
        context.startActivity(intent);
    }

    public static void start(Context context, UserResponse.DetailResponse detail) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("detail", detail);
        context.startActivity(intent);
    }

}
