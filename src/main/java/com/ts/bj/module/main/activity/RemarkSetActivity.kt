/*
 * Lets the user edit a remark (up to 15 characters) and a memo (up to 500) for one conversation
 * target, view AI‑generated male and female suggestion lists, and report or block the target.
 * Starting values come from intent extras in initData, which writes into the views that initView
 * looks up. Edits go to the view model's setRemark with mode "1" to save or "3" to request new
 * suggestions, and initDataObserver reacts to the result string and to each fetched remarkBean.
 * Mode "3" starts a polling coroutine kept in job. Every exit path returns the current
 * UserRemarkBean under "userremark" through setResult.
 */
package com.ts.bj.module.main.activity

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.UserRemarkBean
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.utils.FastClickUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.main.R
import com.ts.bj.module.main.viewmodel.RemarkViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 设置备注
 */
class RemarkSetActivity : BaseActivity<RemarkViewModel>() {

    /**
     * View references stay null until initView assigns them, so every later use goes through ?. or
     * !!.
     */
    private var editRemark: EditText? = null
    private var editMemo: EditText? = null
    private var nickName: AppCompatTextView? = null
    private var tvReport: AppCompatTextView? = null
    private var tvBlock: AppCompatTextView? = null
    private var tvSave: AppCompatTextView? = null
    private var tvAiMale: AppCompatTextView? = null
    private var tvAiFemale: AppCompatTextView? = null
    private var tvRenewAi: AppCompatTextView? = null
    private var recyMale: EditText? = null
    private var recyFemale: EditText? = null
    /**
     * Target id from the "targetId" extra. Report, block and save skip silently when it is null
     * through let, while AI refresh and polling dereference it with !!.
     */
    private var conversationId: String? = null
    /**
     * Bean handed back to the caller on every exit. It is replaced by each remarkBean emission and
     * has its fields overwritten after a successful save.
     */
    private var userRemark: UserRemarkBean? = null

    /**
     * The polling coroutine currently running. It is cancelled before each restart, on a renew tap
     * and in finish.
     */
    private var job: Job? = null

    /**
     * Counts polling rounds across all jobs and is never reset. From the fourth round on, every
     * round also ends the loading state.
     */
    private var times = 0

    override fun initViewModel(): RemarkViewModel {
        return ViewModelProvider(this).get(RemarkViewModel::class.java)
    }

