/*
 * Runs a feedback screen where the user picks a feedback type, enters a description and nickname,
 * and attaches one to three images, then submits everything as a form. init wires the toolbar, the
 * media picker, the image strip and the type grid. The commit handler validates the input and
 * uploads each attached image through FileUploader. The upload callbacks count finished uploads
 * and call saveContact only once every image has succeeded, and the result handlers close the
 * loading dialog. imageList, fileUrls, imageCount, uploadedCount and uploadFailed are shared
 * between the click handlers and the upload callbacks, so the counters are reset on each commit
 * that uploads.
 */
package com.ixvatra.ljgiu.lw.activity

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Checkable
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.lfueneo.ghen.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.ixvatra.ljgiu.lw.base.BaseActivity
import com.ixvatra.ljgiu.lw.entity.ComposingStickReportResp
import com.ixvatra.ljgiu.lw.entity.FeedbackImgModel
import com.ixvatra.ljgiu.lw.entity.FeedbackTypeModel
import com.ixvatra.ljgiu.lw.entity.GridSpaceItemDecoration
import com.ixvatra.ljgiu.lw.loginAndVip.ui.LoginIndexActivity
import adapter.FeedbackImageAdapter
import adapter.FeedbackTypeAdapter
import com.blankj.utilcode.util.KeyboardUtils
import app.login.auth.UserManager
import app.util.GameTipsHelper
import tai.mengzhu.circle.util.ext.ViewClickKt
import com.ixvatra.ljgiu.lw.util.oss.FileUploader
import app.pillar.callback.RelationCallback
import com.rxjava.rxlife.RxLife
import rxhttp.wrapper.param.RxHttp
import org.litepal.R as LitepalR
import com.ixvatra.ljgiu.lw.R as LwR

class FeedbackCenterActivity : BaseActivity() {
    private lateinit var mediaPickerLauncher: ActivityResultLauncher<MediaPickerParameter>
    /**
     * Stays -1 until a type tile is chosen, and the commit handler refuses to submit while it is
     * below zero.
     */
    private var contactType = -1
    /**
     * Count of real images, not the add placeholder, taken at each commit; uploads compare their
     * success count against it to know when to post.
     */
    private var imageCount = 0
    private var uploadedCount = 0
    /**
     * Set by the first failed upload so that later callbacks of the same round do nothing.
     */
    private var uploadFailed = false
    /**
     * Uploaded URLs, each followed by ";". Picking or removing an image clears it, which forces
     * the next commit to upload again.
     */
    private var fileUrls:String=""
    private lateinit var imageAdapter: FeedbackImageAdapter
    /**
     * Holds the chosen images with an optional trailing placeholder (isAdd) that the strip shows
     * as the add button.
     */
    private var imageList = arrayListOf<FeedbackImgModel>()

    override fun getLayoutId(): Int = R.layout.activity_feedback_center

