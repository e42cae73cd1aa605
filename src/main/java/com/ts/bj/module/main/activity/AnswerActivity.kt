/*
 * Builds a quiz screen from question data that the view model delivers for the profile id passed
 * in the intent. Each question gets an inflated block with its own adapter, tip text and
 * background view, kept in three parallel lists by question index. On submit, each question's
 * answers are rebuilt with selection flags and each question is marked right or wrong by comparing
 * the adapter's state with the answers flagged correct. When the data is flagged first, the whole
 * set is sent once as JSON; the last update is requested only when no tip is visible. Completing
 * that update closes the screen with RESULT_OK.
 */
package com.ts.bj.module.main.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.newprofile.AnswerBean
import com.ts.bj.libcommon.bean.newprofile.AnswerItemBean
import com.ts.bj.libcommon.bean.newprofile.AnswerListItemBean
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.AnwerAdapter
import com.ts.bj.module.main.viewmodel.AnswerViewModel

class AnswerActivity : BaseActivity<AnswerViewModel>() {
    private var linAnswer: LinearLayout? = null
    private var profileId: String? = null
    private var tvSubmit: AppCompatTextView? = null
    private var bean: AnswerBean? = null
    /**
     * Entry i of these three lists belongs to question i: they are appended together, in question
     * order, inside the observer loop, and the submit handler reads them back by the same index.
     */
    private val anwerTipList = arrayListOf<AppCompatTextView>()
    private val anwerAdapter = arrayListOf<AnwerAdapter>()
    private val viewBack = arrayListOf<View>()

    override fun initViewModel(): AnswerViewModel =
        ViewModelProvider(this)[AnswerViewModel::class.java]

    override fun loadFail(errorType: Int) {}

    /**
     * The loading layout is the view BaseActivity uses as its loading target.
     */
    override fun getLoadTarget(): Any = findViewById<View>(R.id.loading_layout)

    override fun initView() {
        linAnswer = findViewById<LinearLayout>(R.id.lin_answer)
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener {
            finish()
        }
        findViewById<AppCompatTextView>(R.id.tv_title).text = "答题"
    }

    override fun layoutId(): Int = R.layout.activity_answer

    override fun initData() {
        profileId = intent.getStringExtra("profileId")
        // Saved even when the extra is absent; in that case Kotlin string concatenation puts the
        // text null after the underscore. The request below only goes out for a non-null id.
        SaveSystemUtil.saveAnswerId(AccountManager.getInstances().uid + "_" + profileId)
        profileId?.let {
            viewmodel.getNewPQuestions(it)
        }

    }

