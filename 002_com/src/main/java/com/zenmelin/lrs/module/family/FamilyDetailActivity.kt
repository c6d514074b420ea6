/*
 * Shows one family's profile (avatar, name, id, member count, description, notice and a preview of
 * up to four members) and offers actions that depend on whether the viewer belongs to this family
 * and on their role in it. bindData reads the family id from the intent and asks the presenter for
 * the detail and the member list. The presenter answers through onGetFamilyDetailFinish and
 * onGetFamilyMemberList. The detail result is kept in mFamilyResponse, which the click handlers
 * set up after it arrives all read. Edits made in child screens return through onActivityResult
 * and patch both the views and mFamilyResponse without a refetch, while EventBus change events
 * trigger fresh requests.
 */
package com.zenmelin.lrs.module.family

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.zenmelin.lrs.base.BaseMvpActivity
import com.zenmelin.lrs.event.FamilyDetailChangeEvent
import com.zenmelin.lrs.event.FamilyMemberChangeEvent
import com.zenmelin.lrs.http.result.FamilyDetailResponse
import com.zenmelin.lrs.http.result.FamilyGroupChatInfo
import com.zenmelin.lrs.http.result.FriendResponse
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.module.basic.PhotoViewActivity
import com.zenmelin.lrs.module.family.adapter.FamilySimpleMemberListAdapter
import com.zenmelin.lrs.module.family.contract.FamilyContract
import com.zenmelin.lrs.module.family.dialog.FamilyApplyDialog
import com.zenmelin.lrs.module.family.presenter.FamilyDetailPresenter
import com.zenmelin.lrs.module.home.model.ChatOne
import com.zenmelin.lrs.module.usercenter.UserDetailActivity
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.lrs.widget.SimpleAvatarView
import com.zenmelin.lrs.widget.WFTextView
import com.zenmelin.lrs.widget.WolfImageView
import com.zenmelin.wolf.common.ResourceHelper
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FamilyDetailActivity : BaseMvpActivity<FamilyContract.FamilyDetailPresenter>(), FamilyContract.FamilyDetailView {

    override fun createPresenter(): FamilyDetailPresenter = FamilyDetailPresenter(this)

    override fun setLayoutId(): Int = ResourceHelper.layout("activity_family_detail")

    companion object {
        @JvmStatic
        fun start(context: Context, familyId: String?) {
            val intent = Intent(context, FamilyDetailActivity::class.java)
            // The extra is omitted for a null id, which bindData then reads as an empty one.
            if (familyId != null) {
                intent.putExtra("family_id", familyId)
            }
            context.startActivity(intent)
        }
    }

    private var mFamilyAvatar: SimpleAvatarView? = null
    private var mBtnEdit: WolfImageView? = null
    private var mBtnBack: WolfImageView? = null
    private var mFamilyName: TextView? = null
    private var mFamilyID: TextView? = null
    private var mFamilyAvatarBg: ImageView? = null
    private var mFamilyMemberText: TextView? = null
    private var mMoreMember: TextView? = null
    private var mFamilyMemberList: RecyclerView? = null
    private var mDescArrow: TextView? = null
    private var mNoticeArrow: TextView? = null
    private var mFamilyDesc: TextView? = null
    private var mFamilyNotice: TextView? = null
    private var mFamilyOperate: WFTextView? = null
    /**
     * Set to true in updateFamilyDetailUi only when the viewer is in this family with role 1. The
     * more-members click reads it to choose the mode in which the member list screen opens.
     */
    private var canOperate: Boolean = false

    private var line: View? = null
    private var mFamilyNoticeRl: RelativeLayout? = null

    /**
     * Stays null until the first non-null detail callback. Every read uses a safe call, so
     * handlers that fire before that see null fields.
     */
    private var mFamilyResponse: FamilyDetailResponse.Result? = null

    private var mFamilySimpleMemberListAdapter: FamilySimpleMemberListAdapter? = null


    /**
     * The three codes are distinct so that onActivityResult can tell which child screen returned
     * and which extras to read.
     */
    private val REQUEST_FAMILY_BASE = 102
    private val REQUEST_FAMILY_DESC = 100
    private val REQUEST_FAMILY_NOTICE = 101

    override fun buildStatusBar() {
        super.buildStatusBar()
        // With a transparent status bar, titleBarMarginTop adds top margin to the back button so
        // it is not drawn under the status bar.
        ImmersionBar.with(this).transparentStatusBar().titleBarMarginTop(ResourceHelper.id("btn_back")).init()
    }

    override fun bindView() {
        super.bindView()
        mFamilyAvatar = findViewByName("family_avatar")
        mFamilyAvatar?.setCoverType(3)
        mBtnEdit = findViewByName("btn_edit")
        mFamilyName = findViewByName("family_name")
        mFamilyID = findViewByName("family_id")
        mBtnBack = findViewByName("btn_back")
        mFamilyAvatarBg = findViewByName("family_avatar_bg")
        mFamilyMemberText = findViewByName("family_member_text")
        mMoreMember = findViewByName("more_family_member")
        mFamilyMemberList = findViewByName("family_member_list")
        mDescArrow = findViewByName("right_arrow")
        mFamilyDesc = findViewByName("family_desc")
        mNoticeArrow = findViewByName("right_arrow1")
        mFamilyNotice = findViewByName("family_notice")
        mFamilyOperate = findViewByName("family_operate")
        line = findViewByName("line")
        mFamilyNoticeRl = findViewByName("family_notice_rl")
        // The horizontal layout shows the member preview as a single row; onGetFamilyMemberList
        // caps that row at four items.
        val horLayoutManager: LinearLayoutManager =
            LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        mFamilyMemberList?.layoutManager = horLayoutManager
        mFamilySimpleMemberListAdapter = FamilySimpleMemberListAdapter()
        mFamilyMemberList?.adapter = mFamilySimpleMemberListAdapter
    }

    override fun bindData() {
        // start() leaves the extra out when the id is null; that id is read as empty.
        val familyId: String = intent.getStringExtra("family_id") ?: ""
        // The notice row, its divider and its text show only when the page is for the viewer's own
        // family. Both requests below are started here, and their results come back through the
        // view callbacks.
        if (familyId != UserManager.get().user.familyId){
            mFamilyNoticeRl?.visibility = View.GONE
            line?.visibility = View.GONE
            mFamilyNotice?.visibility = View.GONE
        }
        mPresenter.getFamilyDetail(familyId)
        mPresenter.getFamilyMemberList(familyId)
    }

    override fun bindEvent() {
        mBtnEdit?.setOnClickListener {
            // The result comes back under REQUEST_FAMILY_BASE, which updates avatar and name in
            // place without a refetch.
            CreateFamilyActivity.start(
                mActivity!!,
                true,
                mFamilyResponse,
                REQUEST_FAMILY_BASE
            )
        }
        // Only FriendResponse.Simple items open a profile; a tap on any other item type does
        // nothing.
        mFamilySimpleMemberListAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            if (item is FriendResponse.Simple) {
                UserDetailActivity.start(
                    mActivity,
                    ChatOne.create(item.avatar, item.nickname, item.uid)
                )
            }
        }
        mBtnBack?.setOnClickListener {
            finish()
        }
    }

    override fun onGetFamilyDetailFinish(
        familyDetail: FamilyDetailResponse.Result?,
        msg: String?
    ) {
        // On a null detail, the earlier mFamilyResponse and the views already shown are left as
        // they were, and only the message is shown.
        if (familyDetail != null) {
            mFamilyResponse = familyDetail
            updateFamilyDetailUi()
        } else {
            showToast(msg)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateFamilyDetailUi() {
        // The same image fills both the avatar and the background image view.
        ImageLoader.load(mActivity, mFamilyAvatar, mFamilyResponse?.avatar)
        ImageLoader.load(mActivity, mFamilyAvatarBg, mFamilyResponse?.avatar)
        // The viewer gets a one-item list, or an empty list when avatar is null. onActivityResult
        // sets avatar to null after a local-file avatar change.
        mFamilyAvatar?.setOnClickListener {
            val photoList = ArrayList<String>()
            mFamilyResponse?.avatar?.let { it1 -> photoList.add(it1) }
            PhotoViewActivity.start(mActivity, photoList)
        }
        mFamilyName?.text = mFamilyResponse?.name.toString()
        mFamilyID?.text = "ID:${mFamilyResponse?.id}"
        // For example, memberCount 12 and memberLimit 50 render the counts as 12/50 inside the
        // label.
        mFamilyMemberText?.text =
            "家族成员（${mFamilyResponse?.memberCount}/${mFamilyResponse?.memberLimit}）"
        // An empty desc or notice leaves the view's current text untouched. The arrow clicks below
        // compare that text with the placeholder strings.
        if (!TextUtils.isEmpty(mFamilyResponse?.desc))
            mFamilyDesc?.text = mFamilyResponse?.desc
        if (!TextUtils.isEmpty(mFamilyResponse?.notice))
            mFamilyNotice?.text = mFamilyResponse?.notice
        // Membership is decided by comparing the family id with the current user's familyId.
        // Members get the chat button; everyone else gets the apply button.
        if (mFamilyResponse?.id.equals(UserManager.get().user.familyId)) {
            // Only role 1 may edit the family's description and notice
            if (mFamilyResponse?.role == 1) {
                canOperate = true
                mDescArrow?.visibility = View.VISIBLE
                mNoticeArrow?.visibility = View.VISIBLE
                mBtnEdit?.visibility = View.VISIBLE
                mDescArrow?.setOnClickListener {
                    // The placeholder text stands for "no description", so the editor opens empty
                    // rather than with the placeholder. This string must match the one set for
                    // REQUEST_FAMILY_DESC in onActivityResult.
                    if (mFamilyDesc?.text.toString() == "暂无家族介绍~") {
                        FamilyTextEditActivity.start(
                            this@FamilyDetailActivity,
                            mFamilyResponse?.id,
                            "",
                            FamilyTextEditActivity.TYPE_DESC,
                            REQUEST_FAMILY_DESC
                        )
                    } else {
                        FamilyTextEditActivity.start(
                            this@FamilyDetailActivity,
                            mFamilyResponse?.id,
                            mFamilyDesc?.text.toString(),
                            FamilyTextEditActivity.TYPE_DESC,
                            REQUEST_FAMILY_DESC
                        )
                    }
                }
                mNoticeArrow?.setOnClickListener {
                    // Same rule as the description: the notice placeholder must match the text set
                    // for REQUEST_FAMILY_NOTICE, or the editor would open with the placeholder as
                    // content.
                    if (mFamilyNotice?.text.toString() == "暂无家族公告~") {
                        FamilyTextEditActivity.start(
                            this@FamilyDetailActivity,
                            mFamilyResponse?.id,
                            "",
                            FamilyTextEditActivity.TYPE_NOTICE,
                            REQUEST_FAMILY_NOTICE
                        )
                    } else {
                        FamilyTextEditActivity.start(
                            this@FamilyDetailActivity,
                            mFamilyResponse?.id,
                            mFamilyNotice?.text.toString(),
                            FamilyTextEditActivity.TYPE_NOTICE,
                            REQUEST_FAMILY_NOTICE
                        )
                    }
                }
            }
            // Every member gets the chat button, whatever the role. Only role 1 gets the edit
            // controls above.
            mFamilyOperate?.let {
                it.text = "开始聊天"
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    // The chat screen receives a snapshot of avatar, id, name and role taken at
                    // the moment of the click, so it reflects any in-place edits made earlier.
                    val groupChatInfo = FamilyGroupChatInfo()
                    groupChatInfo.avatar = mFamilyResponse?.avatar
                    groupChatInfo.familyId = mFamilyResponse?.id
                    groupChatInfo.familyName = mFamilyResponse?.name
                    groupChatInfo.role = mFamilyResponse?.role!!
                    FamilyGroupChatActivity.start(mActivity, groupChatInfo)
                }
            }
        } else {
            mFamilyOperate?.let {
                it.text = "申请加入"
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    // A user may apply only while not in any family. The reason typed in the
                    // dialog goes to sendFamilyApply, whose outcome is shown by
                    // onSendFamilyApplyFinish.
                    if (TextUtils.isEmpty(UserManager.get().user.familyId)) {
                        val dialog = FamilyApplyDialog(mActivity)
                        dialog.onApplyListener = object : FamilyApplyDialog.OnApplyListener {
                            override fun onApply(reason: String) {
                                mPresenter.sendFamilyApply(
                                    mFamilyResponse?.id,
                                    reason
                                )
                            }
                        }
                        dialog.show()
                    } else {
                        showToast("你已加入家族，请先退出当前家族！")
                    }
                }
            }
        }

        // This listener is replaced on each detail refresh. It passes canOperate as the last
        // argument, so only role-1 members of this family open the list with true.
        mMoreMember?.setOnClickListener {
            if (canOperate) FamilyMemberListActivity.start(
                mActivity!!,
                mFamilyResponse?.id,
                true
            ) else FamilyMemberListActivity.start(mActivity!!, mFamilyResponse?.id, false)
        }
    }

    override fun onGetFamilyMemberList(familyMemberList: List<FriendResponse.Simple>?, msg: String?) {
        if (familyMemberList != null) {
            // The preview is capped at four. For example, a list of 7 shows items 0 to 3, and a
            // list of 3 is shown whole. A null list leaves the current preview in place and
            // ignores msg.
            if (familyMemberList.size > 4) {
                mFamilySimpleMemberListAdapter?.replaceData(familyMemberList.subList(0, 4))
            } else {
                mFamilySimpleMemberListAdapter?.replaceData(familyMemberList)
            }
        }
    }

    /**
     * The message is shown whether or not the application succeeded.
     */
    override fun onSendFamilyApplyFinish(result: Any?, msg: String?) {
        showToast(msg)
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as the user backing out of the child screen, change
        // nothing. For OK results, data is dereferenced with !!, so each child must return an
        // intent.
        if (resultCode == Activity.RESULT_OK) {
            // Request codes map to result extras: REQUEST_FAMILY_DESC carries "desc",
            // REQUEST_FAMILY_NOTICE carries "notice", and REQUEST_FAMILY_BASE (from the edit
            // button) carries "avatar", "file_path" and "name".
            when (requestCode) {
                REQUEST_FAMILY_DESC -> {
                    val desc = data!!.getStringExtra("desc")
                    // An empty result shows the placeholder again, so the next arrow tap opens the
                    // editor empty.
                    if (TextUtils.isEmpty(desc)) {
                        mFamilyDesc?.text = "暂无家族介绍~"
                    } else {
                        mFamilyDesc?.text = desc
                    }
                }
                REQUEST_FAMILY_NOTICE -> {
                    val notice = data!!.getStringExtra("notice")
                    // As with the description, an empty notice brings back the placeholder that
                    // the notice arrow checks for.
                    if (TextUtils.isEmpty(notice)) {
                        mFamilyNotice?.text = "暂无家族公告~"
                    } else {
                        mFamilyNotice?.text = notice
                    }
                }
                REQUEST_FAMILY_BASE -> {
                    val avatarUrl = data!!.getStringExtra("avatar")
                    val photoPath = data.getStringExtra("file_path")
                    val familyName = data.getStringExtra("name")
                    // An empty avatar URL means a local image was picked. It is loaded from
                    // file_path and recorded in avatarFilePath with avatar cleared; a URL does the
                    // reverse. Afterwards mFamilyResponse, which the edit button passes to
                    // CreateFamilyActivity, holds exactly one of the two.
                    if (TextUtils.isEmpty(avatarUrl)) {
                        val file = File(photoPath)
                        ImageLoader.load(mActivity, mFamilyAvatar, file)
                        ImageLoader.load(mActivity, mFamilyAvatarBg, file)
                        mFamilyResponse?.avatarFilePath = photoPath
                        mFamilyResponse?.avatar = null
                    } else {
                        ImageLoader.load(mActivity, mFamilyAvatar, avatarUrl)
                        ImageLoader.load(mActivity, mFamilyAvatarBg, avatarUrl)
                        mFamilyResponse?.avatar = avatarUrl
                        mFamilyResponse?.avatarFilePath = null
                    }
                    // The name is written to the view and to mFamilyResponse as returned, even
                    // when the extra is missing.
                    mFamilyName?.text = familyName
                    mFamilyResponse?.name = familyName
                }
            }

        }
    }

    /**
     * Returning true opts this screen into EventBus, which the two subscribers below need in order
     * to be called.
     */
    override fun isEventBusEnable(): Boolean {
        return true
    }

    /**
     * Runs on the main thread and refetches only the member preview. If no detail has arrived yet,
     * the id passed is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("CheckResult")
    fun onFamilyMemberChangeEvent(event: FamilyMemberChangeEvent?) {
        mPresenter.getFamilyMemberList(
            mFamilyResponse?.id
        )
    }
    /**
     * The detail is refetched only once an id is known. The member list is refetched in every
     * case, with a null id before the first detail arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFamilyDetailChangeEvent(event: FamilyDetailChangeEvent?) {
        if(mFamilyResponse?.id!=null){
            mFamilyResponse?.id?.let { mPresenter.getFamilyDetail(it) }
        }
        mPresenter.getFamilyMemberList(
            mFamilyResponse?.id
        )
    }
}