    override fun init() {
        val toolbar = findViewById<QMUITopBarLayout>(LwR.id.topBar)
        toolbar.setTitle("反馈中心")
        findViewById<TextView>(LwR.id.tvTips).text =
            "您的每一次反馈都将帮我们改进，仅代表" + getString(LitepalR.string.app_name) + "APP感谢您的每一次反馈！"

        val backButton = toolbar.addLeftBackImageButton()
        backButton.setOnClickListener {
            // Ignore repeated clicks within 400 ms
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(backButton) > 400L || backButton is Checkable) {
                ViewClickKt.setLastClickTime(backButton, currentTimeMillis)
                finish()
            }
        }
        val textView =
            toolbar.addRightTextButton("反馈记录", R.id.top_bar_right_text)
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.black444))
        textView.setTextSize(14f)
        textView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A Checkable view always passes this check, so the 400 ms throttle only applies to
            // other views.
            if (currentTimeMillis - ViewClickKt.getLastClickTime(textView) > 400L || textView is Checkable) {
                ViewClickKt.setLastClickTime(textView, currentTimeMillis)
                FeedbackHistoryActivity.start(mContext)
            }
        }
        mediaPickerLauncher = registerForActivityResult(MediaPickerContract()) {
            if (it.isPicker) {
                // The trailing placeholder is dropped before appending so new images land before
                // it; refreshImageList puts it back at the end if there is room.
                if (imageList.size > 0) {
                    val lastItem = imageList[imageList.size - 1]
                    if (lastItem.isAdd) {
                        imageList.remove(lastItem)
                    }
                }
                for (media in it.data) {
                    imageList.add(FeedbackImgModel(media, false))
                }
                refreshImageList()
            }
        }
        val userInfo = UserManager.getInstance().getUser()

        // For loginType "1" the nickname field is prefilled with username, and otherwise with
        // nickName.
        if ("1"==userInfo.loginType){
            findViewById<EditText>(LwR.id.etNickName).setText(userInfo.username)
        }else{
            findViewById<EditText>(LwR.id.etNickName).setText(userInfo.nickName)
        }
        setupImageList()
        setupTypeList()
        bindClickListeners()
    }

    private fun setupTypeList() {
        val adapter = FeedbackTypeAdapter()
        findViewById<RecyclerView>(LwR.id.rvFeedbackType).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(LwR.id.rvFeedbackType)
            .addItemDecoration(GridSpaceItemDecoration(2, 12, 30))
        findViewById<RecyclerView>(LwR.id.rvFeedbackType).adapter = adapter
        adapter.setList(
            arrayListOf(
                FeedbackTypeModel(0, "数据错误"),
                FeedbackTypeModel(1, "显示错误"),
                FeedbackTypeModel(2, "提个要求"),
                FeedbackTypeModel(3, "其他问题")
            )
        )

        // contactType only changes when updateCheckPosition reports a change, and it takes the
        // model's type value rather than the grid position.
        adapter.setOnItemClickListener { a, v, p ->
            if (adapter.updateCheckPosition(p)) {
                contactType = adapter.getItem(p).type
            }
        }
    }

    private fun setupImageList() {
        imageAdapter = FeedbackImageAdapter()
        findViewById<RecyclerView>(LwR.id.rvFeedBackImage).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(LwR.id.rvFeedBackImage).adapter = imageAdapter
        // Only taps on the image and on its close icon reach the listener below.
        imageAdapter.addChildClickViewIds(R.id.ivFeedbackImg, R.id.ivClose)
        imageAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.ivFeedbackImg -> {
                    val item = imageAdapter.getItem(position)
                    if (item.isAdd) {
                        fileUrls=""
                        mediaPickerLauncher.launch(
                            MediaPickerParameter().image().min(1).max(3 - (imageList.size - 1))
                        )
                    }
                }

                R.id.ivClose -> {
                    fileUrls=""
                    // After removal refreshImageList restores the placeholder. For example,
                    // removing one of three images leaves two and adds the add button back.
                    imageList.removeAt(position)
                    refreshImageList()
                }

                else -> {}
            }
        }

        // The strip starts with the placeholder alone, so the user first sees only the add button.
        imageList = arrayListOf<FeedbackImgModel>()
        imageList.add(createAddItem())
        imageAdapter.setList(imageList)
    }

    private fun bindClickListeners() {
        val tvCommit = findViewById<TextView>(LwR.id.tvCommit)
        tvCommit.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(tvCommit) > 400L || tvCommit is Checkable) {
                ViewClickKt.setLastClickTime(tvCommit, currentTimeMillis)
                KeyboardUtils.hideSoftInput(currentActivity)
                if (contactType<0){
                    showTopBarTip(findViewById(LwR.id.topBar), "请选择反馈类型")
                }else if (TextUtils.isEmpty(findViewById<EditText>(LwR.id.etFeedBackContent).text.toString())) {
                    showTopBarTip(findViewById(LwR.id.topBar), "请输入反馈具体描述")
                } else {
                    // An empty fileUrls splits into one element. After two uploads "u1;u2;" splits
                    // into three elements, because the trailing ";" yields an empty last entry.
                    var urls = fileUrls.split(";")

                    imageCount = 0
                    for (item in imageList) {
                        if (!item.isAdd) {
                            imageCount++
                        }
                    }

                    // Submission needs at least one real image, since the placeholder is not
                    // counted.
                    if (imageCount<=0){
                        showTopBarTip(findViewById(LwR.id.topBar), "请添加反馈图片")

                    }else {
                        showLoading("正在提交")
                        // With urls.size below 3 the images are uploaded again. Otherwise the form
                        // is posted with the stored fileUrls, and no upload happens.
                        if (imageList.size > 1 && urls.size < 3) {
                            uploadedCount = 0
                            uploadFailed = false
                            // Counters and URLs are cleared before the uploads start, so only this
                            // round's callbacks decide when saveContact runs.
                            fileUrls = ""
                            for (item in imageList) {
                                if (!item.isAdd) {
                                    // Uploads are started one after another without waiting, so
                                    // their callbacks can arrive in any order.
                                    uploadImage(item.mediaModel)
                                }
                            }
                        } else {
                            saveContact()
                        }
                    }
                }
            }
        }

        val viewContactIM = findViewById<LinearLayout>(LwR.id.viewContactIM)
        viewContactIM.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ViewClickKt.getLastClickTime(viewContactIM) > 400L || viewContactIM is Checkable) {
                ViewClickKt.setLastClickTime(viewContactIM, currentTimeMillis)
                GameTipsHelper.openIm(mContext)
            }
        }
    }

    private fun uploadImage(media: MediaModel) {
        // The remote path is the user id, a slash, then the media file name.
        val path = UserManager.getInstance().getUserId() + "/" + media.name
        FileUploader.getInstance().upload(
            path,
            media.path,
            object : RelationCallback {
                // URLs are appended in the order the uploads finish, not in list order. The form
                // is posted when the success count reaches imageCount, for example on the third
                // success when three images were attached.
                override fun onStemRelation(url: String) {
                    if (uploadFailed) {
                        return
                    }
                    uploadedCount++
                    fileUrls+=(url+";")
                    if (uploadedCount == imageCount) {
                        saveContact()
                    }
                }

                // A failed upload stops this submission, so the form is not posted and the user
                // is told. The next commit uploads all images again.
                override fun onBranchRelation(errorMessage: String?) {
                    // Only the first failure of a round clears the URLs and shows a message;
                    // repeated failures return here.
                    if (uploadFailed) {
                        return
                    }
                    uploadFailed = true
                    fileUrls = ""
                    // The loading dialog and toast are touched inside runOnUiThread.
                    runOnUiThread {
                        dismissLoading()
                        Toast.makeText(
                            this@FeedbackCenterActivity,
                            "图片上传失败:" + errorMessage,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })


    }

    /**
     * Reads the nickname and description fields when the request is built, so edits made during
     * the uploads are included. imgSrc is sent with its trailing ";".
     */
    private fun saveContact() {
        Log.d("testXX","-------------mOssFileUrl: " + fileUrls)
        RxHttp.postForm("api/baZi/saveUserContact")
            .add("appid", "YOUR_APP_ID")
            .add("userId", UserManager.getInstance().getUserId())
            .add("username", findViewById<EditText>(LwR.id.etNickName).text.toString())
            .add("channel", getString(R.string.channel))

            .add("contactType", contactType)
            .add("contactData", findViewById<EditText>(LwR.id.etFeedBackContent).text.toString())
            .add("imgSrc", fileUrls)
            .add("version", "2.0.4")
            .asClass(ComposingStickReportResp::class.java)
            .to(RxLife.toMain(this@FeedbackCenterActivity))
            .subscribe({ resp ->

                onSaveSuccess(resp)
            }, { error ->
                onSaveFailure(error)
            })

    }

    /**
     * The "(02)" marker tags request errors, while onSaveSuccess uses "(01)" for a non-200
     * response code.
     */
    private fun onSaveFailure(error: Throwable) {
        dismissLoading()
        Toast.makeText(
            this,
            "提交失败(02):" + error.message,
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun onSaveSuccess(resp: ComposingStickReportResp) {
        dismissLoading()
        // Only code 200 closes the screen. Any other code keeps the form and fileUrls so the user
        // can commit again.
        if (resp.code == 200) {
            Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show()
            finish()
        } else {
            Toast.makeText(
                this,
                "提交失败(01):" + resp.msg,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The placeholder carries an empty MediaModel and is never uploaded, because upload and
     * counting skip isAdd items.
     */
    private fun createAddItem(): FeedbackImgModel =
        FeedbackImgModel(
            MediaModel(), true
        )

    private fun refreshImageList() {
        if (imageList.size > 0) {
            val lastItem = imageList[imageList.size - 1]
            // The placeholder is appended only while fewer than three entries exist and none is
            // already last. So with three real images the add button disappears.
            if (imageList.size < 3 && !lastItem.isAdd) {
                imageList.add(createAddItem())
            }
        }
        imageAdapter.setList(imageList)

    }

    companion object {
        /**
         * Users who are not logged in are sent to LoginIndexActivity instead of this screen.
         */
        fun start(context: Context) {
            if (UserManager.getInstance().isLogin()) {
                val intent = Intent(context, FeedbackCenterActivity::class.java)
                context.startActivity(intent)
            } else {
                LoginIndexActivity.start(context, false)
            }
        }
    }
}
