/*
 * Declares the app's backend HTTP endpoints as a Retrofit interface. Each method's verb annotation
 * and path, together with its @Path, @Query, @Field and @Body parameters, describes one request,
 * and Retrofit builds the implementation at runtime by reading these annotations. Most replies are
 * parsed by the configured converter into Result, with CursorResult inside for cursor-paged lists,
 * while the @Url fetches that return ResponseBody hand back the raw body. Observable and Flowable
 * methods need an RxJava 2 call adapter on the Retrofit instance, whereas draw returns a plain
 * Call. The interface holds no state and imposes no call order.
 */
package com.zenmelin.lrs.http.service;

import android.support.annotation.Keep;

import com.zenmelin.lrs.http.CursorResult;
import com.zenmelin.lrs.http.Result;
import com.zenmelin.lrs.http.request.ChattingBody;
import com.zenmelin.lrs.http.request.BuyGoodsBody;
import com.zenmelin.lrs.http.request.GroupChatBody;
import com.zenmelin.lrs.http.request.CommentBody;
import com.zenmelin.lrs.http.request.EchoBody;
import com.zenmelin.lrs.http.request.FeedbackRequest;
import com.zenmelin.lrs.http.request.FollowBody;
import com.zenmelin.lrs.http.request.UserInfoBody;
import com.zenmelin.lrs.http.request.LocationBody;
import com.zenmelin.lrs.http.request.PresentBody;
import com.zenmelin.lrs.http.request.FamilyRole;
import com.zenmelin.lrs.http.request.ProsecuteParams;
import com.zenmelin.lrs.http.request.PraiseBody;
import com.zenmelin.lrs.http.request.PublishBody;
import com.zenmelin.lrs.http.request.QiniuIdentityBody;
import com.zenmelin.lrs.http.request.QiniuTokenBody;
import com.zenmelin.lrs.http.request.LoginBody;
import com.zenmelin.lrs.http.request.NewUserBody;
import com.zenmelin.lrs.http.request.InviteCodeBody;
import com.zenmelin.lrs.http.request.RechargeStatBody;
import com.zenmelin.lrs.http.request.UseGoodsBody;
import com.zenmelin.lrs.http.request.UserSettingBody;
import com.zenmelin.lrs.http.body.FamilyApplyBody;
import com.zenmelin.lrs.http.body.FamilyBaseBody;
import com.zenmelin.lrs.http.body.FamilyDescNoticeBody;
import com.zenmelin.lrs.http.result.AccountDetail;
import com.zenmelin.lrs.http.result.AdvanceGetBiz;
import com.zenmelin.lrs.http.result.BagpackResponse;
import com.zenmelin.lrs.http.result.BannerResponse;
import com.zenmelin.lrs.http.result.ChatBubbleResponse;
import com.zenmelin.lrs.http.result.CommentInfo;
import com.zenmelin.lrs.http.result.CoupleRankResponse;
import com.zenmelin.lrs.http.result.DecorationResponse;
import com.zenmelin.lrs.http.result.FamilyDetailResponse;
import com.zenmelin.lrs.http.result.FamilyNotice;
import com.zenmelin.lrs.http.result.LuckyDrawResp;
import com.zenmelin.lrs.http.result.LuckyWheelConfig;
import com.zenmelin.lrs.http.result.RankResponse;
import com.zenmelin.lrs.http.result.UseGoodsResult;
import com.zenmelin.lrs.http.result.UserResponse;
import com.zenmelin.lrs.http.result.RoomLockResponse;
import com.zenmelin.lrs.http.result.LoginResponse;
import com.zenmelin.lrs.http.result.ExpressResponse;
import com.zenmelin.lrs.http.result.MedalInfo;
import com.zenmelin.lrs.http.result.DynamicPost;
import com.zenmelin.lrs.http.result.SocialRecord;
import com.zenmelin.lrs.http.result.PublishResult;
import com.zenmelin.lrs.http.result.PunishConfig;
import com.zenmelin.lrs.http.result.QiniuResult;
import com.zenmelin.lrs.http.result.GuideStepResult;
import com.zenmelin.lrs.http.result.GiftHistoryResponse;
import com.zenmelin.lrs.http.result.ReceiveResponse;
import com.zenmelin.lrs.http.result.FirstEnterResult;
import com.zenmelin.lrs.http.result.RoomListResponse;
import com.zenmelin.lrs.http.result.LuckyReward;
import com.zenmelin.lrs.http.result.StoreResponse;
import com.zenmelin.lrs.http.result.TaskListResult;
import com.zenmelin.lrs.http.result.CoupleInfo;
import com.zenmelin.lrs.http.result.CreditInfo;
import com.zenmelin.lrs.http.result.BlackList;
import com.zenmelin.lrs.http.result.LoginActivityResponse;
import com.zenmelin.lrs.http.result.DiamondResponse;
import com.zenmelin.lrs.http.result.MailResponse;
import com.zenmelin.lrs.http.result.FamilyResponse;
import com.zenmelin.lrs.http.result.FriendResponse;
import com.zenmelin.lrs.http.result.AdRewardConfig;
import com.zenmelin.lrs.http.result.AdRewardResult;
import com.zenmelin.lrs.http.result.ShopResponse;
import com.zenmelin.lrs.http.result.SongDetail;
import com.zenmelin.lrs.http.result.GoodsResponse;
import com.zenmelin.lrs.http.result.NewResponse;
import com.zenmelin.lrs.http.result.HelpVideoResponse;
import com.zenmelin.lrs.http.result.IpResponse;
import com.zenmelin.lrs.manager.db.pojo.UserCell;
import com.zenmelin.lrs.module.game.help.GameGuide;
import com.zenmelin.lrs.module.game.live.data.CertificationBody;
import com.zenmelin.lrs.module.game.live.data.CertificationResponse;
import com.zenmelin.lrs.module.game.live.data.LiveRankListResponse;
import com.zenmelin.lrs.module.game.live.data.MusicSearchRequest;
import com.zenmelin.lrs.module.present.PresentConfig;
import com.zenmelin.lrs.module.wedding.data.DivorceInfo;
import com.zenmelin.lrs.module.wedding.data.LoverNestInfoResponse;
import com.zenmelin.lrs.module.wedding.data.WeddingBookingItem;
import com.zenmelin.lrs.module.wedding.data.RingBody;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Keeps the interface and all its annotated methods from being stripped or renamed by code
 * shrinking, because Retrofit finds every endpoint by reflecting over these method annotations at
 * runtime.
 */
