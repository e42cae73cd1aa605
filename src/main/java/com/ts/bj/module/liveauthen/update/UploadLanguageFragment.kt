/*
 * Lets the user pick spoken languages from a tag flow layout, with already-saved languages
 * preselected, and submits the chosen TagsItem list through the shared view model. Two observed
 * streams feed it: the full language list from anchorConfig and the saved tags from
 * myVerificationTagsListData. initAdapterData returns early until both have arrived, so the tags
 * are drawn only once both are known. On save, the selected tag positions are mapped back to
 * languageList entries, and the button stays disabled until a failed result re-enables it.
 */
package com.ts.bj.module.liveauthen.update

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.ts.bj.libcommon.base.BaseFragment
import com.ts.bj.libcommon.bean.login.TagsItem
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.module.liveauthen.R
import com.ts.bj.module.liveauthen.adapter.MyTagAdapter
import com.ts.bj.module.liveauthen.viewModel.LiveAucthenViewModel
import com.zhy.view.flowlayout.TagFlowLayout

class UploadLanguageFragment : BaseFragment<LiveAucthenViewModel>() {

    var tvTitle:AppCompatTextView?=null
    var tvCon:AppCompatTextView?=null
    var recyLan:TagFlowLayout?=null
    var btnNext:AppCompatTextView ?=null
    private var languageList: List<TagsItem>?=null
    private var mVals: List<String> = listOf()
    private var mSelectedTag: List<TagsItem>?=null
    override fun layoutId() =R.layout.fragment_upload_language
    private val mSelectedSet: MutableSet<Int> = LinkedHashSet()



    override fun initArguments() {

    }

    /**
     * Scoping to the activity when one is attached lets this fragment read the same anchorConfig
     * and verification data as the sibling screens; without an activity it falls back to its own
     * store.
     */
    override fun initViewModel(): LiveAucthenViewModel {
      return  if (activity!=null){
            ViewModelProvider(requireActivity()).get(LiveAucthenViewModel::class.java)
        }else{
            ViewModelProvider(this).get(LiveAucthenViewModel::class.java)
        }
    }
    private fun initAdapter(){
        // mVals is built in languageList order, so a position in the adapter is also an index into
        // languageList.
        val adapter = MyTagAdapter(mVals, R.layout.item_language)
        recyLan?.adapter = adapter
        // Preselects previously saved languages; an empty set leaves every tag unchecked.
        if (mSelectedSet.isNotEmpty()) {
            adapter.setSelectedList(mSelectedSet)
        }
    }
    override fun initView(view: View) {
        tvTitle = view.findViewById<AppCompatTextView>(R.id.tv_title_add)
        tvCon = view.findViewById<AppCompatTextView>(R.id.tv_content)
        recyLan =view.findViewById(R.id.recy_lan)
        btnNext =view.findViewById(R.id.btn_next_lan)
        btnNext?.text =getString(R.string.common_save)
        tvTitle?.setText(R.string.lan_describe)
        tvCon?.setText(R.string.multiple_choice)
        btnNext?.setOnClickListener {
            val list = arrayListOf<TagsItem>()
            // selectedList holds adapter positions; for example, choosing the first and third tags
            // yields {0, 2}, which maps to languageList[0] and languageList[2].
            val selectedIds = recyLan?.selectedList ?: emptySet<Int>();
            for (id in selectedIds) {
                val item = this.languageList?.get(id)
                if (item != null) {
                    list.add(item)
                }
            }
            if (list.isEmpty()){
                ToastUtils.show(R.string.activity_select_one)
                return@setOnClickListener
            }
            // Blocks repeat submissions while the update runs; only a false result turns it back
            // on.
            btnNext?.isEnabled =false
            viewmodel?.liveLanguagelist = list
            // Only the language slot is filled; the other five arguments stay null.
            viewmodel?.updateVerificationInfo(null, null, list, null, null, null)
        }


    }

    override fun initData() {

    }

    override fun initDataObserver() {
        viewmodel?.updateVerificationResultData?.observe(viewLifecycleOwner){
            if (!it){
                btnNext?.isEnabled =true
                ToastUtils.show(R.string.connect_timeout)
            }
        }
        // Both this observer and the tags observer call initAdapterData, so the tags appear
        // whichever of the two arrives second.
        viewmodel?.anchorConfig?.observe(viewLifecycleOwner){
            TSLog.e("SelectLanguage list = ${it.languages}")
            this.languageList = it.languages
            initAdapterData()
        }
        viewmodel?.myVerificationTagsListData?.observe(viewLifecycleOwner){
            this.mSelectedTag = it
            initAdapterData()
        }
    }

    private fun initAdapterData() {
        if (languageList==null||mSelectedTag ==null)return
        mSelectedSet.clear()
        val listStr = arrayListOf<String>()
        languageList?.forEachIndexed { index, languageBean ->
            listStr.add(languageBean.title)
            // Matches by id; for example, languages with ids [7, 9, 12] and saved tags [12] put
            // index 2 into mSelectedSet.
            mSelectedTag?.forEach {
                if (languageBean.id ==it.id){
                     mSelectedSet.add(index)
                    // This return only ends the lambda for the current saved tag, so the loop
                    // moves on to the next tag.
                    return@forEach
                }
            }
        }
        mVals = listStr
        initAdapter()
    }


    override fun loadFail(code: Int) {

    }

}
