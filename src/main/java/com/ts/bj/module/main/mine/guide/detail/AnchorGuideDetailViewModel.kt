/*
 * Loads a guide's detail from a bundled JSON asset whose name is built from the id. For example,
 * id "3" reads anchor_guide_detail_3.json. The text is parsed with Gson into AnchorGuideDetailData
 * and its list is posted to mGuideData, which the activity observes. A missing file, empty text or
 * empty list posts nothing, so observers keep their old value. The loading indicator is shown
 * before the read and dismissed afterwards in every case.
 */
package com.ts.bj.module.main.mine.guide.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.utils.GsonUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.main.mine.guide.bean.AnchorGuideDetailData
import com.ts.bj.module.main.mine.guide.bean.AnchorGuideDetailItemData
import com.ts.bj.module.main.util.AssetsUtil
import kotlinx.coroutines.launch

class AnchorGuideDetailViewModel : BaseVM() {

    val mGuideData = MutableLiveData<List<AnchorGuideDetailItemData>>()

    fun getGuideData(id: String) {
        loadingChange.showLoading.postValue("")

        // postValue is used because the results are posted from inside the coroutine.
        viewModelScope.launch {
            val jsonData: String? = AssetsUtil.getContentForJsonFile("anchor_guide_detail_${id}.json")
            jsonData?.let {
                TSLog.e("jsonData == $jsonData")
                if (jsonData.isNotEmpty()) {
                    val anchorGuideData = GsonUtils.fromJson(jsonData, AnchorGuideDetailData::class.java)
                    TSLog.e("anchorGuideData == $anchorGuideData")
                    if (!anchorGuideData?.list.isNullOrEmpty()) {
                        mGuideData.postValue(anchorGuideData?.list)
                    }
                }
            }
            loadingChange.dismissLoading.postValue(true)
        }
    }
}