@Keep
public interface ApiService {

    /**
     * Two overloads share this PUT to v1/users and differ only in the body type. Retrofit tells
     * them apart by Java signature, so what the converter writes depends on whether a UserInfoBody
     * or a UserSettingBody is passed.
     */
    @PUT("v1/users")
    Observable<Result<Object>> update(@Body UserInfoBody body);

    @PUT("v1/users")
    Observable<Result<Object>> update(@Body UserSettingBody body);

    /**
     * 设置推送渠道
     */
    @POST("v1/push/channel")
    Observable<Result<Object>> setPushChannel(@Query("channel") String channel);

    /**
     * 设置别名
     */
    @POST("v1/push/alias")
    Observable<Result<Object>> setAlias(@Query("regId") String regId);

    /**
     * 取消别名
     */
    @DELETE("v1/push/alias")
    Observable<Result<Object>> unSetAlias(@Query("regId") String regId);

    /**
     * 更新登录城市
     */
    @PUT("v1/location")
    Observable<Result<Object>> uploadLocation(@Body LocationBody body);

    /**
     * 匹配地区
     */
    @PUT("/v1/users/zone")
    Observable<Result<Map<String, Integer>>> updateMatchZone(@Body Map<String, Object> params);

    /**
     * 上报首个游戏类型
     */
    @GET("v1/guide/chooseGame")
    Observable<Result<Object>> uploadFirstGameType(@Query("game") int game);

    /**
     * 点击通知进入
     */
    @POST("v1/stat/push")
    Observable<Result<Object>> clickNotifyBi(@Query("lrsAppId") int lrsAppId, @Query("type") int type);

    /**
     * 推送信息设置按钮点击
     *
     * @param open 是否打开
     */
    @POST("v1/setting/push")
    Observable<Result<Object>> notifySettingBi(@Query("open") boolean open, @Query("type") int type);

    @POST("v1/friendship/black/{uid}")
    Observable<Result<Object>> black(@Path("uid") String uid);

    /**
     * Cursor paging: a null next is dropped from the query, so blacks(null, 20) requests
     * v1/friendship/blacks?count=20. count is always sent because an int cannot be null.
     */
    @GET("v1/friendship/blacks")
    Observable<Result<CursorResult<BlackList.BlackUser>>> blacks(@Query("next") String next, @Query("count") int count);

    /**
     * Uses the same cursor scheme as blacks. follower and following differ only in the last path
     * segment, and both parse pages of FriendSimple.
     */
    @GET("v1/friendship/follower")
    Observable<Result<CursorResult<FriendResponse.FriendSimple>>> follower(@Query("next") String next,
                                                                           @Query("count") int count);

    @GET("v1/friendship/following")
    Observable<Result<CursorResult<FriendResponse.FriendSimple>>> following(@Query("next") String next,
                                                                            @Query("count") int count);

    /**
     * Sends neither next nor count, so every call issues the same bare GET to
     * v1/friendship/friends, and any paging can come only from the CursorResult in the reply.
     */
    @GET("v1/friendship/friends")
    Observable<Result<CursorResult<FriendResponse.FriendSimple>>> online();

    /**
     * 大厅找友首页，获取当前在线用户列表。
     */
    @GET("v1/find/in_room")
    Observable<Result<CursorResult<FriendResponse.FriendSimple>>> getHomeUserList(@Query("count") int count);

    /**
     * Here count travels in the path rather than the query, so allOnline(20) requests
     * v1/friendship/online_users/20. The reply is a single OnlineUser object, not a cursor page.
     */
    @GET("v1/friendship/online_users/{count}")
    Observable<Result<FriendResponse.OnlineUser>> allOnline(@Path("count") int count);

    /**
     * follow posts a FollowBody, while unfollow below sends the uid in the path with DELETE. Both
     * parse the same RelationData type that relation(uid) returns.
     */
    @POST("v1/friendship/follow")
    Observable<Result<FriendResponse.RelationData>> follow(@Body FollowBody body);

    @DELETE("v1/friendship/follow/{uid}")
    Observable<Result<FriendResponse.RelationData>> unfollow(@Path("uid") String uid);

    @GET("v1/friendship/relations/{uid}")
    Observable<Result<FriendResponse.RelationData>> relation(@Path("uid") String uid);

    /**
     * Unblocking is a DELETE on the unBlack path with the uid substituted. It is the counterpart
     * of the POST in black.
     */
    @DELETE("v1/friendship/unBlack/{uid}")
    Observable<Result<Object>> unblack(@Path("uid") String uid);

    /**
     * 更新最新查看消息时间
     */
    @POST("v1/clan/{clanId}/groupChat")
    Observable<Result<Object>> checkMessage(@Path("clanId") String id, @Body GroupChatBody params);

    @POST("v1/chat")
    Observable<Result<Object>> chattingBi(@Body ChattingBody body);

    /**
     * Location and sex go out as strings, and any null argument is left out of the query while
     * count is always present. For example, getNearList(null, 20, "30.1", "120.2", null) sends
     * only count, lat and lng.
     */
    @GET("v1/find/near")
    Observable<Result<CursorResult<FriendResponse.FriendSimple>>> getNearList(@Query("next") String next,
                                                                              @Query("count") int count,
                @Query("lat") String lat,
                @Query("lng") String lng,
                @Query("sex") String sex
    );

