/*
 * Loads a region's withdraw banks and builds one flat list with a header row before each new
 * initial, remembering each header's index for side-bar lookups.
 */
package com.jalrivio.module.earning.bind.bank

import androidx.lifecycle.MutableLiveData
import com.ts.bj.libcommon.base.BaseVM
import com.ts.bj.libcommon.bean.WithdrawBankItemData
import com.ts.bj.libcommon.net.ApiManager

class BankListViewModel : BaseVM() {

    val banksData = MutableLiveData<List<WithdrawBankItemData>>()
    /**
     * Maps an initial to the list index of its header row, and getLetterPosition reads it.
     */
    private val bankLetterPositionMap = mutableMapOf<String, Int>()

    fun getBanksData(sn: String) {
        subscribeSuccess(
            transform(
                ApiManager.getApi().accountWithdrawBank(sn)
            )
        ) { data ->
            data.list?.let { item ->
                if (item.isNotEmpty()) {
                    val resultList = mutableListOf<WithdrawBankItemData>()
                    bankLetterPositionMap.clear()
                    // Example: banks Aa, Ab, Bc give [header A, Aa, Ab, header B, Bc], which
                    // stores A at index 0 and B at index 3.
                    for (itemData in item) {
                        // Insert a letter header before the first bank of each initial
                        if (!bankLetterPositionMap.containsKey(itemData.initial)) {
                            resultList.add(WithdrawBankItemData(true, itemData.initial, "", "", ""))
                            bankLetterPositionMap[itemData.initial] = resultList.size - 1
                        }
                        resultList.add(itemData)
                    }
                    // Nothing is posted for a null or empty list, so observers keep their previous
                    // value.
                    banksData.postValue(resultList)
                }
            }
        }
    }

    fun getLetterPosition(letter: String): Int {
        // Returns -1 when the letter has no header.
        return bankLetterPositionMap[letter] ?: -1
    }
}
