/*
 * Runs the screen that creates a new family or edits an existing one, depending on the intent
 * extras read in bindView. In create mode the user picks and crops a photo, enters a name and taps
 * the create row; in edit mode the title-bar submit button saves instead. Picking a photo runs a
 * permission check, then the album selector, then the crop screen, and the cropped file lands in
 * currentUploadFile with avatarChange set. checkInfoValid sends the form to the presenter. The
 * presenter answers through the FamilyView callbacks at the bottom, which close the screen on
 * success.
 */
package com.zenmelin.lrs.module.family

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenmelin.lrs.event.FamilyChangedEvent
import com.zenmelin.lrs.http.result.AdvanceGetBiz
import com.zenmelin.lrs.http.result.FamilyDetailResponse
import com.zenmelin.lrs.http.result.FamilyGroupInfo
import com.zenmelin.lrs.http.result.FamilyResponse
import com.zenmelin.lrs.ktx.findViewByName
import com.zenmelin.lrs.ktx.getLayoutIdByName
import com.zenmelin.lrs.manager.UserManager
import com.zenmelin.lrs.module.basic.LrsCommonMVPActivity
import com.zenmelin.lrs.module.basic.album.AlbumSelector
import com.zenmelin.lrs.module.family.contract.FamilyContract
import com.zenmelin.lrs.module.family.presenter.FamilyPresenter
import com.zenmelin.lrs.module.home.CropImageActivity
import com.zenmelin.lrs.util.DialogHelper
import com.zenmelin.lrs.util.ImageLoader
import com.zenmelin.lrs.util.ItemLogger
import com.zenmelin.lrs.util.PriceFormatter
import com.zenmelin.lrs.widget.SimpleAvatarView
import com.zenmelin.wolf.common.ResourceHelper
import com.zenmelin.wolf.common.util.ScreenUtil
import org.greenrobot.eventbus.EventBus
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import java.io.File
import java.io.Serializable

/**
 * Acts as the view for FamilyPresenter: it starts create, update and price queries and receives
 * their results through the FamilyView callbacks.
 */
class CreateFamilyActivity : LrsCommonMVPActivity<FamilyContract.FamilyPresenter>(), FamilyContract.FamilyView {

    companion object {

        /**
         * Passing null for editable leaves the extra unset, and bindView then reads it as false
         * (create mode).
         */
        fun start(context: Context, editable: Boolean? = false, familyResponse: FamilyDetailResponse.Result? = null) {
            val intent = Intent(context, CreateFamilyActivity::class.java)
            if (editable != null) {
                intent.putExtra("editable", editable)
            }
            if (familyResponse != null) {
                intent.putExtra("familyDetail", familyResponse as Serializable)
            }
            context.startActivity(intent)
        }

        /**
         * Same as the Context overload, but starts for a result so the caller receives the avatar,
         * file_path and name extras set in onUpdateFamilyInfoFinish.
         */
        fun start(context: Activity, editable: Boolean? = false, familyResponse: FamilyDetailResponse.Result? = null, requestCode: Int) {
            val intent = Intent(context, CreateFamilyActivity::class.java)
            if (editable != null) {
                intent.putExtra("editable", editable)
            }
            if (familyResponse != null) {
                intent.putExtra("familyDetail", familyResponse as Serializable)
            }
            context.startActivityForResult(intent, requestCode)
        }

    }

    /**
     * Set only by a successful crop in onActivityResult; create mode refuses to submit while it is
     * null.
     */
    private var currentUploadFile: File? = null

    private var familyAvatarRl: RelativeLayout? = null
    private var createFamilyLl: LinearLayout? = null
    private var addIcon: ImageView? = null
    private var inputView: EditText? = null

    private var currencyView: ImageView? = null
    private var payAmount: TextView? = null

    private var simpleAvatar: SimpleAvatarView? = null

    /**
     * Last pricing result from onQueryExpressAmountBizCallback; it is kept but only read inside
     * that callback.
     */
    private var expressServerBiz: AdvanceGetBiz? = null

    private var mEditable = false

    private var mFamilyDetail: FamilyDetailResponse.Result? = null

    /**
     * Becomes true after a crop succeeds and never resets, so from then on the edit path sends
     * currentUploadFile.
     */
    private var avatarChange = false

    override fun getContentViewId(): Int {
        return getLayoutIdByName("activity_create_family")
    }

    override fun createPresenter(): FamilyPresenter {
        return FamilyPresenter(this)
    }