    /**
     * Uses the same cursor paging as getNearList without coordinates. A null sex leaves that
     * parameter out.
     */
    @GET("v1/find/newer")
    Observable<Result<CursorResult<FriendResponse.FriendSimple>>> getNewerList(@Query("next") String next,
                                                                               @Query("count") int count,
                @Query("sex") String sex
    );

    /**
     * Two separate values feed this request: gType fills the {type} path segment, and gameType
     * goes out as the query named gType. For example, roomList("hot", 2) requests
     * v1/rooms/hot?gType=2.
     */
    @GET("v1/rooms/{type}")
    Observable<Result<RoomListResponse.RoomList>> roomList(@Path("type") String gType, @Query("gType") int gameType);

    /**
     * Shares the v1/rooms prefix with roomList but has no type segment, and its reply is parsed as
     * a LockRoomList.
     */
    @GET("v1/rooms")
    Observable<Result<RoomLockResponse.LockRoomList>> lockRooms();

    /**
     * With a leading slash, Retrofit resolves this path against the host root, so any path
     * segments in the base URL are dropped, unlike relative paths such as v1/users. The reply data
     * is parsed as a String.
     */
    @GET("/v1/userInfo/validCode")
    Observable<Result<String>> getPhoneCode(@Query("mobile") String mobile);

    @FormUrlEncoded
    @POST("/v1/userInfo/bindMobile")
    Observable<Result<Object>> bindPhoneNumber(@Field("mobile") String mobile, @Field("oldMob") String oldMob, @Field
            ("code") String code);

    /**
     * Form POST of mobile and code to the root-relative oldMobile path, resolved from the host
     * root like getPhoneCode and bindPhoneNumber.
     */
    @FormUrlEncoded
    @POST("/v1/userInfo/oldMobile")
    Observable<Result<Object>> verifyOldPhoneNumber(@Field("mobile") String mobile, @Field("code") String code);

    /**
     * Returns a Flowable rather than an Observable. For a single HTTP response both emit once and
     * complete, so the difference only affects which stream type callers compose with.
     */
    @POST("v1/auth/pfLogin")
    Flowable<Result<LoginResponse>> login(@Body LoginBody params);

    @GET("v1/title")
    Observable<Result<List<Object>>> getUserChenghao();

    /**
     * POST with neither body nor parameters. Retrofit sends an empty request body, and the outcome
     * is read only from the Result envelope.
     */
    @POST("v1/huanxin")
    Observable<Result<Object>> easeReg();

    @GET("v1/mail/pull")
    Flowable<Result<MailResponse.MailList>> pullEmail();

    /**
     * Callback-or-blocking variant of the mail draw. The Call must be run with execute or enqueue,
     * and a Call instance runs only once, so a retry needs clone(). rxDraw posts the same list of
     * mail ids as a Flowable.
     */
    @POST("v1/mail/draw")
    Call<Result<Object>> draw(@Body List<String> mailIds);

    @POST("v1/mail/draw")
    Flowable<Result<Object>> rxDraw(@Body List<String> mailIds);

    @GET("v1/bagpack")
    Observable<Result<BagpackResponse.BagpackData>> getBagpack();

    @POST("v1/item")
    Observable<Result<UseGoodsResult>> useGoods(@Body UseGoodsBody body);

    /**
     * Buying posts to v2/shop, while the shop listings below are read from v1/shop and v3/shop.
     * The reply is the same ShopResult type that the gift and exchange calls return.
     */
    @POST("v2/shop")
    Observable<Result<ShopResponse.ShopResult>> buyGoods(@Body BuyGoodsBody goods);

    /**
     * Sends the same request as the two-argument overload called with a null gameTypeId, since a
     * null query is omitted.
     */
    @GET("v1/users/{uid}")
    Observable<Result<UserResponse.DetailResponse>> userDetail(@Path("uid") String uid);

    /**
     * gameTypeId is a boxed Integer so that it can be null. userDetail("42", null) requests
     * v1/users/42, while userDetail("42", 3) requests v1/users/42?gameTypeId=3.
     */
    @GET("v1/users/{uid}")
    Observable<Result<UserResponse.DetailResponse>> userDetail(@Path("uid") String uid, @Query("gameTypeId") Integer
            gameTypeId);

    /**
     * Uses POST rather than GET so that the list of uids travels in the body. The reply list is
     * parsed straight into the UserCell type from the database package.
     */
    @POST("v1/userBrief")
    Flowable<Result<List<UserCell>>> userCells(@Body List<String> uids);

    @GET("v1/achieve")
    Observable<Result<Object>> getAchieveList();

    /**
     * achieveId goes into the path, and the reply uses the same ReceiveResult type as receiveTask.
     */
    @GET("v1/achieve/receive/{achieveId}")
    Observable<Result<ReceiveResponse.ReceiveResult>> receiveAchieve(@Path("achieveId") String achieveId);

    @GET
    Observable<ResponseBody> noticeAndBanner(@Url String url);

    @GET
    Observable<ResponseBody> whiteList(@Url String url);

    /**
     * Shares the name update with the PUT v1/users pair but nothing else: it is a GET to the given
     * URL that returns the raw body as a Flowable.
     */
    @GET
    Flowable<ResponseBody> update(@Url String url);

    @GET
    Flowable<ResponseBody> maintain(@Url String url);

    /**
     * num goes out as a string query and is omitted when null.
     */
    @GET("v1/clan")
    Observable<Result<List<FamilyResponse>>> getFamilyList(@Query("num") String num);

