/*
 * Reads the bundled anchor_guide_home_data.json asset, parses it with Gson into AnchorGuideData,
 * and publishes its list of sections through mGuideData. The loading indicator is shown before the
 * read and dismissed after the list is posted.
 */
package com.ts.bj.module.main.mine.guide.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.utils.GsonUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.main.mine.guide.bean.AnchorGuideData
import com.ts.bj.module.main.mine.guide.bean.AnchorGuideItemData
import com.ts.bj.module.main.util.AssetsUtil
import kotlinx.coroutines.launch

class AnchorGuideHomeViewModel : BaseVM() {

    val mGuideData = MutableLiveData<List<AnchorGuideItemData>>()

    fun getGuideData() {
        loadingChange.showLoading.postValue("")
        // Both the data and the dismissal use postValue, so observers receive them on the main
        // thread, with the list posted before loading is dismissed.
        viewModelScope.launch {
            val jsonData = AssetsUtil.getContentForJsonFile("anchor_guide_home_data.json")
            TSLog.e("jsonData == $jsonData")
            val anchorGuideData = GsonUtils.fromJson(jsonData, AnchorGuideData::class.java)
            TSLog.e("anchorGuideData == $anchorGuideData")
            mGuideData.postValue(anchorGuideData.list)
            loadingChange.dismissLoading.postValue(true)

        }
    }

}