    override fun bindView() {
        super.bindView()
        // Both extras are read here once, so they must be set by start before the activity
        // launches.
        mEditable = intent.getBooleanExtra("editable", false)
        mFamilyDetail = intent.getSerializableExtra("familyDetail") as FamilyDetailResponse.Result?
        setTitleBar("家族", if (mEditable) ResourceHelper.getDrawableId("ui_btn_common_baocun") else 0)

        simpleAvatar = findViewByName("family_avatar") as SimpleAvatarView?
        simpleAvatar?.setCoverType(3)
        familyAvatarRl = findViewByName("family_avatar_rl") as RelativeLayout?
        createFamilyLl = findViewByName("create_family_ll") as LinearLayout?
        addIcon = findViewByName("family_icon_add") as ImageView?
        inputView = findViewByName("inputView") as EditText?

        currencyView = findViewByName("currencyView") as ImageView?
        payAmount = findViewByName("pay_amount") as TextView?

        familyAvatarRl?.setOnClickListener {
            onAvatarChangeClick()
        }
        // The create row always submits in create mode; in edit mode the row is hidden and saving
        // goes through onBtnSubmitClicked.
        createFamilyLl?.setOnClickListener {
            checkInfoValid(false)
        }

        if (mEditable) {
            //编辑模式
            createFamilyLl?.visibility = View.GONE
            mFamilyDetail?.also { familyDetail ->

                if (!familyDetail.avatar.isNullOrEmpty()) {
                    // A remote avatar wins over a local file path, matching the order
                    // checkInfoValid uses when no new picture was chosen.
                    ImageLoader.loadAvatar(this, simpleAvatar, familyDetail.avatar)
                } else {
                    ImageLoader.loadAvatar(this, simpleAvatar, familyDetail.avatarFilePath)
                }
                addIcon?.visibility = View.GONE
                // isNotChange compares the trimmed input with name, so leaving the prefilled text
                // untouched counts as no change.
                inputView?.setText(familyDetail.name, TextView.BufferType.EDITABLE)
                // Puts the cursor after the prefilled name; a null name skips this step.
                familyDetail.name?.also {
                    inputView?.setSelection(it.length)
                }

            }
        }
    }

    // editable: true saves the edited family, false creates a new one
    private fun checkInfoValid(editable: Boolean) {
        // A name that is only whitespace trims to empty and is rejected before any request.
        val name = inputView?.text.toString().trim()
        if (name.isEmpty()) {
            showToast("请先输入家族名称")
            return
        }
        if (editable) {
            if (avatarChange) {
                showLoading("正在保存...")
                presenter.updateFamilyInfo(mFamilyDetail?.id, currentUploadFile, name)
            } else {
                showLoading("正在保存...")
                // With no new picture, the avatar sent back follows the same choice as bindView:
                // avatar when it is non-empty, otherwise avatarFilePath wrapped as a File.
                if (mFamilyDetail?.avatar.isNullOrEmpty()) {
                    // Re-sends the existing local file so the update keeps the current picture
                    // when the user changed only the name.
                    presenter.updateFamilyInfo(mFamilyDetail?.id, File(mFamilyDetail?.avatarFilePath), name)
                } else {
                    presenter.updateFamilyInfo(mFamilyDetail?.id, mFamilyDetail?.avatar, name)
                }
            }
        } else {
            // Create mode needs both a name and a cropped photo; the name check above runs first.
            if (currentUploadFile == null) {
                showToast("请先上传相应的家族照片")
                return
            }
            showLoading("正在创建...")
            presenter.createFamilyInfo(currentUploadFile, name)
        }
    }

    override fun bindData() {
        // The reply goes to onQueryExpressAmountBizCallback, which sets the create button label or
        // disables it.
        presenter.queryExpressAmount()
    }

    override fun bindEvent() {

    }

    override fun onBtnBackClicked() {
        onBackPressed()
    }