    /**
     * getFamilyDetail and getFamilyDetailV2 issue the identical GET and parse the same type. They
     * differ only in returning an Observable or a Flowable.
     */
    @GET("v1/clan/{clanId}")
    Observable<Result<FamilyDetailResponse.Result>> getFamilyDetail(@Path("clanId") String id);

    @GET("v1/clan/{clanId}")
    Flowable<Result<FamilyDetailResponse.Result>> getFamilyDetailV2(@Path("clanId") String id);

    @GET("v1/clan/{clanId}/member")
    Observable<Result<List<FriendResponse.Simple>>> getFamilyMemberList(@Path("clanId") String id);

    /**
     * ver is a primitive int, so it is always sent, with zero included literally as ver=0.
     */
    @GET("v1/clan/{clanId}/notice")
    Observable<Result<FamilyNotice>> getFamilyNotice(@Path("clanId") String clanId, @Query("ver") int ver);

    @GET("v1/clan/base/{targetUid}")
    Observable<Result<FamilyResponse>> getUserFamilyInfo(@Path("targetUid") String targetUid);

    /**
     * Map body: keys and values are serialized by the converter exactly as given, so key spelling
     * is not checked at compile time. The new clan comes back as a FamilyResponse.
     */
    @POST("v1/clan")
    Observable<Result<FamilyResponse>> createFamily(@Body Map<String, Object> params);

    @DELETE("v1/clan/{clanId}")
    Observable<Result<Object>> dissolveFamily(@Path("clanId") String clanId);

    @PUT("v1/clan/{clanId}/base")
    Observable<Result<Object>> updateFamilyBaseInfo(@Path("clanId") String clanId, @Body FamilyBaseBody body);

    @PUT("v1/clan/{clanId}/invite/{targetUid}")
    Observable<Result<Object>> inviteFriendToFamily(@Path("clanId") String clanId, @Path("targetUid") String
            targetUid);

    @PUT("v1/clan/{clanId}/notice")
    Observable<Result<Object>> updateFamilyNotice(@Path("clanId") String clanId, @Body FamilyDescNoticeBody notice);

    @PUT("v1/clan/{clanId}/desc")
    Observable<Result<Object>> updateFamilyDesc(@Path("clanId") String clanId, @Body FamilyDescNoticeBody notice);

    @POST("v1/clan/{clanId}/request")
    Observable<Result<Object>> sendFamilyRequest(@Path("clanId") String clanId, @Body FamilyApplyBody body);

    /**
     * The path placeholder is requestId although the Java parameter is applyId, and only the
     * annotation name matters for substitution. For example, dealWithFamilyApply(7, true) puts to
     * v1/clan/request/7?approval=true. A null boxed id makes Retrofit throw instead of sending.
     */
    @PUT("v1/clan/request/{requestId}")
    Observable<Result<Object>> dealWithFamilyApply(@Path("requestId") Integer applyId, @Query("approval") boolean
            approval);

    /**
     * Combines two path ids with a FamilyRole body. The same v1/clan/{clanId}/member prefix is
     * also used by the member list and deletes endpoints.
     */
    @PUT("v1/clan/{clanId}/member/{targetUid}")
    Observable<Result<Object>> settingFamilyManager(@Path("clanId") String clanId,
            @Path("targetUid") String targetUid, @Body FamilyRole role);

    /**
     * Sends a gift to a clan using the same PresentBody and ShopResult as sendPresent; only the
     * clan id in the path differs.
     */
    @POST("v1/clan/{clanId}/gift")
    Observable<Result<ShopResponse.ShopResult>> sendFamilyPresent(@Path("clanId") String clanId, @Body PresentBody
                                                                  body);

    /**
     * Uses POST rather than DELETE because the uids to remove travel in a list body.
     */
    @POST("v1/clan/{clanId}/member/deletes")
    Observable<Result<Object>> exitFamily(@Path("clanId") String clanId, @Body List<String> members);

    @POST("v1/cert")
    Observable<Result<CertificationResponse.CertificationResult>> doCertification(@Body CertificationBody params);

    /**
     * Despite its name, this targets the fixed path v1/social, carrying the content type and
     * message id as query parameters rather than in the path.
     */
    @DELETE("v1/social")
    Observable<Result<Object>> delete(@Query("cType") int cType, @Query("msgId") String msgId);

    @POST("v1/feedback")
    Observable<Result<Object>> feedback(@Body FeedbackRequest body);

    @POST("v1/bi/deviceDetail")
    Observable<Result<Object>> reportDeviceInfo(@Body FamilyDescNoticeBody body);

    /**
     * qiniuToken and qiniuIdentity post different body types to neighbouring paths but parse the
     * same QiniuResult.
     */
    @POST("v1/qiniu")
    Observable<Result<QiniuResult>> qiniuToken(@Body QiniuTokenBody body);

    @POST("v1/qiniu/identify")
    Observable<Result<QiniuResult>> qiniuIdentity(@Body QiniuIdentityBody body);

    @GET("v1/banners")
    Observable<Result<BannerResponse.BannerListResponse>> banner(@Query("pf") String pf, @Query("type") String type);

    /**
     * The code is placed in the path without the encoded flag, so Retrofit percent-encodes it. A
     * code containing / or a space therefore cannot split or break the URL.
     */
    @GET("v1/activity/cdkey/{path}")
    Observable<Result<Object>> cdkey(@Path("path") String code);

    @POST("v1/social/post")
    Observable<Result<PublishResult>> publishDynamic(@Body PublishBody body);

    @POST("v1/social/like")
    Observable<Result<Object>> praise(@Body PraiseBody body);

    /**
     * Pages by the last post id and page size. A null targetUid or lastPostId is omitted, while
     * pageSize is always sent.
     */
    @GET("v1/social/post")
    Observable<Result<List<DynamicPost>>> getDynamicList(@Query("targetUid") String targetUid, @Query
            ("lastPostId") String
            lastPostId, @Query("pageSize") int pageSize);

