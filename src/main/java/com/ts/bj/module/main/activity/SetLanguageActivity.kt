/*
 * Lets the user pick the app language from a fixed list and apply it. initView sets up the title
 * bar and save button, then initRecyView fills the `language` list, checks the entry matching the
 * saved language and stores its index in oldPos. Row clicks move the check mark and oldPos. Save
 * reads language[oldPos] and either just closes or switches the locale and goes to MainActivity.
 */
package com.ts.bj.module.main.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.LanguageBean
import com.ts.bj.libcommon.utils.LanguageUtil
import com.ts.bj.libcommon.utils.SaveSystemUtil
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.module.main.R
import com.ts.bj.module.main.adapter.LanguageAdapter
import com.ts.bj.module.main.viewmodel.SetViewModel

class SetLanguageActivity : BaseActivity<SetViewModel>() {

    /**
     * Index of the checked entry. It stays 0 (English) when the saved language matches no entry,
     * though then no row shows as checked.
     */
    private var oldPos = 0

    val language = mutableListOf<LanguageBean>()

    override fun initViewModel(): SetViewModel {
        return ViewModelProvider(this)[SetViewModel::class.java]
    }

    override fun layoutId(): Int {
        return R.layout.activity_set_language
    }

    override fun initView() {
        findViewById<AppCompatTextView>(R.id.tv_title).text = getString(R.string.set_title_language)
        findViewById<AppCompatImageView>(R.id.iv_black).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.tv_right).apply {
            visibility = View.VISIBLE
            text = getString(R.string.save)
            setOnClickListener {
                language[oldPos]?.let {
                    // If the choice equals the saved language, the screen only closes and no
                    // locale switch happens.
                    if (SaveSystemUtil.getLanguage() == it.abbreviation) {
                        finish()
                    } else {
                        val bundle = Bundle()
                        bundle.putString("type", "changeLanguage");
                        // The application locale is updated before switchLanguage runs, and the
                        // "changeLanguage" bundle goes with MainActivity.
                        LanguageUtil.updateApplicationLocale(applicationContext, it.abbreviation)
                        LanguageUtil.switchLanguage(
                            it.abbreviation,
                            this@SetLanguageActivity,
                            MainActivity::class.java,
                            bundle
                        )
                    }
                }

            }
        }
        initRecyView()
    }

    private fun initRecyView() {
        findViewById<RecyclerView>(R.id.recy_language).apply {
            layoutManager = LinearLayoutManager(this@SetLanguageActivity)
            val mAdapter = LanguageAdapter()
            adapter = mAdapter
            // Example: a saved "ms" checks Malay and sets oldPos to 2.
            val abbreviation = SaveSystemUtil.getLanguage()
            language.add(LanguageBean("English", "en"))
            language.add(LanguageBean("Indonesian", "in"))
            language.add(LanguageBean("Malay", "ms"))
            language.add(LanguageBean("Filipino", "fil"))
            language.add(LanguageBean("Tiếng Việt", "vi"))
            language.add(LanguageBean("简体中文", "zh"))
            language.add(LanguageBean("繁體中文", "zhtw"))
            language.forEachIndexed { index, languageBean ->
                languageBean.isCheck = languageBean.abbreviation == abbreviation
                if (languageBean.abbreviation == abbreviation) oldPos = index
            }
            // Rows follow the order of `language`, so adapter positions and oldPos index the same
            // entries the save button reads.
            mAdapter.setNewInstance(language)
            mAdapter.setOnItemChildClickListener { adapter, view, position ->
                TSLog.e(
                    "SetLanguageActivity",
                    "=====setOnItemChildClickListener==oldPos===$oldPos===position==$position"
                )
                // Clicking the already checked row does nothing.
                if (oldPos != position) {
                    val languageBean = adapter.data[position] as LanguageBean
                    val editLanguageBean = adapter.data[oldPos] as LanguageBean
                    languageBean.isCheck = true
                    editLanguageBean.isCheck = false
                    adapter.notifyItemChanged(position)
                    // The old row is refreshed before oldPos is overwritten on the next line,
                    // which would otherwise lose its index.
                    adapter.notifyItemChanged(oldPos)
                    oldPos = position
                }
            }
        }
    }

    /**
     * No loading or observing is needed because the list is built entirely in initRecyView.
     */
    override fun initData() {

    }

    override fun initDataObserver() {

    }

    override fun loadFail(code: Int) {

    }

    override fun getLoadTarget(): Any? {
        return this
    }
}