    override fun initDataObserver() {
        // Inflates every question block and the submit footer from the delivered data and keeps
        // that data in bean, which the submit handler later reads.
        viewmodel.newProfileQuestion.observe(this) {
            bean = it
            // The blocks and the footer are only built for a non-empty list. With an empty list
            // tvSubmit stays null, so the visibility switch further down does nothing.
            if (!it.list.isNullOrEmpty()) {
                it.list.forEachIndexed { index, answerListBean ->
                    val linearLayout =
                        LayoutInflater.from(this).inflate(R.layout.layout_anwer_list, null)
                    val layoutParams =
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    layoutParams.setMargins(
                        UIUtil.dip2px(10),
                        UIUtil.dip2px(5),
                        UIUtil.dip2px(10),
                        UIUtil.dip2px(5)
                    )
                    linearLayout.layoutParams = layoutParams
                    val tvTitle = linearLayout.findViewById<AppCompatTextView>(R.id.anwer_title)
                    // Method 2 questions get a title suffix marking them as multi-select and are
                    // scored as a set of choices in the submit handler; any other method is scored
                    // as a single choice.
                    if (answerListBean.method == 2) {
                        tvTitle.text = answerListBean.title + "(多选题)"
                    } else {
                        tvTitle.text = answerListBean.title
                    }
                    val tvTip = linearLayout.findViewById<AppCompatTextView>(R.id.anwer_tip)
                    anwerTipList.add(tvTip)
                    val view = linearLayout.findViewById<View>(R.id.view_anwer)
                    viewBack.add(view)
                    val recy = linearLayout.findViewById<RecyclerView>(R.id.recy_anwer)
                    recy.layoutManager = LinearLayoutManager(this)
                    // Each adapter receives the question's method and the overall success flag,
                    // and it is stored so the submit handler can read the choices made in it.
                    var anwerAdapter = AnwerAdapter(answerListBean.method, bean?.success)
                    this.anwerAdapter.add(anwerAdapter)
                    recy.adapter = anwerAdapter
                    anwerAdapter.setNewInstance(answerListBean.answers.toMutableList())

                    linAnswer?.addView(linearLayout)
                }
                val bottonLay = LayoutInflater.from(this).inflate(R.layout.layout_anwer_submit, null)
                tvSubmit = bottonLay.findViewById<AppCompatTextView>(R.id.tv_submit)
                val tvBottomTip = bottonLay.findViewById<AppCompatTextView>(R.id.tv_bottom_submit_tip)
                // The footer shows a tip built from total and correct_num when isSpace reports the
                // server text as blank; otherwise the server text is shown as given.
                if (StringUtils.isSpace(it.new_profile_text)) {
                    tvBottomTip.text =
                        getString(R.string.answer_bottom_tip, it.total, it.correct_num)
                } else {
                    tvBottomTip.text = it.new_profile_text
                }
                val layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                layoutParams.setMargins(
                    UIUtil.dip2px(10),
                    UIUtil.dip2px(5),
                    UIUtil.dip2px(10),
                    UIUtil.dip2px(5)
                )
                bottonLay.layoutParams = layoutParams
                // This must run after tvSubmit is assigned above, because initClick attaches the
                // listener to tvSubmit; called earlier, it would act on null and no listener would
                // be set.
                initClick()
                linAnswer?.addView(bottonLay)
            }
            // INVISIBLE hides the submit button once the data reports success but keeps its space
            // in the footer layout.
            if (it.success) {
                tvSubmit?.visibility = View.INVISIBLE
            } else {
                tvSubmit?.visibility = View.VISIBLE
            }
        }
        // Fires once the last update finishes: the result tells the caller the answers were
        // completed, and the screen closes.
        viewmodel.updateLastPQ.observe(this) {
            ToastUtils.show(getString(R.string.update_answer_complete))
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun initClick() {
        tvSubmit?.setOnClickListener {
            // Adapters and questions share an index because both were created in the same loop.
            // getOrNull skips any adapter without a matching question, and that question's tip
            // keeps whatever state it had.
            bean?.let {
                var gson = GsonBuilder().create()
                var list = arrayListOf<AnswerItemBean>()
                anwerAdapter.forEachIndexed { index, anwerAdapter ->
                    val item = bean?.list?.getOrNull(index)
                    if (item == null) {
                        TSLog.e("AnswerActivity", "bean or list is null at index $index")
                        return@forEachIndexed  // Skip this iteration
                    }
                    // Multi-select: answerList collects the indices of the answers flagged
                    // correct, and the adapter's list holds the chosen indices. For example, with
                    // answers at 0 and 2 flagged correct, a chosen list of [2, 0] has the same
                    // size and contains both, so it counts as right; [0] fails the size check.
                    if (item.method == 2) {
                        var answerList = arrayListOf<Int>()
                        var answerBean = arrayListOf<AnswerListItemBean>()
                        item.answers.forEachIndexed { index, answerItem ->
                            if (answerItem.is_correct == "1") {
                                answerList.add(index)
                            }
                            // Each answer is copied with flag "1" if its index is in the adapter's
                            // list and "0" otherwise, so the payload keeps every option, not just
                            // the chosen ones.
                            if (anwerAdapter.list.contains(index)) {
                                answerBean.add(
                                    AnswerListItemBean(
                                        answerItem.answer_id,
                                        answerItem.content,
                                        "1"
                                    )
                                )
                            } else {
                                answerBean.add(
                                    AnswerListItemBean(
                                        answerItem.answer_id,
                                        answerItem.content,
                                        "0"
                                    )
                                )
                            }
                        }
                        list.add(
                            AnswerItemBean(
                                answerBean,
                                item.id,
                                item.method,
                                item.profile_id,
                                item.title
                            )
                        )
                        // A wrong question shows its tip and a red background; a right one hides
                        // the tip and gets the black background. The final check relies on these
                        // tip states.
                        if (anwerAdapter.list.size == answerList.size && anwerAdapter.list
                                .containsAll(answerList)
                        ) {
                            anwerTipList.get(index).visibility = View.GONE
                            viewBack.get(index)
                                .setBackgroundResource(R.drawable.bg_add_line_concer_black)
                        } else {
                            anwerTipList.get(index).visibility = View.VISIBLE
                            viewBack.get(index)
                                .setBackgroundResource(R.drawable.bg_add_line_concer_red)
                        }
                    } else {
                        // Single choice: answerIndex ends as the last index flagged correct, or -1
                        // if none is flagged. The question is right only when the adapter's
                        // currentPos equals it; for example, a correct index of 1 with currentPos
                        // 1 hides the tip.
                        var answerIndex = -1
                        var answerBean = arrayListOf<AnswerListItemBean>()
                        item.answers.forEachIndexed { index, answerItem ->
                            if (answerItem.is_correct == "1") {
                                answerIndex = index
                            }
                            // Only the option at currentPos gets flag "1"; every other option is
                            // sent with "0".
                            if (anwerAdapter.currentPos == index) {
                                answerBean.add(
                                    AnswerListItemBean(
                                        answerItem.answer_id,
                                        answerItem.content,
                                        "1"
                                    )
                                )
                            } else {
                                answerBean.add(
                                    AnswerListItemBean(
                                        answerItem.answer_id,
                                        answerItem.content,
                                        "0"
                                    )
                                )
                            }
                        }
                        list.add(
                            AnswerItemBean(
                                answerBean,
                                item.id,
                                item.method,
                                item.profile_id,
                                item.title
                            )
                        )
                        // Logs the expected index next to the chosen position for each
                        // single-choice question.
                        TSLog.e(
                            "submit",
                            "====answerIndex=====" + answerIndex + "=====w====" + anwerAdapter.currentPos
                        )
                        if (anwerAdapter.currentPos != answerIndex) {
                            anwerTipList.get(index).visibility = View.VISIBLE
                            viewBack.get(index)
                                .setBackgroundResource(R.drawable.bg_add_line_concer_red)
                        } else {
                            anwerTipList.get(index).visibility = View.GONE
                            viewBack.get(index)
                                .setBackgroundResource(R.drawable.bg_add_line_concer_black)
                        }
                    }
                }
                // The first submission sends the full answer set whether or not the answers are
                // right, and this happens before the correctness check below.
                if (it.is_first) {
                    var json = gson.toJson(list).toString()
                    TSLog.e("updateFirstNewPQuestions", "====update===json====" + json)
                    profileId?.let {
                        viewmodel.updateFirstNewPQuestions(it, json)
                    }
                }
                // isFlag stays true only if every tip is hidden, meaning every question was marked
                // right. Only then is the last update requested; its observer closes the screen.
                // Otherwise a toast asks the user to correct the answers, and the red-marked
                // questions show which ones.
                var isFlag = true
                anwerTipList.forEach {
                    if (it.visibility == View.VISIBLE) {
                        isFlag = false
                    }
                }
                if (isFlag) {
                    profileId?.let {
                        viewmodel.updateLastNewPQuestions(it)
                    }
                } else {
                    ToastUtils.show(getString(R.string.answer_error_tip))
                }
            }
        }
    }
}
