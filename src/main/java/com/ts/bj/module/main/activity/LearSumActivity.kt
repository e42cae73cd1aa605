/*
 * Lets the user write or edit a study summary for the training profile passed in the intent, saves
 * it through TrainViewModel, then sends it as a private IM message. initData loads the bean and
 * fills the input. The submit button picks a create or update request. Either result observer
 * stores the text back into the bean and calls sendSummarizeMsg, which notifies listeners and
 * closes the related training screens along with this one.
 */
package com.ts.bj.module.main.activity

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.jalrivio.lib.im.ry.message.SummarizeMessage
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.newprofile.NewProfileOneBean
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.utils.FastClickUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.main.R
import com.ts.bj.module.main.viewmodel.TrainViewModel
import io.rong.imkit.IMCenter
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

class LearSumActivity : BaseActivity<TrainViewModel>() {

    private var editText: AppCompatEditText? = null
    private var bean: NewProfileOneBean? = null

    override fun initViewModel(): TrainViewModel {
        return ViewModelProvider(this).get(TrainViewModel::class.java)
    }

    override fun initView() {
        editText = findViewById(R.id.et_input_comment)
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener {
            finish()
        }

        findViewById<AppCompatTextView>(R.id.tv_bottom_title).text =
            getString(R.string.lear_summarize_bottm_title)

        findViewById<AppCompatTextView>(R.id.tv_title).text = getString(R.string.study_summary)

        findViewById<AppCompatTextView>(R.id.tv_bottom_tip).visibility = View.INVISIBLE;

        findViewById<AppCompatTextView>(R.id.tv_submit).setOnClickListener {
            // Taps within 300 ms of the previous one are ignored, so a double tap does not submit
            // twice.
            if (FastClickUtil.notFastClickMS(it, 300)) {
                val str = editText?.text.toString()
                // Blank or whitespace-only input is rejected with a toast before any request is
                // made.
                if (StringUtils.isSpace(str)) {
                    ToastUtils.show(getString(R.string.input_summarize_title))
                    return@setOnClickListener
                }
                // With no saved summary yet, a create call keyed by profile_id is made; otherwise
                // an update keyed by summary_id is made.
                if (StringUtils.isSpace(bean?.summary_content)) {
                    viewmodel.updateTrainComment2(
                        bean?.profile_id!!,
                        "2",
                        str
                    )
                } else {
                    // Submitting the same text as the saved summary is refused with a toast
                    // instead of sending an unchanged update.
                    if (bean?.summary_content != str) {
                        viewmodel.upComment2(
                            bean?.summary_id!!,
                            "2", editText?.text.toString(), "", ""
                        )
                    } else {
                        ToastUtils.show(getString(R.string.not_allowed))
                    }
                }

            }
        }

    }

    /**
     * Guards sendSummarizeMsg so the IM message and the navigation run at most once per activity
     * instance.
     */
    private var isSend: Boolean = false;

    private fun sendSummarizeMsg(idStr: String?) {
        if (isSend) return;

        val title: String = editText?.text.toString()
        val foreMessage = SummarizeMessage.obtain(
            title, editText?.text.toString(),
            idStr
        )

        val conversation = Message.obtain(
            bean?.main_uid,
            Conversation.ConversationType.PRIVATE, foreMessage
        )

        conversation.content = foreMessage
        conversation.canIncludeExpansion = true
        // Attaches an expansion map with state set to lock, which the message carries because
        // canIncludeExpansion is set just above.
        val isExpansion = HashMap<String, String>()
        isExpansion.put("state", "lock")
        conversation.expansion = isExpansion
        IMCenter.getInstance().sendMessage(conversation, null, null, null)


        // Signals observers of this bus key, then closes the play and analyze screens so that
        // going back does not return to them.
        LiveDataBus.get().with("/im/new/profile2/one").postValue(true)
        BaseApplication.sInstance.getLifecycleCallbacks().finishTarget(TrainPlayActivity::class.java);
        BaseApplication.sInstance.getLifecycleCallbacks().finishTarget(TrainAnalyzeActivity::class.java);
        ToastUtils.show(getString(R.string.summarize_sumbit_success))
        finish()
        isSend = true;
    }

    override fun layoutId(): Int {
       return R.layout.activity_learning_summary
    }

    override fun initData() {
        val intent = intent;
        // A missing or differently typed bean extra makes this cast throw.
        bean = intent.getSerializableExtra("bean") as NewProfileOneBean

        editText?.setText(bean?.summary_content)
    }

    override fun initDataObserver() {

        viewmodel.updateTrainIdComment.observe(this) {
            // Saving the submitted text means a later submit of the same text counts as unchanged;
            // the message uses the id that the create call returned.
            bean?.summary_content = editText?.text.toString()
            sendSummarizeMsg(it.id);
        }

        viewmodel.upComment.observe(this) {
            bean?.summary_content = editText?.text.toString()
            // An update keeps the existing summary_id, which becomes the message id.
            sendSummarizeMsg(bean?.summary_id);
        }
    }

    override fun loadFail(type: Int) {

    }

    override fun getLoadTarget(): Any {
        return this
    }
}
