/*
 * Shows the user's study items in a list and lets them open, rename or delete each one. initView
 * builds the RecyclerView and adapter, initData asks the view model for the list and handles row
 * clicks, and initDataObserver applies the view model's LiveData results. Renaming and deleting
 * both go through viewmodel.pofileUpdate, and the result reloads the list and posts true on the
 * "/im/profile" LiveDataBus channel. The dialogs close over the clicked item and its adapter
 * position, so results are matched to rows by index.
 */
package com.ts.bj.module.main.activity

import android.content.Intent
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.StudyContentBean
import com.ts.bj.libcommon.bean.StudyItemBean
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.livedatas.LiveDataBus
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.OzoStudyItemAdapter
import com.ts.bj.module.main.dialog.EditStudyNameDialog
import com.ts.bj.module.main.viewmodel.OzoStudyViewModel

class OzoStudyListActivity : BaseActivity<OzoStudyViewModel>() {
    private var recyclerView: RecyclerView? = null
    private var adapter: OzoStudyItemAdapter? = null
    private var editTextDialog: EditStudyNameDialog? = null
    /**
     * Holds the last non-blank name typed into the rename dialog; it is written only in
     * replayName.
     */
    private var name = ""
    /**
     * Caches the whole StudyContentBean last delivered by studyList, not just its list.
     */
    private var bean: StudyContentBean? = null
    /**
     * Overwritten on every child click, before the click is dispatched by view id.
     */
    private var mPosition=0

    override fun initViewModel(): OzoStudyViewModel {
        return ViewModelProvider(this).get(OzoStudyViewModel::class.java)
    }

    override fun getLoadTarget(): Any {
        return this
    }

    override fun initView() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.tv_title).text = getString(R.string.comment_list)
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        adapter = OzoStudyItemAdapter()
        recyclerView?.adapter = adapter
    }

    override fun layoutId(): Int {
        return R.layout.activity_study_content
    }

    override fun initData() {
        // Only starts the request; rows appear when the studyList observer receives the result.
        viewmodel.loadStudyContent()
        adapter?.setOnItemChildClickListener { baseAdapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            mPosition=position
            when (view.id) {
                R.id.con_study -> {
                    val intent = Intent(this, OzoStudyDetailActivity::class.java)
                    // The cast assumes every adapter item is a StudyItemBean, and any other type
                    // would throw ClassCastException.
                    val item = baseAdapter.data[position] as StudyItemBean
                    intent.putExtra("bean", item)
                    startActivity(intent)
                }
                R.id.iv_edit_content -> {
                    val data = baseAdapter.data[position] as StudyItemBean
                    showCommentMultiple(position,data)
                }
            }
        }

    }

    /**
     * 操作弹窗：修改学习名称或删除
     */
    private fun showCommentMultiple(position: Int,bean: StudyItemBean) {
        // The same dialog offers two choices: the first opens the rename dialog and the second
        // deletes.
        object : CustomDialog(mContext) {
            override fun layoutId(): Int {
                return R.layout.dialog_mutile_select
            }

            override fun convert(holder: Holder): Boolean {
                val mTvComment = holder.getView(R.id.tv_comment) as AppCompatTextView
                val mTvStudy = holder.getView(R.id.tv_study) as AppCompatTextView
                val viewHorizontal = holder.getView(R.id.view_horizontal) as View
                mTvComment.text = getString(R.string.fix_study_name)
                mTvStudy.text = getString(R.string.delete)
                // The second option and its divider are made visible because this dialog always
                // shows both choices.
                mTvStudy.visibility = View.VISIBLE
                viewHorizontal.visibility = View.VISIBLE
                mTvComment.setOnClickListener {
                    replayName(bean,position)
                    dismiss()
                }
                mTvStudy.setOnClickListener {
                    // Delete uses the same pofileUpdate call as rename, but passes an empty name
                    // with the item id and row position.
                    viewmodel.pofileUpdate("",bean.id,position)
                    dismiss()
                }
                return true
            }

            override fun canceledOnTouchOutSide(): Boolean {
                return true
            }
        }.show()
    }

    /**
     * Pre-fills the dialog with the current name. Blank or whitespace-only input is ignored and
     * leaves the dialog open.
     */
    fun replayName(bean:StudyItemBean,position:Int){
        editTextDialog = EditStudyNameDialog(this, object : EditStudyNameDialog.onInputData {
            override fun onEditText(str: String) {
                if (!StringUtils.isSpace(str)) {
                    name = str
                    viewmodel.pofileUpdate(name,bean.id,position)
                    editTextDialog?.dismiss()
                }
            }
        })
        editTextDialog?.setEditText(bean.name)
        editTextDialog?.show()
    }

    override fun initDataObserver() {
        // Every update result shows its message, reloads the full list, and notifies "/im/profile"
        // listeners with true.
        viewmodel.profileUpdate.observe(this) { it: BaseData ->
            ToastUtils.show(it.msg)
            viewmodel.loadStudyContent()
            LiveDataBus.get().with("/im/profile").postValue(true)
        }
        viewmodel.studyList.observe(this) {
            bean = it
            // setNewInstance replaces all rows, and the adapter's type is then set from the
            // response role.
            adapter?.setNewInstance(it.list)
            adapter?.setType(it.role)
        }
        viewmodel.profileDel.observe(this){
            // The emitted value is an adapter index, so it must still match the row that was
            // clicked when the dialog opened.
            adapter?.removeAt(it)
            LiveDataBus.get().with("/im/profile").postValue(true)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears only the keep-screen-on flag that initView added.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Left empty, so a failed load gives no feedback on this screen.
     */
    override fun loadFail(errorCode: Int) {
    }
}
