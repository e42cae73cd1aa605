/*
 * Shows a full-screen bottom sheet that cannot be dismissed by outside taps or back, and lists
 * profile items loaded through TrainViewModel. onCreateView builds the ViewModel, wires the
 * RecyclerView and its child-click handler, then requests the list and observes it. Every
 * updateProfile emission triggers a fresh list request, so renames and deletes reach the adapter
 * by reloading rather than by local edits. Tapping a row opens TrainAnalyzeActivity with the row
 * id and the cached role. The edit icon opens a two-option menu that leads to rename or delete.
 */
package com.ts.bj.module.main.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ts.bj.libcommon.bean.BaseData
import com.ts.bj.libcommon.bean.newprofile.NewProfileItemList
import com.ts.bj.libcommon.bean.newprofile.NewProfileOneList
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.module.main.R
import com.ts.bj.module.main.activity.TrainAnalyzeActivity
import com.ts.bj.module.main.adapter.TrainItemAdapter
import com.ts.bj.module.main.dialog.EditStudyNameDialog
import com.ts.bj.module.main.viewmodel.TrainViewModel

class TrainListFragment : BottomSheetDialogFragment() {
    private var viewModel: TrainViewModel? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: TrainItemAdapter? = null
    private var editTextDialog: EditStudyNameDialog? = null
    /**
     * Set from each profileList emission and read by the row click handler. It stays null until
     * the first list arrives, so a tap before then passes a null role extra.
     */
    private var role: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Outside taps and back presses are both ignored, so the back icon's dismiss() is the only
        // way the sheet closes.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart because the dialog's content, including Material's
        // design_bottom_sheet container, exists by then; the cast assumes that container is a
        // FrameLayout.
        val bottomSheet = dialog!!.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // The peek height equals the screen height and the sheet starts expanded with hiding
        // turned off, so dragging it down cannot collapse or hide it.
        behavior.peekHeight = getScreeHeight()
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isHideable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewModel = ViewModelProvider(this).get(TrainViewModel::class.java)
        val view = inflater.inflate(R.layout.fragment_train_list, container, false)
        initView(view)
        initData()
        return view
    }

    private fun initData() {
        // The request is sent before the observers are attached; LiveData hands the latest value
        // to an observer when it becomes active, so an early result is still delivered.
        viewModel?.loadProfileList()
        viewModel?.profileList?.observe(this, Observer<NewProfileOneList> {
            // Each emission replaces the whole list and display type instead of merging with the
            // old data.
            adapter?.setNewInstance(it.list)
            adapter?.setType(it.role)
            role = it.role
        })
        viewModel?.updateProfile?.observe(this, Observer<BaseData> {
            // Any update result, whatever its content, simply reloads the full list.
            viewModel?.loadProfileList()
        })
    }

    private fun initView(view: View) {
        val ivBack: AppCompatImageView = view.findViewById(R.id.iv_black)
        ivBack.setOnClickListener {
            dismiss()
        }
        val tvTitle: AppCompatTextView = view.findViewById(R.id.tv_title)
        tvTitle.setText("列表")
        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(requireActivity())
        adapter = TrainItemAdapter()
        recyclerView?.adapter = adapter
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.con_train -> {
                    // The position indexes adapter.data directly, and the cast assumes every row
                    // holds a NewProfileItemList.
                    val bean = adapter.data[position] as NewProfileItemList
                    requireContext().startActivity(
                        Intent(requireContext(), TrainAnalyzeActivity::class.java)
                            .putExtra("profileId", bean.id)
                            .putExtra("role",role))
                }
                R.id.iv_edit_content -> {
                    val bean = adapter.data[position] as NewProfileItemList
                    showCommentMultiple(position, bean)
                }
            }
        }
    }

    private fun showCommentMultiple(position: Int, bean: NewProfileItemList) {
        object : CustomDialog(requireContext()) {
            override fun layoutId(): Int {
                return R.layout.dialog_mutile_select
            }

            override fun convert(holder: Holder): Boolean {
                val tvComment: AppCompatTextView = holder.getView(R.id.tv_comment)
                val tvStudy: AppCompatTextView = holder.getView(R.id.tv_study)
                val horizontal: View = holder.getView(R.id.view_horizontal)
                tvComment.setText(getString(R.string.fix_study_name))
                tvStudy.setText(getString(R.string.delete))
                tvStudy.visibility = View.VISIBLE
                horizontal.visibility = View.VISIBLE
                tvComment.setOnClickListener {
                    replayName(bean, position)
                    dismiss()
                }
                // The delete option sends the update with a null name
                tvStudy.setOnClickListener {
                    viewModel?.updateNewProfile(bean.id, null)
                    dismiss()
                }
                return true
            }

            override fun canceledOnTouchOutSide(): Boolean = true
        }.show()
    }

    fun replayName(bean: NewProfileItemList, position: Int) {
        val inputData = object : EditStudyNameDialog.onInputData {
            override fun onEditText(str: String) {
                // Input rejected by StringUtils.isSpace sends no update and leaves the dialog open
                // for correction.
                if (!StringUtils.isSpace(str)) {
                    viewModel?.updateNewProfile(bean.id, str)
                    editTextDialog?.dismiss()
                }
            }
        }
        // A new dialog is built on every rename, and the field keeps the latest one so the
        // callback above can dismiss it.
        editTextDialog = EditStudyNameDialog(requireContext(), inputData)
        editTextDialog!!.setEditText(bean.name)
        editTextDialog?.show()
    }

    fun show(manager: FragmentManager) {
        try {
            // DialogFragment.show commits a transaction, which throws IllegalStateException after
            // the host has saved its state; that exception is caught and logged, and the sheet is
            // simply not shown.
            show(manager, "TrainList")
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun getScreeHeight(): Int {
        // On API 30 and above, the window bounds give the full window height, system bars
        // included; older versions read the Display height instead, which can leave out system
        // decorations, so the peek height can differ between versions.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = requireActivity().windowManager.currentWindowMetrics
            val insets = windowMetrics.bounds
            insets.height()
        } else {
            val display = requireActivity().windowManager.defaultDisplay
            display.height
        }
    }
}
