/*
 * Fetches withdrawal regions and reshapes them for an alphabet-indexed list by inserting one
 * header row before the first region of each initial. While it builds that list it records each
 * header's index in regionLetterPositionMap. getLetterPosition later reads that map so the side
 * bar can jump to a letter.
 */
package com.jalrivio.module.earning.bind.region

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.WithdrawRegionData
import com.ts.bj.libcommon.bean.WithdrawRegionItemData
import com.ts.bj.libcommon.net.ApiManager

class RegionListViewModel : BaseVM() {
    /**
     * 地区数据
     */
    val regionData = MutableLiveData<List<WithdrawRegionItemData>>()

    /**
     * Maps an initial to the index of its header row in the posted list, and keeps the entries in
     * the order the headers were added.
     */
    private val regionLetterPositionMap = LinkedHashMap<String, Int>()

    /**
     * 拉取区域列表
     */
    fun fetchRegionData() {
        val liveData = ApiManager.api.accountWithdrawRegion()
        subscribeSuccess(transform<WithdrawRegionData>(liveData)) { data: WithdrawRegionData ->
            data.list?.let { listSrc: List<WithdrawRegionItemData> ->
                if (listSrc.isNotEmpty()) {
                    // For example, input A1, A2, B1 becomes header A, A1, A2, header B, B1, with A
                    // mapped to 0 and B mapped to 3. A header is added only where an initial first
                    // appears, so a later region with an already seen initial follows whatever
                    // header sits above it.
                    val list = ArrayList<WithdrawRegionItemData>()
                    regionLetterPositionMap.clear()
                    for (regionItemData in listSrc) {

                        // 判断字母首字母是否存在
                        if (!regionLetterPositionMap.containsKey(regionItemData.initial)) {
                            list.add(
                                WithdrawRegionItemData(
                                    true,
                                    "",
                                    regionItemData.initial,
                                    "",
                                    ""
                                )
                            )
                            // list.size - 1 is the index of the header row that was just added.
                            regionLetterPositionMap.put(
                                regionItemData.initial,
                                list.size - 1
                            )
                        }

                        list.add(regionItemData)
                    }

                    // Nothing is posted when the list is null or empty, so observers keep their
                    // previous value.
                    regionData.postValue(list)
                }
            }
        }
    }

    fun getLetterPosition(letter: String): Int {
        // Letters that never got a header return -1.
        return regionLetterPositionMap[letter] ?: -1
    }
}
