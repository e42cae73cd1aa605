/*
 * Base fragment that runs a fixed setup order for subclasses. Arguments are read before the layout
 * is inflated, and views are bound and a LoadSir overlay is registered once the view exists. The
 * view model, data and observers are wired after the host activity is created. The view model's
 * loading, dismiss, failure and toast streams are mapped onto the overlay, the abstract loadFail
 * hook and toasts. Resume and pause keep a supportVisible flag and the time the fragment last
 * became invisible.
 */
package com.ts.bj.libcommon.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.widget.loadcallback.LoadingCallback

abstract class BaseFragment<VM : BaseVM?> : Fragment() {
    var viewmodel: VM? = null
    /** viewmodel in call form, as some fragments read it. */
    @JvmName("viewmodelValue")
    fun getViewmodel(): VM? = viewmodel
    var mContext:Context? = null
    var mActivity:BaseActivity<*>? = null
    private var loadsir:LoadService<Any>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is cast to BaseActivity, so this fragment must be attached to one; mActivity
        // backs hideKeyboard and isActivityDisable.
        mActivity = context as BaseActivity<*>
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        TSLog.e("Life",javaClass.name+"  onCreateView")
        // initArguments runs before inflation, so subclasses can read arguments that affect their
        // layout or setup.
        initArguments()
        return LayoutInflater.from(mContext!!).inflate(layoutId(),null)
    }
    abstract fun initView(view: View)
    abstract fun initArguments()
    abstract fun layoutId(): Int
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // Registration needs the inflated view, so it follows initView; when getLoadTarget returns
        // null, loadsir stays null and every overlay call below does nothing.
        initLoad(getLoadTarget(),getReloadListener())
    }
    abstract fun initViewModel(): VM
    abstract fun initData()
    abstract fun initDataObserver()
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // viewmodel is assigned before initData and both observer setups, which read it through
        // null-safe calls.
        viewmodel = initViewModel()
        initData()
        initLoadObserver()
        initDataObserver()
    }

    fun showLoading(msg:String = "Loading...") {
        TSLog.e("MVVM", "开始加载 "+msg)
        loadsir?.showCallback(LoadingCallback::class.java)
    }
    fun loadSuccess(){
        TSLog.e("MVVM", "加载结束")
        loadsir?.showSuccess()
    }

    abstract fun loadFail(code:Int)

    private fun loadFailed() {
        loadsir?.showSuccess()
    }
    private fun initLoad(target: Any?, onReloadListener: Callback.OnReloadListener?) {
        loadsir = target?.let { LoadSir.getDefault().register(it, onReloadListener) }
    }
    open fun getLoadTarget(): Any? {
        return null
    }
    open fun getReloadListener(): Callback.OnReloadListener {
        return  Callback.OnReloadListener {

        }
    }
    private fun initLoadObserver() {
        viewmodel?.run {
            loadingChange.showLoading.observeInFragment(
                this@BaseFragment,
                Observer<String> {
                    showLoading(it)
                })
            loadingChange.dismissLoading.observeInFragment(
                this@BaseFragment,
                Observer<Boolean> {
                    // true shows the content; false goes to loadFailed.
                    if(it){
                        loadSuccess()
                    }else{
                        loadFailed()
                    }
                })
            this.showFaild.observeInFragment(
                this@BaseFragment,
                Observer<Int> {
                    loadFail(it)
                })

            // Toasts follow the view lifecycle owner, so they stop with the view; empty messages
            // are skipped.
            this.toastLiveData.observe(this@BaseFragment.viewLifecycleOwner,
                Observer<String> {msg->
                    if(msg.isNotEmpty()) {
                        ToastUtils.show(msg)
                    }
                })
        }
    }
    fun showToast(msg:String){
        // postValue allows calls from any thread; the toast then arrives through the observer
        // above.
        viewmodel?.toastLiveData?.postValue(msg)
    }
    fun hideKeyboard() {
        mActivity?.let{
            val manager = it.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // Nothing is done when the window's soft input mode is already the hidden state, or
            // when nothing has focus and there is no window token.
            if (it.window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                if (it.currentFocus != null)
                    manager.hideSoftInputFromWindow(
                        it.currentFocus?.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )
            }
        }
    }
    fun isActivityDisable(): Boolean {
        // True when no activity is attached or the activity is finishing.
        return if (mActivity == null || !isAdded || mActivity!!.isFinishing) true else false
    }

    var supportVisible: Boolean = false
    open var invisibleTime = 0L

    override fun onResume() {
        super.onResume()
        TSLog.e("FRAGMENT"," "+javaClass.name+"  onResume"+" isVisible="+isVisible+"  supportVisible="+supportVisible)
        // Only a fragment that is visible on resume counts as shown, so hidden fragments in the
        // same host leave supportVisible false.
        if (isVisible) {
            supportVisible()
        }else{
            TSLog.e("FRAGMENT"," "+javaClass.name+"  not supportVisible")
        }
    }

    override fun onStop() {
        super.onStop()
        TSLog.e("FRAGMENT"," "+javaClass.name+"  onStop "+isVisible)
    }

    override fun onPause() {
        super.onPause()
        TSLog.e("FRAGMENT"," "+javaClass.name+"  onPause "+isVisible)
        // Mirrors onResume: only a fragment that was visible records becoming invisible.
        if(isVisible)
            supportInvisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        TSLog.e("FRAGMENT"," "+javaClass.name+"  onHiddenChanged "+hidden)
    }



    open fun supportVisible() {
        supportVisible = true
        TSLog.e("FRAGMENT"," "+javaClass.name+"  supportVisible")
    }

    open fun supportInvisible() {
        supportVisible = false
        // Stored in milliseconds, so subclasses can compare it with the current time to see how
        // long the fragment was away.
        invisibleTime = System.currentTimeMillis()
        TSLog.e("FRAGMENT"," "+javaClass.name+"  supportInvisible")
    }
}