    /**
     * Uses the same last-id paging as getDynamicList, keyed on lastRecordId for social records.
     */
    @GET("v1/social/record")
    Observable<Result<List<SocialRecord>>> getRecordList(@Query("lastRecordId") String lastRecordId, @Query
            ("pageSize") int pageSize);

    /**
     * Unlike the other social lists, the square pages by a startIndex string rather than by a last
     * id.
     */
    @GET("v1/social/square")
    Observable<Result<List<DynamicPost>>> getSquareDynamicList(@Query("startIndex") String startIndex, @Query
            ("pageSize") int pageSize);

    @GET("v1/social/post/count")
    Observable<Result<Integer>> getDynamicCount(@Query("targetUid") String targetUid);

    @GET("v1/social/post/{postId}")
    Observable<Result<DynamicPost>> getDynamicDetail(@Path("postId") String id);

    @POST("v1/social/comment")
    Observable<Result<Object>> comment(@Body CommentBody body);

    @POST("v1/social/echo")
    Observable<Result<Object>> discuss(@Body EchoBody body);

    /**
     * Replies under a comment page by lastEchoId, with the same rule of omitting nulls. Each item
     * parses as CommentInfo, the type getCommentList also uses.
     */
    @GET("v1/social/echo")
    Observable<Result<List<CommentInfo>>> getReplyList(@Query("commentId") String commentId, @Query("lastEchoId")
            String lastEchoId, @Query("pageSize") int pageSize);

    @GET("v1/social/echo/{echoId}")
    Observable<Result<CommentInfo>> getReplyDetail(@Path("echoId") String echoId);

    @GET("v1/social/comment/{commentId}")
    Observable<Result<CommentInfo>> getCommentDetail(@Path("commentId") String commentId);

    @GET("v1/social/comment")
    Observable<Result<List<CommentInfo>>> getCommentList(@Query("postId") String postId, @Query("lastCommentId")
            String lastCommentId, @Query("pageSize") int pageSize);

    @GET
    Observable<ResponseBody> file(@Url String absFile);

    @GET
    Observable<ResponseBody> obtainShareFile(@Url String url);

    /**
     * getTaskList and refreshTask parse the same TaskData, one from v1/mission and the other from
     * v1/mission/refresh.
     */
    @GET("v1/mission")
    Observable<Result<TaskListResult.TaskData>> getTaskList();

    @GET("v1/mission/receive/{missionId}")
    Observable<Result<ReceiveResponse.ReceiveResult>> receiveTask(@Path("missionId") String missionId);

    @GET("v1/mission/refresh")
    Observable<Result<TaskListResult.TaskData>> refreshTask();

    @POST("v1/prosecutes")
    Observable<Result<Object>> prosecute(@Body ProsecuteParams body);

    @GET("v1/credit/{userId}")
    Observable<Result<List<CreditInfo.CreditItem>>> creditList(@Path("userId") String userId);

    /**
     * Two methods share GET v1/new. This one adds socialMsgId, always present since it is an int,
     * while getHasTaskReward sends no query; both parse NewStatus.
     */
    @GET("v1/new")
    Observable<Result<NewResponse.NewStatus>> getHasUnReadDynamicRecord(@Query("socialMsgId") int msgId);

    @GET("v1/new")
    Observable<Result<NewResponse.NewStatus>> getHasTaskReward();

    /**
     * Reading and using share v1/currency. GET sends biz as a query and yields a map of
     * AdvanceGetBiz, while the POST below sends a map body and yields a map of LuckyReward.
     */
    @GET("v1/currency")
    Observable<Result<Map<String, AdvanceGetBiz>>> getAdvanceBiz(@Query("biz") String biz);

    @POST("v1/currency")
    Observable<Result<Map<String, LuckyReward>>> useAdvanceBiz(@Body Map<String, Object> params);

    @GET("v1/loginActivity")
    Observable<Result<LoginActivityResponse.FormSchedule>> checkFormSchedule();

    /**
     * day fills the path and watchAd the query. For example, checkFormReward(3, true) posts to
     * v1/loginActivity/receive/3?watchAd=true with an empty body.
     */
    @POST("v1/loginActivity/receive/{day}")
    Observable<Result<LoginActivityResponse.FormReward>> checkFormReward(@Path("day") int day, @Query("watchAd") boolean watchAd);

    @GET("v1/video")
    Observable<Result<List<HelpVideoResponse.HelpVideo>>> getHelpVideoList();

    @POST("v1/bi/shop")
    Observable<Result<Object>> shopRechargeReport(@Query("type") int type);

    @POST("v1/bi/banner")
    Observable<Result<Object>> clickBanner();

    /**
     * 商城
     *
     */
    @GET("v1/shop")
    Observable<Result<StoreResponse.StoreItemList>> getStoreItemList(@Query("type") String type);

    /**
     * Although it is a GET, it returns a ShopResult like the buy and gift calls. amount goes out
     * as a string query.
     */
    @GET("v1/exchange")
    Observable<Result<ShopResponse.ShopResult>> exchangeCoin(@Query("amount") String amount);

    @GET("/v2/activity/newUser/reward")
    Observable<Result<FirstEnterResult>> getNewUserReward();

    @GET("/v2/guide/reward")
    Observable<Result<FirstEnterResult>> getGuideReward();

    @GET("/v1/configuration/punish")
    Observable<Result<List<PunishConfig>>> getPunishConfig();

    /**
     * A Flowable POST to the relative path v2/activity/newUser. The reward endpoint above uses the
     * root-relative /v2/activity/newUser/reward, so the two resolve differently when the base URL
     * has a path.
     */
    @POST("v2/activity/newUser")
    Flowable<Result<Object>> newUser(@Body NewUserBody body);