    /**
     * In edit mode, any unsaved change to the name or avatar triggers a confirm dialog: one button
     * keeps editing and the other finishes without saving. Create mode always exits straight away.
     */
    override fun onBackPressed() {
        ScreenUtil.hideKeyboard(this)
        if (mEditable) {
            //在编辑模式下
            if (isNotChange()) {//没有修改
                super.onBackPressed()
            } else {
                DialogHelper.showConfirm(this@CreateFamilyActivity, false, "提示", "您已修改信息，如果退出，修改无效", "返回修改", "确认退出",
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        },
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            finish()
                        })
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Returns true only when the trimmed input equals the original name and no new avatar was
     * cropped.
     */
    private fun isNotChange(): Boolean {
        val name = inputView?.text.toString().trim()
        //如果都不改变则不修改
        if (name == mFamilyDetail?.name && !avatarChange) {
            return true
        } else {
            return false
        }
    }

    /**
     * In create mode the submit button does nothing; creation goes through the create row.
     */
    override fun onBtnSubmitClicked() {
        if (mEditable) {
            checkInfoValid(true)
        }
    }

    /**
     * These request codes route the two steps of avatar picking in onActivityResult: 100 for the
     * album and 101 for the crop.
     */
    private val REQUEST_AVATAR_IMAGE = 100
    private val REQUEST_AVATAR_CROP = 101

    private fun onAvatarChangeClick() {
        // Runs onRequestMultiImageSelector only once the storage and camera permissions below are
        // granted; otherwise the rationale or denied handler runs instead.
        onRequestMultiImageSelectorWithPermissionCheck(REQUEST_AVATAR_IMAGE)
    }

    @NeedsPermission(value = [Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA])
    fun onRequestMultiImageSelector(requestCode: Int) {
        // Allows a single image, with the camera offered as a source.
        AlbumSelector.instance().limit(1)
                .provider(ItemLogger.getProvider(this, "provider"))
                .showCamera(true).build().start(this, requestCode)
    }

    @OnShowRationale(value = [Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA])
    fun onShowRationaleForMultiImageSelector(request: PermissionRequest) {
        DialogHelper.showConfirm(this, "权限申请", "必须同意应用读写外部存储和拍照权限才能继续~",
                DialogInterface.OnClickListener { _, _ ->
                    request.proceed()
                })
    }

    @OnPermissionDenied(value = [Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA])
    fun onDeniedForMultiImageSelector() {
        showToast("该功能需要的必要权限被拒绝，请在设置中赋予应用必要的权限")
    }


    /**
     * Results that are not RESULT_OK, such as a cancelled pick or crop, are ignored and leave the
     * current avatar unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_AVATAR_IMAGE) {
                // Only the first selected path goes to cropping, and the crop result returns to
                // this method under REQUEST_AVATAR_CROP.
                val images: ArrayList<String>? = data!!.getStringArrayListExtra("select_result")
                if (images != null && images.isNotEmpty()) {
                    CropImageActivity.start(this, images[0], REQUEST_AVATAR_CROP)
                } else {
                    showToast("图像获取失败，请重试")
                }
            } else if (requestCode == REQUEST_AVATAR_CROP) {
                // The crop screen returns a path. A missing file shows an error and leaves
                // currentUploadFile and avatarChange as they were.
                val path = data!!.getStringExtra("crop_result")
                val file = File(path)
                if (!file.exists()) {
                    showToast("图像获取失败")
                } else {
                    ImageLoader.loadAvatar(this, simpleAvatar, file)
                    addIcon?.visibility = View.GONE
                    currentUploadFile = file
                    avatarChange = true
                }
            }
        }
    }

    /**
     * A null response means creation failed, and msg is shown instead.
     */
    override fun onCreateFamilyInfoFinish(familyResponse: FamilyResponse?, msg: String) {
        hideLoading()
        if (familyResponse != null) {
            showToast("创建成功")
            // Only the first entry of rewards is logged.
            if (familyResponse.rewards.isNotEmpty()) {
                ItemLogger.logLuckyReward(listOf(familyResponse.rewards[0]))
            }
            // Copies the response into a FamilyGroupInfo so the new family's group chat can be
            // opened straight away.
            val familyInfo = FamilyGroupInfo()
            familyInfo.familyId = familyResponse.familyId
            familyInfo.name = familyResponse.name
            familyInfo.avatar = familyResponse.avatar
            familyInfo.rank = familyResponse.rank
            FamilyGroupChatActivity.start(mContext, familyInfo)
            FamilyHelper.onFamilyCreated(UserManager.get().userId, familyResponse.familyId, UserManager.get().user.nickname)
            val self = UserManager.get().user
            // Saves the new family id and rank on the stored user so other screens see the
            // membership.
            self.familyId = familyResponse.familyId
            self.uRank = familyResponse.rank
            UserManager.get().saveUser(self)
            // Finishes after opening the chat, so back from the chat does not return to this form.
            finish()
        } else {
            showToast(msg)
        }
    }

    /**
     * The price text is built by string concatenation, which is why the localisation lint warning
     * is suppressed here.
     */
    @SuppressLint("SetTextI18n")
    override fun onQueryExpressAmountBizCallback(item: AdvanceGetBiz?, msg: String?) {
        hideLoading()
        if (item != null) {
            expressServerBiz = item
            // For a positive amount such as 50, the currency icon shows and the label reads "50
            // 创建". Otherwise the icon hides and only "创建" is shown.
            if (expressServerBiz?.amount!! > 0) {
                currencyView?.setImageResource(PriceFormatter.getCurrencyIcon(expressServerBiz?.currencyType))
                payAmount?.text = "${expressServerBiz?.amount} 创建"
            } else {
                currencyView?.visibility = View.GONE
                payAmount?.text = "创建"
            }

        } else {
            // With no pricing data, the create row is disabled, so creation cannot start from this
            // screen.
            payAmount?.text = "暂时不支持创建家族"
            currencyView?.visibility = View.GONE
            createFamilyLl?.isEnabled = false
            if (msg != null) {
                showToast(msg)
            }
        }
    }

    /**
     * The message is shown on both success and failure. On failure the screen stays open so the
     * user can retry.
     */
    override fun onUpdateFamilyInfoFinish(success: Boolean, avatar: String?, file: File?, name: String?, msg: String) {
        hideLoading()
        showToast(msg)
        if (success) {
            //如果编辑家族信息成功
            EventBus.getDefault().post(FamilyChangedEvent())
            val intent = Intent()
            // Exactly one of avatar or file_path is non-empty in the result, telling the caller
            // whether the new picture is a remote avatar or a local file.
            if (avatar == null) {
                intent.putExtra("file_path", file?.absolutePath)
                intent.putExtra("avatar", "")
            } else {
                intent.putExtra("avatar", avatar)//网络url
                intent.putExtra("file_path", "")//本地路径
            }

            intent.putExtra("name", name)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Passes the grant results back to the permissions.dispatcher handling, which then calls
     * onRequestMultiImageSelector or onDeniedForMultiImageSelector.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
