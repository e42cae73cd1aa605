/*
 * Shows a user's anchor and agent invite codes, copies either code to the clipboard when tapped,
 * and opens award or salary detail screens. initView finds the views and sets click handlers,
 * initData reads the serialized "user" extra and fills in or hides each code row, and
 * initDataObserver watches the view model's two lists. A tap on a sheet button only asks the view
 * model to load data. The matching observer then either starts the detail activity with the loaded
 * bean or shows a no-data toast.
 */
package com.ts.bj.module.main.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider

import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.user.UserBrief
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.main.R
import com.ts.bj.module.main.viewmodel.CommissionViewModel

/**
 * 代理分佣
 */
class CommissionActivity : BaseActivity<CommissionViewModel>() {

    /**
     * Stays null until initData sets it, and while it is null the invite-code click handlers copy
     * nothing.
     */
    var userBean: UserBrief? = null
    var anchorInviteCode: AppCompatTextView? = null
    var agentInviteCode: AppCompatTextView? = null

    override fun initViewModel(): CommissionViewModel {
        return ViewModelProvider(this).get(CommissionViewModel::class.java)
    }

    override fun initView() {
        findViewById<AppCompatTextView>(R.id.tv_title).text =
            getString(R.string.user_commission_title)
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.tv_detail_sheet).setOnClickListener {
            viewmodel.getAgentAward()
        }
        findViewById<AppCompatTextView>(R.id.tv_salary_sheet).setOnClickListener {
            viewmodel.getAgentSalaryAward()
        }
        anchorInviteCode = findViewById(R.id.anchor_invite_code)
        agentInviteCode = findViewById(R.id.agent_invite_code)
        // The code is read from userBean at tap time, so it copies whatever initData last stored.
        anchorInviteCode?.setOnClickListener {
            userBean?.let { userBean ->
                userCopy(userBean.anchor_invite_code)
            }

        }
        agentInviteCode?.setOnClickListener {
            userBean?.let { userBean ->
                userCopy(userBean.agent_invite_code)
            }

        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_commission
    }

    override fun initData() {
        intent.getSerializableExtra("user").let {
            userBean = it as UserBrief
        }

        val linInviteCode = findViewById<LinearLayout>(R.id.lin_invite_code)
        val anchorInviteTip = findViewById<AppCompatTextView>(R.id.tv_anchor_invite_tip)
        val agentInviteTip = findViewById<AppCompatTextView>(R.id.tv_agent_invite_tip)


        // initData uses the text view fields assigned in initView, and its safe calls skip any
        // that are still null.
        userBean?.let {
            // The whole invite block is hidden only when both codes are blank, and each row is
            // handled on its own. For example, anchor "A1" with a blank agent code keeps the
            // block, shows the anchor row and hides the agent code and tip.
            if (StringUtils.isSpace(it.agent_invite_code) && StringUtils.isSpace(it.anchor_invite_code)) linInviteCode.visibility =
                View.GONE

            if (StringUtils.isSpace(it.anchor_invite_code)) {
                anchorInviteCode?.visibility = View.GONE
                anchorInviteTip.visibility = View.GONE
            } else {
                anchorInviteCode?.text =
                    getString(R.string.invite_manager_code, it.anchor_invite_code)
                anchorInviteTip.text = it.anchor_invite_text
            }

            if (StringUtils.isSpace(it.agent_invite_code)) {
                agentInviteCode?.visibility = View.GONE
                agentInviteTip.visibility = View.GONE
            } else {
                agentInviteCode?.text =
                    getString(R.string.proxy_user_id, it.agent_invite_code)
                agentInviteTip.text = it.agent_invite_text
            }
        }

    }

    private fun userCopy(data: String?) {
        val cm =  getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip has no label and carries the raw code text.
        val mClipData = ClipData.newPlainText(null, data)
        cm.setPrimaryClip(mClipData)

        ToastUtils.show(R.string.copy_success)
    }

    override fun initDataObserver() {

        viewmodel.agentAwardList.observe(this) {

            // `list?.isNullOrEmpty() == false` holds only for a non-null list with at least one
            // item. A null list yields null, which is not false, so it falls through to the toast.
            if (it.list?.isNullOrEmpty() == false) {
                startActivity(Intent(this, AgentAwardActivity::class.java).apply {
                    putExtra("awardBean", it)
                })
            } else {
                ToastUtils.show(getString(R.string.no_date))
            }

        }

        // Same rule as the award list: a null or empty list shows the no-data toast instead of
        // opening the salary screen.
        viewmodel.agentSalaryList.observe(this) {
            if (it.list?.isNullOrEmpty() == false) {
                startActivity(Intent(this, AgentSalaryAwardActivity::class.java).apply {
                    putExtra("awardSalaryBean", it)
                })
            } else {
                ToastUtils.show(getString(R.string.no_date))
            }

        }
    }

    /**
     * The activity itself is returned as the load target.
     */
    override fun getLoadTarget(): Any = this@CommissionActivity

    override fun loadFail(code: Int) {

    }


}