    /**
     * Posts the whole list of guide steps in one body and receives one GuideStepResultData for the
     * batch.
     */
    @POST("v2/guide/single")
    Observable<Result<GuideStepResult.GuideStepResultData>> commitGameGuideStep(@Body List<GameGuide.GuideStep> guideStepList);

    @GET("v1/gift/his/{userId}")
    Observable<Result<GiftHistoryResponse.GiftHistory>> getRecentGiftList(@Path("userId") String userId);

    @GET("v1/marriage/cp_info")
    Observable<Result<CoupleInfo>> getUserCoupleInfo(@Query("id") String userId);

    /** The red packets on sale in a live room. */
    @GET("v1/live/redpacket")
    Observable<Result<List<com.zenmelin.lrs.http.result.RedPacket>>> getRedPackets(@Query("roomNo") String roomNo);

    @GET("v1/meta/gift")
    Observable<Result<List<PresentConfig>>> giftList();

    @GET("v2/item")
    Observable<Result<GoodsResponse.GoodsDetail>> getGoodsInfo(@Query("id") String id);

    @POST("v1/item/info")
    Observable<Result<GoodsResponse.GoodsInfo>> getGoodsInfoV2(@Body List<String> ids);

    /**
     * v1/shop is read into two different types. This method and getStoreItemList send the same
     * request, and only the declared return type decides how the converter parses it.
     * getDecorationItemListV2 and getStoreItemListV2 pair up the same way on v3/shop.
     */
    @GET("v1/shop")
    Observable<Result<DecorationResponse.DecorationItemList>> getDecorationItemList(@Query("type") String type);

    @GET("v3/shop")
    Observable<Result<DecorationResponse.DecorationItemList>> getDecorationItemListV2(@Query("type") String type);

    @GET("v3/shop")
    Observable<Result<StoreResponse.StoreItemList>> getStoreItemListV2(@Query("type") String type);

    /**
     * The app id goes out as a String query named lrsAppId, while clickNotifyBi sends a parameter
     * of the same name as an int. Both end up as text in the query.
     */
    @GET("v3/shop/diamond")
    Observable<Result<DiamondResponse.DiamondItems>> getDiamondItemList(@Query("lrsAppId") String appId);

    /**
     * Shares its path with getChatBubbleList. A null metaId is omitted, which sends the same
     * request as the list call while still parsing a single ChatBubble.
     */
    @GET("v1/meta/chatBubble")
    Observable<Result<ChatBubbleResponse.ChatBubble>> getChatBubbleInfo(@Query("pf") String pf, @Query("metaId") String metaId);

    @GET("v1/meta/chatBubble")
    Observable<Result<List<ChatBubbleResponse.ChatBubble>>> getChatBubbleList(@Query("pf") String pf);

    @GET
    Flowable<Result<IpResponse>> ip(@Url String url);

    /**
     * Returns the raw body rather than a Result, so no converter runs on the reply, and the caller
     * consumes or closes it.
     */
    @POST("v1/stat/recharge")
    Flowable<ResponseBody> stat(@Body RechargeStatBody body);

    /**
     * getIMToken reads the token with a Flowable GET, and refreshIMToken posts with an empty body
     * to the refresh path. Both yield the token as a String.
     */
    @GET("v1/rongCloud")
    Flowable<Result<String>> getIMToken();

    @POST("v1/rongCloud/refresh")
    Observable<Result<String>> refreshIMToken();

    @GET("v1/voice/rooms/{roomNo}")
    Observable<Result<com.zenmelin.lrs.module.game.live.data.VoiceRoomInfo>> getVoiceBaseRoomInfo(@Path
                                                                                                     ("roomNo")
                                                                                                     String
                                                                                                     roomNo);

    @GET("v1/voice/user_stat")
    Observable<Result<com.zenmelin.lrs.module.game.live.data.UserLiveData>> getUserLiveData(@Query("roomId") String roomNo);

    /**
     * queryLiveRecommendList always sends its int count, whereas getVoiceRoomList takes a boxed
     * Integer and omits count when it is null.
     */
    @GET("v1/voice/room_list")
    Observable<Result<com.zenmelin.lrs.module.game.live.data.LiveRecommendResponse.LiveRecommendList>>
    queryLiveRecommendList(@Query("count") int count);

    @GET("v2/voice/room_list")
    Observable<Result<com.zenmelin.lrs.module.game.live.data.GetVoiceRoomListResponse.VoiceRoomListResponse>>
    getVoiceRoomList(@Query("tag") String tag, @Query("count") Integer count);

    /**
     * 用户送礼接口
     */
    @POST("v1/gift")
    Observable<Result<ShopResponse.ShopResult>> sendPresent(@Body PresentBody body);

    /**
     * The path placeholders typ and ti are filled in order, so topList("x", "y") requests
     * v1/top/x/y.
     */
    @GET("v1/top/{typ}/{ti}")
    Observable<Result<RankResponse.RankList>> topList(@Path("typ") String type, @Path("ti") String ti);

    @GET("v1/top/cp_top/{typ}")
    Observable<Result<CoupleRankResponse.CoupleRankList>> topCoupleList(@Path("typ") String type);

    @GET("v1/voice_top/user/{type}/{ti}")
    Observable<Result<RankResponse.RankList>> getVoiceRoomAllUserRankList(@Path("type") String type, @Path("ti") String ti);

    /**
     * Takes the same type and ti segments as getVoiceRoomAllUserRankList, with a roomId segment
     * appended, and parses the same RankList type.
     */
    @GET("v1/voice_top/room_user/{type}/{ti}/{roomId}")
    Observable<Result<RankResponse.RankList>> getVoiceRoomUserRankList(@Path("type") String type, @Path("ti") String ti,
            @Path("roomId") String roomId);

    /**
     * 房间排行列表
     */
    @GET("v1/voice_top/room/{ti}")
    Observable<Result<LiveRankListResponse>> getVoiceRoomRankList(@Path("ti") String ti);