    override fun initView() {
        // A changed field that still holds text triggers the save prompt. If the user cleared both
        // fields, inputSure is true but both are empty, so the screen exits at once without
        // saving.
        findViewById<AppCompatTextView>(R.id.tv_cancel_remark).setOnClickListener {
            if (inputSure()) {
                if (editRemark?.text.toString().isNotEmpty()) {
                    showSaveTip()
                    return@setOnClickListener
                } else if (editMemo?.text.toString().isNotEmpty()) {
                    showSaveTip()
                    return@setOnClickListener
                }
            }

            val intent = Intent().apply {
                putExtra("userremark", userRemark)
            }
            setResult(RESULT_OK, intent)
            finish()

        }
        tvSave = findViewById(R.id.tv_save_remark)
        tvReport = findViewById(R.id.tv_report_remark)
        tvBlock = findViewById(R.id.tv_block_remark)
        nickName = findViewById(R.id.nick_name)
        editRemark = findViewById(R.id.edit_remark)
        editMemo = findViewById(R.id.edit_memo)
        tvRenewAi = findViewById(R.id.tv_renew_ai)

        tvAiMale = findViewById(R.id.tv_ai_male)
        tvAiFemale = findViewById(R.id.tv_ai_female)
        recyMale = findViewById(R.id.recy_view_male)
        recyFemale = findViewById(R.id.recy_view_female)

        //备注的长度限制
        val maxLengthFilter = InputFilter.LengthFilter(15)
        // LengthFilter truncates typed or pasted input beyond the limit rather than rejecting it.
        editRemark?.filters = arrayOf<InputFilter>(maxLengthFilter)
        //备忘录的长度限制
        val maxLengthFilter2 = InputFilter.LengthFilter(500)
        editMemo?.filters = arrayOf<InputFilter>(maxLengthFilter2)

        // One watcher serves both fields, so the save button colour reflects their combined state.
        editMemo?.addTextChangedListener(textWatcher)
        editRemark?.addTextChangedListener(textWatcher)

        tvReport?.setOnClickListener {
            conversationId?.let {
                // Passes the target id as "uid" with sceneId "3" to the report route.
                ARouter.getInstance().build("/video/report")
                    .withString("uid", it)
                    .withString("sceneId", "3").navigation()
            }
        }
        tvBlock?.setOnClickListener {
            showTipBlock()
        }
        tvSave?.setOnClickListener {
            // Sends only when something differs from the loaded values and at least one field has
            // text. The observer's "1" branch closes the screen after saving.
            if (inputSure()) {
                if (editRemark?.text.toString().isNotEmpty() || editMemo?.text.toString()
                        .isNotEmpty()
                ) {
                    conversationId?.let {
                        getViewmodel().setRemark(
                            it,
                            editRemark!!.text.toString(),
                            editMemo!!.text.toString(),
                            "1"
                        )
                    }
                }
            }
        }

        tvRenewAi?.setOnClickListener {
            // Throttled to one tap per 3000 ms. Sends empty texts with mode "3", which the
            // observer treats as the start of regeneration. Nothing is sent and no loading state
            // is shown when no bean was passed in.
            if (FastClickUtil.notFastClickMS(it, 3000)) {
                job?.cancel()
                if (userRemark != null) {
                    showLoading(getString(R.string.ai_update_tip))
                    getViewmodel().setRemark(
                        conversationId!!,
                        "",
                        "",
                        "3"
                    )
                }
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_set_remark
    }

    override fun initData() {
        conversationId = intent.getStringExtra("targetId")
        val nickname = intent.getStringExtra("nickname")
        findViewById<AppCompatTextView>(R.id.nick_name).text =
            getString(R.string.nick_name) + " " + nickname
        // as? leaves the bean null when the extra is missing or has another type. The fields then
        // stay empty and the AI sections keep their layout visibility.
        val remark = intent.getSerializableExtra("remark") as? UserRemarkBean
        userRemark = remark

        remark?.let {
            // The baselines for inputSure are set before setText, so they already hold the loaded
            // values when the watcher fires.
            remarkStr = remark.remark
            memoStr = remark.memo

            editRemark?.setText(it.remark)
            editMemo?.setText(it.memo)

            if (!remark.ai_remark.male.isNullOrEmpty()) {
                tvAiMale?.isVisible = true
                recyMale?.isVisible = true
                val stBuilder = StringBuffer()
                // Numbers each suggestion with "、" and ends it with a newline, e.g. ["a","b"]
                // becomes "1、a\n2、b\n".
                remark.ai_remark.male.forEachIndexed { index, s ->
                    val newIndex = index + 1
                    stBuilder.append("${newIndex}、")
                    stBuilder.append(s)
                    stBuilder.append("\n")
                }
                // A blank field is written only when the buffer differs from its content. A field
                // with text is always overwritten.
                if (StringUtils.isSpace(recyMale?.text.toString())) {
                    if (stBuilder.toString() != recyMale?.text.toString()) {
                        recyMale?.setText(stBuilder)
                    }
                } else {
                    recyMale?.setText(stBuilder)
                }

            } else {
                tvAiMale?.isGone = true
                recyMale?.isGone = true
            }

            // Same building and display rules as the male list.
            if (!remark.ai_remark.female.isNullOrEmpty()) {
                tvAiFemale?.isVisible = true
                recyFemale?.isVisible = true
                val stBuilder = StringBuffer()
                remark.ai_remark.female.forEachIndexed { index, s ->
                    val newIndex = index + 1
                    stBuilder.append("${newIndex}、")
                    stBuilder.append(s)
                    stBuilder.append("\n")
                }
                if (StringUtils.isSpace(recyFemale?.text.toString())) {
                    if (stBuilder.toString() != recyFemale?.text.toString()) {
                        recyFemale?.setText(stBuilder)
                    }
                } else {
                    recyFemale?.setText(stBuilder)
                }
            } else {
                tvAiFemale?.isGone = true
                recyFemale?.isGone = true
            }
            Unit
        }


    }

    override fun initDataObserver() {
        // Result codes: "1" means saved, "3" means regeneration was accepted, and anything else
        // ends loading and greys out the renew button.
        val setRemark = getViewmodel().getSetRemark()
        setRemark.observe(this, { s ->

            if (s == "1") {
                // Copies the edits into the bean so the caller gets the saved values without a
                // refetch.
                userRemark?.memo = editMemo?.text.toString()
                userRemark?.remark = editRemark?.text.toString()
                if (editRemark?.text.toString().isNotEmpty()
                ) {
                    // "remarkName" is added only when the remark is non-empty and differs from the
                    // loaded one. Loaded "Tom" saved as "Tom" returns only "userremark".
                    if (editRemark?.text.toString() != remarkStr) {
                        val intent = Intent().apply {
                            putExtra("remarkName", editRemark?.text.toString())
                            putExtra("userremark", userRemark)
                        }
                        setResult(RESULT_OK, intent)
                        finish()
                    } else {
                        val intent = Intent().apply {
                            putExtra("userremark", userRemark)
                        }
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                } else {
                    val intent = Intent().apply {
                        putExtra("userremark", userRemark)
                    }
                    setResult(RESULT_OK, intent)
                    finish()
                }
            } else if (s == "3") {
                // Fetches at once, then schedules a delayed refetch through toGetNewRemark.
                getViewmodel().getRemark(conversationId!!)
                job = lifecycleScope.launch {
                    toGetNewRemark()
                }
            } else {
                loadSuccess()
                runOnUiThread {
                    // Disables the renew button and gives it grey text and a grey background.
                    tvRenewAi?.isEnabled = false
                    tvRenewAi?.setTextColor(resources.getColor(R.color.color_999))
                    tvRenewAi?.background = resources.getDrawable(R.drawable.bg_gray_remark)
                }

            }
        })

        // Each bean replaces userRemark and restarts polling. Because every fetch result schedules
        // the next one, refetching continues every 10 s until finish cancels the job. Loading ends
        // here only when that gender's list is non-empty.
        getViewmodel().remarkBean.observe(this, {
            userRemark = it
            job?.cancel()
            job = lifecycleScope.launch {
                toGetNewRemark()
            }
            if (!it.ai_remark.male.isNullOrEmpty()) {
                loadSuccess()
                tvAiMale?.isVisible = true
                recyMale?.isVisible = true

                val stBuilder = StringBuffer()
                it.ai_remark.male.forEachIndexed { index, s ->
                    val newIndex = index + 1
                    stBuilder.append("${newIndex}、")
                    stBuilder.append(s)
                    stBuilder.append("\n")
                }
                if (StringUtils.isSpace(recyMale?.text.toString())) {
                    if (stBuilder.toString() != recyMale?.text.toString()) {
                        recyMale?.setText(stBuilder)
                    }
                } else {
                    recyMale?.setText(stBuilder)
                }

            } else {
                tvAiMale?.isGone = true
                recyMale?.isGone = true
            }

            if (!it.ai_remark.female.isNullOrEmpty()) {
                loadSuccess()
                tvAiFemale?.isVisible = true
                recyFemale?.isVisible = true
                val stBuilder = StringBuffer()
                it.ai_remark.female.forEachIndexed { index, s ->
                    val newIndex = index + 1
                    stBuilder.append("${newIndex}、")
                    stBuilder.append(s)
                    stBuilder.append("\n")
                }
                if (StringUtils.isSpace(recyFemale?.text.toString())) {
                    if (stBuilder.toString() != recyFemale?.text.toString()) {
                        recyFemale?.setText(stBuilder)
                    }
                } else {
                    recyFemale?.setText(stBuilder)
                }
            } else {
                tvAiFemale?.isGone = true
                recyFemale?.isGone = true
            }
        })
    }

    /**
     * 延迟后重新拉取备注，超过三次后结束加载
     */
    private suspend fun toGetNewRemark() {
        // Trace: rounds 1 to 3 only refetch after 10 s each. Round 4 and every later round call
        // loadSuccess before refetching.
        delay(10000)
        times += 1
        if (times > 3) loadSuccess()
        getViewmodel().getRemark(conversationId!!)
    }

    private var remarkStr = ""
    private var memoStr = ""
    /**
     * 判断备注或备忘录是否有改动
     */
    private fun inputSure(): Boolean {
        // True when either field differs from its baseline. A null field yields a null string,
        // which never equals the baseline, so it counts as changed.
        return remarkStr != editRemark?.text?.toString() || memoStr != editMemo?.text?.toString()
    }

    private fun showTipBlock() {
        // Confirming dismisses the dialog and then calls setBlock. No result of the block is
        // handled on this screen.
        object : CustomDialog(mContext) {
            override fun layoutId(): Int = R.layout.dialog_set_block
            override fun convert(holder: Holder): Boolean {
                holder.getView<View>(R.id.tv_cancel).setOnClickListener {
                    dismiss()
                }
                holder.getView<View>(R.id.tv_ok).setOnClickListener {
                    dismiss()
                    conversationId?.let {
                        getViewmodel().setBlock(it)
                    }

                }
                // Returns false from convert, as the save prompt does too.
                return false
            }
        }.show()
    }

    override fun getLoadTarget(): Any {
        // Loading overlays from BaseActivity are drawn on this view.
        return findViewById<View>(R.id.fragment_loading)

    }

    /**
     * Failures are ignored here, so a shown loading state is left as it is.
     */
    override fun loadFail(code: Int) {

    }


    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            // Save text turns red only when a field has text and differs from the loaded values,
            // and turns grey when both fields are empty. A non-empty but unchanged state leaves
            // the colour as it was.
            if (editMemo?.text?.toString()?.length!! > 0 || editRemark?.text?.toString()?.length!! > 0) {
                if (inputSure()) {
                    tvSave?.setTextColor(resources.getColor(R.color.color_ff1f38))
                }
            } else {
                tvSave?.setTextColor(resources.getColor(R.color.color_999))
            }

            // These thresholds match the two LengthFilter limits set in initView.
            if (editRemark?.text?.toString()?.length!! > 15) {
                ToastUtils.show(getString(R.string.toast_remark))
            }
            if (editMemo?.text?.toString()?.length!! > 500) {
                ToastUtils.show(getString(R.string.toast_memo))
            }
        }
    }

    /**
     * Unsaved-changes prompt. Cancel returns the current bean without saving. Confirm saves with
     * mode "1", and the screen then closes from the observer's "1" branch rather than here.
     */
    private fun showSaveTip() {
        object : CustomDialog(mContext) {
            override fun layoutId(): Int = R.layout.dialog_tip
            override fun convert(holder: Holder): Boolean {
                (holder.getView(R.id.title) as TextView).text = getString(R.string.common_tip)
                (holder.getView(R.id.tv_content) as AppCompatTextView).text =
                    getString(R.string.is_save_content)
                holder.getView<View>(R.id.tv_cancel).setOnClickListener {
                    dismiss()
                    val intent = Intent().apply {
                        putExtra("userremark", userRemark)
                    }
                    setResult(RESULT_OK, intent)
                    finish()
                }
                (holder.getView(R.id.tv_next) as AppCompatTextView).setText(R.string.common_confirm)
                holder.getView<View>(R.id.tv_next).setOnClickListener {
                    dismiss()
                    conversationId?.let {
                        getViewmodel().setRemark(
                            it,
                            editRemark!!.text.toString(),
                            editMemo!!.text.toString(),
                            "1"
                        )
                    }
                }
                return false
            }
        }.show()
    }

    override fun finish() {
        super.finish()
        // Cancelling after super.finish stops a pending delayed refetch from running once the
        // screen is closing.
        job?.cancel()
    }

}
