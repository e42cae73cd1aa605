/*
 * Shows a centred recommendation dialog that asks the user to say hi to one recommended user or to
 * several at once, depending on the incoming data. The constructor sets up the window, onCreate
 * inflates the layout, and initView wires the buttons and picks the single or grid layout from
 * mData.type. The say-hi button sends the request through MainViewModel. Its callbacks then open a
 * private chat or show a toast, and in single mode they first check the block status. The type and
 * anchorUid fields are set once in initView and read later by the click handlers.
 */
package com.ts.bj.module.main.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.bean.SayHiStartBean
import com.ts.bj.libcommon.callback.RecycleItemCallback
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.libcommon.widget.CustomImageView
import com.ts.bj.libcommon.widget.FontTextView
import com.ts.bj.module.main.R
import com.ts.bj.module.main.activity.MainActivity
import com.ts.bj.module.main.activity.MainViewModel
import com.ts.bj.module.main.adapter.RecommSayHiAdapter

import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.model.Conversation

import org.json.JSONObject

/**
 * Implements RecycleItemCallback so it can pass itself to RecommSayHiAdapter as the item listener.
 */
class SayHiRecommDialog constructor(context: Context, data: SayHiStartBean?) :
    AppCompatDialog(context, R.style.dialogstyle), RecycleItemCallback {
    /**
     * Kept separately from the dialog's own context because the say-hi button only acts when this
     * is a MainActivity, and it is also the start point for chat routing.
     */
    var mContext: Context? = context
    var adapter: RecommSayHiAdapter? = null
    var avatarView: CustomImageView? = null
    /**
     * Internal mode sent to toGroupSayHi. It is set in initView as the reverse of mData.type: data
     * type "1" gives "2" (grid), and data type "2" gives "1" (single). It stays "1" when mData is
     * null or has another type.
     */
    var type = "1" // 1 单个 2 四合一
    var mData: SayHiStartBean? = data
    /**
     * Filled in initView: one uid in single mode, or a comma-joined uid list in grid mode.
     */
    private var anchorUid = ""

    init {
        // Window setup runs in the constructor, so it is in place before onCreate inflates
        // content.
        val dialogWindow = window
        dialogWindow!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Width is MATCH_PARENT below, so the 30-unit side padding on the decor view is what keeps
        // the dialog off the screen edges.
        dialogWindow.decorView.setPadding(UIUtil.dip2px(30), 0, UIUtil.dip2px(30), 0)

        setCancelable(true)
        setCanceledOnTouchOutside(true)
        val attributes = dialogWindow.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.CENTER
        dialogWindow.attributes = attributes
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_sayhi_recomm, null)
        // 设置布局
        setContentView(view)
        // Must run after setContentView, because the dialog's findViewById calls in initView
        // return null until content is set.
        initView(view)
    }

    private fun initView(view: View) {
        avatarView = view.findViewById(R.id.avatar_sayhi_single)

        val layoutManager = GridLayoutManager(context, 2)
        // Two columns, so the usual four recommendations fill a 2x2 grid.
        findViewById<RecyclerView>(R.id.recy_sayhi)?.layoutManager = layoutManager
        adapter = RecommSayHiAdapter(context, mutableListOf(), this)
        findViewById<RecyclerView>(R.id.recy_sayhi)?.adapter = adapter

        findViewById<AppCompatImageView>(R.id.iv_close)?.setOnClickListener {
            if(type == "1"){
                JSONObject().apply {
                    put("action","关闭弹窗")
                    put("anchor_uid",anchorUid)
                }
            }else{
                JSONObject().apply {
                    put("action","关闭弹窗")
                    put("anchor_uid",anchorUid)
                }
            }
            dismiss()
        }

        findViewById<AppCompatTextView>(R.id.btn_sayhi)?.setOnClickListener {
            // Nothing is sent unless the dialog was created from MainActivity, whose viewmodel is
            // cast to MainViewModel.
            if (mContext is MainActivity) {
                val uid: String?
                if(type == "1"){
                    JSONObject().apply {
                        put("action","SayHi")
                        put("anchor_uid",anchorUid)
                    }
                    // Single mode always targets the first entry, and it throws if mData is null.
                    uid=mData!!.res[0].uid
                }else{
                    JSONObject().apply {
                        put("action","SayHi")
                        put("anchor_uid",anchorUid)
                    }
                    // Reads the adapter's current list, so the select flags on its items decide
                    // which uids are included.
                    uid=getUidId(adapter?.getData())
                }
                TSLog.e("SayHiRecommDialog=====", "-----"+uid+"------------"+StringUtils.isSpace(uid)+"--")
                // Blank uids are skipped, for example when every grid item has select set to true.
                // The dialog still closes at the end.
                if(!StringUtils.isSpace(uid)){
                    val activity = mContext as MainActivity
                    (activity.viewmodel as MainViewModel).toGroupSayHi(
                        type,
                        uid,
                        { sayHiBean ->
                            if(type == "1"){
                                (activity.viewmodel as MainViewModel).getBlackSet(uid, {
                                    when (it.black_type) {
                                        "0" -> {
                                            // sayhi_count above zero means the greeting was
                                            // counted, so the chat opens. Otherwise a failure
                                            // toast appears and the dialog stays as it is.
                                            if(sayHiBean.sayhi_count>0){
                                                toPrivateChat(uid)
                                            }else{
                                                ToastUtils.show(R.string.say_hi_group_recomme_failed)
                                            }
                                        }
                                        "1" -> {
                                            // The toast text depends on the current account's
                                            // gender. The dialog is then dismissed, and no chat
                                            // opens.
                                            if (AccountManager.instances.gender == "1") {
                                                ToastUtils.show(R.string.main_block_call_one_female)
                                            }else{
                                                ToastUtils.show(R.string.main_block_call_one_male)
                                            }
                                            dismiss()
                                        }
                                        "2" -> {
                                            if (AccountManager.instances.gender == "1") {
                                                ToastUtils.show(R.string.main_block_call_two_female)
                                            }else{
                                                ToastUtils.show(R.string.main_block_call_two_male)
                                            }
                                            dismiss()
                                        }
                                    }
                                },
                                    {
                                        // The second callback to getBlackSet applies the same
                                        // count check without the block status, so the chat can
                                        // still open.
                                        if(sayHiBean.sayhi_count>0){
                                            toPrivateChat(uid)
                                        }else{
                                            ToastUtils.show(R.string.say_hi_group_recomme_failed)
                                        }
                                    }
                                )
                            }else{
                                // The count is compared with the number of targets. For "a,b,c"
                                // with sayhi_count 2, 2 < 3 shows the failure toast. A count of 3
                                // or more shows the success toast.
                                val userIdArray: List<String> = uid!!.split(",")
                                if(sayHiBean.sayhi_count<userIdArray.size){
                                    ToastUtils.show(R.string.say_hi_group_recomme_failed)
                                }else{
                                    ToastUtils.show(R.string.say_hi_group_recomme)
                                }
                                dismiss()
                            }
                        },
                        {

                        }
                    )
                }
            }
            // Runs right after the request is sent, whatever the outcome, so the callbacks above
            // run after the dialog is already closed.
            dismiss()
        }

        if (mData?.type == "1") { // 四合一弹窗
            type = "2"
            setRecommFourLayout()
            // The grid gets the full res list, and anchorUid becomes the joined uids of the
            // entries whose select is false.
            if(null != mData && null != mData!!.res){
                adapter?.setData(mData!!.res)
                anchorUid = getUidId(mData!!.res)
            }
            JSONObject().apply {
                put("action","展示弹窗")
                put("anchor_uid",anchorUid)
            }
        } else if (mData?.type == "2") { // 单个
            type = "1"
            // Empty string when res or its first uid is missing.
            anchorUid = mData?.res?.get(0)?.uid?:""
            setRecommSingleLayout()
            JSONObject().apply {
                put("action","展示弹窗")
                put("anchor_uid",anchorUid)
            }
        }
    }

    /**
     * Shows the grid instead of the single card and attaches the button's top to the
     * RecyclerView's bottom. Without that the button would stay anchored to the hidden single
     * container.
     */
    fun setRecommFourLayout() {
        findViewById<ConstraintLayout>(R.id.con_single)?.visibility=View.GONE

        findViewById<RecyclerView>(R.id.recy_sayhi)?.visibility=View.VISIBLE

        // The constraint is changed on the existing params and then assigned back, so the layout
        // pass picks up the new anchor.
        val layoutParam=findViewById<AppCompatTextView>(R.id.btn_sayhi)?.layoutParams as ConstraintLayout.LayoutParams
        layoutParam.topToBottom=findViewById<RecyclerView>(R.id.recy_sayhi)!!.id
        findViewById<AppCompatTextView>(R.id.btn_sayhi)?.layoutParams=layoutParam

        findViewById<FontTextView>(R.id.tv_title)?.setText(R.string.today_fate)

        findViewById<FontTextView>(R.id.tv_content)?.setText(R.string.these_girls_are_interested_in_you)

    }

    /**
     * Mirror of setRecommFourLayout: shows the single card, hides the grid, and anchors the button
     * below the card. It then fills the card from the first entry of res.
     */
    fun setRecommSingleLayout(){
        findViewById<ConstraintLayout>(R.id.con_single)?.visibility=View.VISIBLE

        findViewById<RecyclerView>(R.id.recy_sayhi)?.visibility=View.GONE

        val layoutParam=findViewById<AppCompatTextView>(R.id.btn_sayhi)?.layoutParams as ConstraintLayout.LayoutParams
        layoutParam.topToBottom=findViewById<ConstraintLayout>(R.id.con_single)!!.id
        findViewById<AppCompatTextView>(R.id.btn_sayhi)?.layoutParams=layoutParam


        findViewById<FontTextView>(R.id.tv_title)?.setText(R.string.your_fate)

        findViewById<FontTextView>(R.id.tv_content)?.setText(R.string.she_interested)

        if (null != mData) {
            val url = mData!!.res[0].avatar
            // Builds the thumbnail URL from the dip2px results for 255 and 340. If these were 765
            // and 1020, the segments passed would be "765x1020/" and "/thumb_765_1020/".
            val imageshow =StringUtils.getSpliteUrl(url,UIUtil.dip2px(255).toString()+"x"+UIUtil.dip2px(340)+"/","/thumb_"+UIUtil.dip2px(255)+"_"+UIUtil.dip2px(340)+"/")
            TSLog.e("setRecommSingleLayout=====",imageshow)
            GlideEngine.createGlideEngine().loadImageRecomedBig(mContext!!, imageshow, avatarView!!)
            findViewById<AppCompatTextView>(R.id.online)?.visibility=if(mData?.online==1) View.INVISIBLE else View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_recome_name)?.text=mData!!.res[0].nickname

            UIUtil.genderLayout(mData!!.res[0].gender,
                findViewById<AppCompatImageView>(R.id.iv_gender)!!,
                findViewById<LinearLayout>(R.id.lin_user_age_gender)!!)

            findViewById<AppCompatTextView>(R.id.tv_age)?.text=mData!!.res[0].age

            // City and distance are joined directly, with no separator between them.
            findViewById<AppCompatTextView>(R.id.tv_local)?.text=mData!!.res[0].city+mData!!.res[0].distance
        }
    }

    override fun onItemClick(position: Int) {

    }


    /**
     * Joins the uids of entries whose select flag is false with commas and drops the trailing
     * comma. For A (false), B (true), C (false) the result is "A,C". A null list, an empty list,
     * or all-selected entries give "".
     */
    fun getUidId(select: List<SayHiStartBean>?): String {
        var idArray = ""
        select?.forEach { id->
            TSLog.e("getUidId===","---id----"+id.uid+"-----"+id.select)
            if (!id.select){
                idArray += "${id.uid},"
                TSLog.e("getUidId===","---array----"+idArray)
            }
        }
        return if (idArray.isNotEmpty()) {
            idArray.substring(0, idArray.length - 1)
        } else {
            idArray
        }
    }
    /**
     * Used only in single mode. The title is always taken from the first entry's nickname, and
     * chatFrom is set on the application before routing so the chat screen can read it.
     */
    private fun toPrivateChat(targetId:String?){
        BaseApplication.sInstance.chatFrom="四合一"
        val title = mData!!.res[0].nickname
        val bundle = Bundle()
        bundle.putString("title", title)
        RouteUtils.routeToConversationActivity(
            mContext,
            Conversation.ConversationType.PRIVATE,
            targetId,
            bundle
        )
    }
}