    /**
     * The reply maps string keys to lists of MedalInfo. The single path segment comes from the
     * parameter named param.
     */
    @GET("v1/medal/{type}")
    Observable<Result<Map<String, List<MedalInfo>>>> getMedalList(@Path("type") String param);

    /**
     * pf fills the platform segment, and versionNo and channel are query parameters dropped when
     * null.
     */
    @GET("v1/updates/{platform}")
    Observable<Result<Object>> updateApp(@Path("platform") String pf, @Query("versionNo") String
            versionNo, @Query("channel") String channel);

    @POST("v1/inviteCode")
    Observable<Result<Object>> sendInviteCode(@Body InviteCodeBody body);

    /**
     * 根据id获取音乐专辑信息
     */
    @GET("/v1/singer/{id}")
    Observable<Result<com.zenmelin.lrs.module.music.data.AlbumDetailResult>> getAlbumDetailInfo(@Path("id") String id);

    /**
     * 获取专辑音乐列表
     */
    @GET("v1/singer")
    Observable<Result<CursorResult<com.zenmelin.lrs.module.music.data.AlbumMusicItem>>> getAlbumMusicList(@Query("uid") String uid,
            @Query("next") String next, @Query("count") int count);

    @PUT("v1/singer")
    Observable<Result<Object>> updateAlbumCoverInfo(@Body FamilyBaseBody body);

    /**
     * 获取首页发布音乐封面的歌曲信息接口
     */
    @GET("v1/issue/current")
    Observable<Result<com.zenmelin.lrs.module.music.data.CurrentBannerInfo>> getCurrentBannerInfo(@Query("c") boolean check);

    /**
     * 获取礼物排行榜列表
     */
    @GET("v1/issue/top_gift")
    Observable<Result<CursorResult<com.zenmelin.lrs.module.music.data.AlbumMusicItem>>> getMusicListGift(@Query("next") String next,
            @Query("count") int count);

    /**
     * 获取点赞排行榜列表
     */
    @GET("v1/issue/top_like")
    Observable<Result<CursorResult<com.zenmelin.lrs.module.music.data.AlbumMusicItem>>> getMusicListLike(@Query("next") String next,
            @Query("count") int count);

    /**
     * 获取实时热榜排行榜列表
     */
    @GET("v1/issue/real")
    Observable<Result<CursorResult<com.zenmelin.lrs.module.music.data.AlbumMusicItem>>> getMusicListReal(@Query("next") String next,
            @Query("count") int count);

    /**
     * POST with only the song id in the path and an empty body. zanSong posts to the different
     * path v1/song/{id}/zan.
     */
    @POST("v1/song/{id}/like")
    Observable<Result<Object>> praiseSongItem(@Path("id") String id);

    /**
     * 送礼物
     */
    @POST("v1/song/{id}/gift")
    Observable<Result<ShopResponse.ShopResult>> sendSongPresent(@Path("id") String id, @Body PresentBody body);

    /**
     * 歌曲分享
     */
    @POST("v1/song/{id}/share")
    Observable<Result<PublishResult>> songGuardShare(@Path("id") String id, @Body PublishBody body);

    @GET("v1/song/{id}")
    Observable<Result<SongDetail>> getSongDetail(@Path("id") String id);

    /**
     * Likes or unlikes the song; data is whether it is liked afterwards.
     */
    @POST("v1/song/{id}/zan")
    Observable<Result<Boolean>> zanSong(@Path("id") String id);

    /**
     * The singer's audition clips, as {"audios": [{author, name, url, time}, ...]}.
     */
    @POST("v1/singer/audition")
    Observable<Result<Object>> postAuditions(@Body Map<String, Object> body);

    /**
     * data is the user's singer sign-up state: 0 not signed up, 1 signed up (auditions sent).
     */
    @GET("v1/singer/sign/{userId}")
    Observable<Result<Integer>> getSignStatus(@Path("userId") String userId);

    /**
     * Enters a song in the current issue: {author, desc, issueId, length, name, url}.
     */
    @POST("v1/issue/song")
    Observable<Result<Object>> postIssue(@Body Map<String, Object> body);

    /**
     * A root-relative path, so it ignores any path segments in the base URL, like the other
     * leading-slash endpoints.
     */
    @GET("/v1/music/local")
    Observable<Result<List<com.zenmelin.lrs.module.game.live.data.LocalSong>>> getLocalSongs();

    /**
     * 获取歌曲歌词
     */
    @GET("v1/music/lyric/{stype}/{id}")
    Observable<Result<com.zenmelin.lrs.module.game.live.data.LyricResponse>> getLyricByUrl(@Path("stype") String stype, @Path("id") String id);

    /**
     * Both music searches post the same MusicSearchRequest and parse Song cursor pages; they
     * differ only in their path.
     */
    @POST("v1/music/search")
    Observable<Result<CursorResult<com.zenmelin.lrs.module.game.live.musicconsole.Song>>> search163Music(@Body
                                                                                                    MusicSearchRequest body);

    @POST("v1/music/search_local")
    Observable<Result<CursorResult<com.zenmelin.lrs.module.game.live.musicconsole.Song>>> searchServerMusic(@Body
                                                                                                       MusicSearchRequest
                                                                                                               body);

    /**
     * Root-relative POST with no body. Unlike the searches, it returns a plain List rather than a
     * CursorResult.
     */
    @POST("/v1/music/refresh")
    Observable<Result<List<com.zenmelin.lrs.module.game.live.musicconsole.Song>>> refreshMusicList();

    @POST("/v1/gacha")
    Observable<Result<LuckyDrawResp>> getLuckyDrawResp();

    @GET("/v1/gacha/config")
    Observable<Result<LuckyWheelConfig>> getLuckyConfigResp();

    @GET("/v1/advertise/stat")
    Observable<Result<AdRewardConfig>> getAdRewardConfig();

    @GET("/v1/advertise/reward")
    Observable<Result<AdRewardResult>> getAdReward(@Query("scenes") String scenes);

    /**
     * Root-relative /config with a key query. A null key is omitted, leaving a bare GET to
     * /config.
     */
    @GET("/config")
    Observable<Result<String>> getValueByKey(@Query("key") String key);

    @GET("/v1/userInfo/complete")
    Observable<Result<AccountDetail>> queryAccountDetail();

    /**
     * 恋爱空间模块
     */
    @GET("v1/marriage/marry_list")
    Observable<Result<ExpressResponse.MarriageUserList>> listOfExpressUsers();

    @POST("v1/marriage/propose")
    Observable<Result<Object>> expressRing(@Body RingBody ringBody);

    /**
     * Form POST in which oper is written from the int, so replyExpressById("9", 1) sends
     * id=9&oper=1 in the body.
     */
    @FormUrlEncoded
    @POST("v1/marriage/reply")
    Observable<Result<Object>> replyExpressById(@Field("id") String id, @Field("oper") int oper);

    /**
     * type is a query on a POST with no body. The reply maps string keys to LuckyReward, the same
     * shape that expressToUserById and cancelCouple return.
     */
    @POST("v1/marriage/do_divorce")
    Observable<Result<Map<String,LuckyReward>>> doDivorce(@Query("type") int type);

    @POST("v1/marriage/reply_divorce")
    Observable<Result<Object>> replyDivorce(@Query("oper") int type);

    @GET("v1/marriage/marry_status")
    Observable<Result<DivorceInfo>> getUserDivorceInfo();

    /**
     * Form fields toUid and content are form-encoded, so spaces and non-ASCII text in content are
     * percent-encoded in the body.
     */
    @FormUrlEncoded
    @POST("v1/marriage/express")
    Observable<Result<Map<String, LuckyReward>>> expressToUserById(@Field("toUid") String id, @Field("content") String content);

    @POST("v1/marriage/divorce")
    Observable<Result<Map<String,LuckyReward>>> cancelCouple();

    @GET("v1/marriage/get_express")
    Observable<Result<ExpressResponse.ExpressContent>> queryExpressContentById(@Query("id") String id);

    /**
     * 恋爱空间
     */
    @GET("v1/loveNest/{id}")
    Observable<Result<LoverNestInfoResponse>> getLoverNestInfo(@Path("id") String id);

    @PUT("v1/loveNest")
    Observable<Result<Object>> updateLoveNestInfo(@Body com.zenmelin.lrs.module.wedding.data.LoveNestBody body);

    @POST("v1/loveNest/gift")
    Observable<Result<ShopResponse.ShopResult>> sendLoverNestPresent(@Body PresentBody body);

    @GET("v1/wedding/canReserve")
    Observable<Result<Object>> getCanWeddingStatus();

    /**
     * ts is a primitive long query, so it is always sent. The reply is a list of Boolean values
     * parsed as is.
     */
    @GET("v1/wedding/reservationSum")
    Observable<Result<List<Boolean>>> getBookingInfoPre(@Query("ts") long ts);

    @GET("v1/wedding/reservation")
    Observable<Result<List<com.zenmelin.lrs.module.wedding.data.BookingTime>>> getBookingTimeList(@Query("day") String day);

    /**
     * Posts to the same path that getBookingTimeList reads with GET, and receives the data back as
     * a String.
     */
    @POST("v1/wedding/reservation")
    Observable<Result<String>> weddingBooking(@Body com.zenmelin.lrs.module.wedding.data.WeddingBookingBody
                                                          body);

    @GET("v1/guardian")
    Observable<Result<com.zenmelin.lrs.module.wedding.data.GuardListResponse>> getUserGuardianList(@Query("id") String userId);

    /**
     * 单身公寓
     */
    @GET("v1/singleNest/{id}")
    Observable<Result<com.zenmelin.lrs.module.wedding.data.SingleNestInfo>> getSingleNestInfo(@Path("id") String id);

    @PUT("v1/singleNest")
    Observable<Result<Object>> updateSingleNestInfo(@Body com.zenmelin.lrs.module.wedding.data.LoveNestBody body);

    /**
     * DELETE with no parameters, so the request carries no body or query.
     */
    @DELETE("v1/singleNest/ring")
    Observable<Result<Object>> removeSingleRing();

    @POST("v1/singleNest/gift")
    Observable<Result<ShopResponse.ShopResult>> sendSingleNestPresent(@Body PresentBody body);

    // 婚礼

    @POST("v1/wedding/shareInvitation")
    Observable<Result<Object>> shareWeddingInvite(@Body com.zenmelin.lrs.module.wedding.data.ShareInvitationBody
                                                          body);

    /**
     * Creates the invitation with a POST to v1/wedding/invitation. An existing wedding's
     * invitation is read back per wedding from v1/wedding/{weddingId}/invitation.
     */
    @POST("v1/wedding/invitation")
    Observable<Result<Object>> createWeddingInvite(@Body com.zenmelin.lrs.module.wedding.data.WeddingInviteBody
                                                           body);

    @GET("v1/wedding/unfinished")
    Observable<Result<String>> getUnFinishWedding();

    @GET("v1/wedding/list")
    Observable<Result<List<WeddingBookingItem>>> getWeddingBookingList();

    /**
     * weddingId fills the path, and a null id makes Retrofit throw before any request is made.
     */
    @GET("v1/wedding/{weddingId}/invitation")
    Observable<Result<com.zenmelin.lrs.module.wedding.data.WeddingInvitation>> getWeddingBookingInfo(@Path
                                                                                                            ("weddingId")
                                                                                                            String
                                                                                                            weddingId);
}
