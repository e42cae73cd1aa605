/*
 * Builds the anchor invite screen, which shows the anchor's invite code, the invitation rules, a
 * paged reward history and a two-tab pager, and lets the user copy or share an invite link. The
 * view model's inviteRule result supplies the rule list, the code and the share link, and its
 * inviteReward result fills the paged withdraw list. The share items are created once in initData,
 * and their list positions decide which share action a tap runs. The copy, share and app-launch
 * helpers all put text on the clipboard or start external intents, and they show a toast when the
 * target cannot be reached.
 */
package com.ts.bj.module.invite

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.ts.bj.libcommon.base.BaseActivity
import com.ts.bj.libcommon.bean.invite.ShareInviteBean
import com.ts.bj.libcommon.dialog.CustomBottomDialog
import com.ts.bj.libcommon.dialog.CustomDialog
import com.ts.bj.libcommon.env.EnvManager
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.utils.AppUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.ToastUtils
import com.ts.bj.libcommon.view.AutoHeightViewPager
import com.ts.bj.libcommon.widget.FontTextView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.json.JSONObject

@Route(path = "/invite/anchorinvite")
class AnchorInviteActivity : BaseActivity<AnchorInviteViewModel>() {

    /**
     * Page number for getInviteReward. It is reset to 1 on refresh and raised by one on load-more,
     * and the inviteReward observer reads it to choose between replacing the list and appending to
     * it.
     */
    private var currentPage = 1

    private var shareDialog: CustomBottomDialog? = null
    private var adapter: ShareItemAdapter? = null
    /**
     * Share targets in a fixed order. Item positions 0 to 4 must stay in step with the when in the
     * item click listener.
     */
    private val list: ArrayList<ShareInviteBean> = arrayListOf()
    var inviteViewpager: AutoHeightViewPager? = null
    var magicIndicator: MagicIndicator? = null
    var withdrawAdapter: WithDrawItemAdapter? = null
    var inviteRuleAdapter: InvitationRuleAdapter? = null
    /**
     * Empty until the inviteRule observer runs, so a copy tap before that copies an empty string.
     */
    var anchorInviteCode = ""
    /**
     * Built by the inviteRule observer from the nickname and invite code. Until then, the share
     * actions format their text with an empty link.
     */
    var shareLink = ""

    override fun initViewModel(): AnchorInviteViewModel =
        ViewModelProvider(this)[AnchorInviteViewModel::class.java]

    override fun initView() {
        // The translucent status bar is applied only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            translucentStatusBar()
        }
        findViewById<AppCompatImageView>(R.id.iv_to_back)?.setOnClickListener {
            supportFinishAfterTransition() }

        findViewById<SmartRefreshLayout>(R.id.smart_layout_withdraw)?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request, so the observer sees a page above 1 and
                // appends. For example, 1 becomes 2 on the first load-more.
                currentPage += 1
                findViewById<SmartRefreshLayout>(R.id.smart_layout_withdraw)?.finishLoadMore()
                viewmodel.getInviteReward(currentPage)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Going back to page 1 makes the observer replace the whole withdraw list.
                currentPage = 1
                findViewById<SmartRefreshLayout>(R.id.smart_layout_withdraw)?.finishRefresh()
                viewmodel.getInviteReward(currentPage)
            }

        })

        inviteViewpager = findViewById(R.id.invite_viewpager)
        // A limit of 3 is more than the two pages, so both fragments stay attached while the user
        // switches tabs.
        inviteViewpager?.offscreenPageLimit = 3
        magicIndicator = findViewById(R.id.topTab)
        // The indicator is not bound to the pager any other way, so every scroll, selection and
        // state change is forwarded here by hand.
        inviteViewpager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                magicIndicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                // A new layout pass is requested on each selection, before the indicator is moved
                // to the new position.
                inviteViewpager?.requestLayout()
                magicIndicator?.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator?.onPageScrollStateChanged(state)
            }
        })

        withdrawAdapter = WithDrawItemAdapter(this, R.layout.item_withdraw)
        val linearLayoutManager1 = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recy_withdraw).layoutManager = linearLayoutManager1
        findViewById<RecyclerView>(R.id.recy_withdraw).adapter = withdrawAdapter

        val linearLayoutManager2 = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        inviteRuleAdapter = InvitationRuleAdapter(this, R.layout.item_invite_rule)
        findViewById<RecyclerView>(R.id.recy_award).layoutManager = linearLayoutManager2
        findViewById<RecyclerView>(R.id.recy_award).adapter = inviteRuleAdapter

        // Copies only the bare invite code, while the share actions copy the formatted share text
        // or the link.
        findViewById<AppCompatTextView>(R.id.tv_copy_invite).setOnClickListener {
            JSONObject().put("click_copy_button", "点击复制按钮")
            inviteCopy(anchorInviteCode)
        }

        findViewById<AppCompatTextView>(R.id.tv_link).setOnClickListener {
            JSONObject().put("click_share_button", "点击分享按钮")
            showShareDialog()
        }
    }

    override fun layoutId(): Int = R.layout.activity_anchor_invite

    override fun initData() {
        viewmodel.getInviteRule()
        viewmodel.getInviteReward(currentPage)

        // The share adapter is created here but attached to a RecyclerView only when
        // showShareDialog builds the dialog.
        adapter = ShareItemAdapter(mContext, R.layout.item_share_dialog)
        list.add(ShareInviteBean(R.mipmap.invite_whatsapp, getString(R.string.invite_item_whats)))
        list.add(ShareInviteBean(R.mipmap.invite_instagram, getString(R.string.invite_item_ins)))
        list.add(ShareInviteBean(R.mipmap.invite_facebook, getString(R.string.invite_item_fb)))
        list.add(ShareInviteBean(R.mipmap.invite_messenger, getString(R.string.invite_item_messenger)))
        list.add(ShareInviteBean(R.mipmap.invite_link, getString(R.string.invite_item_cpoy)))
        adapter?.setOnItemClickListener{ _, view, position ->
            TSLog.e("setOnItemChildClickListener", "====position===$position")

            // Each share action formats invite_share_content with the current shareLink as its
            // single argument.
            when (position) {
                0 -> {
                    shareWhatsApp(String.format(getString(R.string.invite_share_content), shareLink))
                }
                1 -> {
                    shareIns(String.format(getString(R.string.invite_share_content), shareLink))
                }
                // This target gets no text through the intent. The share text is put on the
                // clipboard first and then the app is launched, so the user can paste it.
                2 -> {
                    inviteCopy(String.format(getString(R.string.invite_share_content), shareLink))
                    doStartApplicationWithPackageName("com.facebook.katana")
                }
                3 -> {
                    inviteCopy(String.format(getString(R.string.invite_share_content), shareLink))
                    doStartApplicationWithPackageName("com.facebook.orca")
                }
                4 -> {
                    // The last item opens a confirm dialog and copies the link only on
                    // confirmation.
                    showCopyDialog()
                }
            }
            // Runs after every item, so the bottom dialog closes whatever was tapped, even when
            // the share failed.
            shareDialog?.dismiss()
        }

    }

    /**
     * Sets up the pager and tab titles before the observers are registered. The two titles give
     * getCount 2, which matches the pager adapter's count.
     */
    override fun initDataObserver() {
        val adapter = initAdapter()
        val mData = mutableListOf(getString(R.string.invite_num_title),
                getString(R.string.reward_title))
        val navigator = initMagicIndicatorAdapter(mData)
        inviteViewpager?.adapter = adapter
        magicIndicator?.navigator = navigator
        inviteViewpager?.currentItem = 0

        // Each rule result replaces the rule list, the shown code and the stored code, then
        // rebuilds shareLink from them.
        viewmodel.inviteRule.observe(this, {
            inviteRuleAdapter?.setNewInstance(it.award_content?.toMutableList())

            findViewById<AppCompatTextView>(R.id.tv_invitation)?.text = String.format(resources.getString(R.string.invitation_code), it.invite_code)
            anchorInviteCode = it.invite_code

            // Any system language string that contains "pt" selects the alternate invite URL. The
            // nickname is force-unwrapped, so a null nickname throws here.
            shareLink = if(AppUtils.systemLanguage.contains("pt")){
                EnvManager.instances.getAnchorInviteUrlPt(AccountManager.instances.getNickname()!!, anchorInviteCode)
            } else {
                EnvManager.instances.getAnchorInviteUrl(AccountManager.instances.getNickname()!!, anchorInviteCode)
            }
        })

        // Shows the approximate total with a "$" prefix, then fills the withdraw list from
        // statement.
        viewmodel.inviteReward.observe(this, {
            it?.let {
                findViewById<FontTextView>(R.id.tv_dollar_num)?.text = "$" + it.approximate
            }

            // On page 1 the statement replaces the list; on later pages it is appended. For
            // example, after two load-mores, page 3's rows are added below pages 1 and 2. A null
            // statement leaves the list unchanged.
            if (currentPage == 1) {
                findViewById<SmartRefreshLayout>(R.id.smart_layout_withdraw)?.finishRefresh()
                if (it.statement != null) {
                    withdrawAdapter?.setNewInstance(it.statement!!)
                }
            } else {
                findViewById<SmartRefreshLayout>(R.id.smart_layout_withdraw)?.finishLoadMore()
                if (it.statement != null) {
                    withdrawAdapter?.addData(it.statement!!)
                }
            }
        })
    }

    /**
     * Position 0 gives an InvitationFragment and any other position a RewardFragment. A new
     * fragment is created each time the adapter asks for one.
     */
    private fun initAdapter(): FragmentStatePagerAdapter {
        return object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> {
                        InvitationFragment()
                    }
                    else -> {
                        RewardFragment()
                    }
                }
            }

            override fun getCount(): Int {
                return 2
            }
        }
    }

    /**
     * adjustMode makes the navigator spread the titles across its width instead of scrolling.
     * Titles and indicator take their text and color from mData and the resources.
     */
    private fun initMagicIndicatorAdapter(mData: MutableList<String>): CommonNavigator {
        val navigator = CommonNavigator(mContext)
        navigator.adjustMode = true
        navigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int = mData.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val colorTransitionPagerTitleView =
                    ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.text = mData[index]
                colorTransitionPagerTitleView.typeface = Typeface.DEFAULT_BOLD
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F)
                // Normal and selected colors are the same, so the title color never changes
                // between tabs, and only the line indicator marks the selected tab.
                colorTransitionPagerTitleView.normalColor =
                    navigator.resources.getColor(R.color.color_fff1da)
                colorTransitionPagerTitleView.selectedColor =
                    navigator.resources.getColor(R.color.color_fff1da)
                colorTransitionPagerTitleView.gravity = Gravity.CENTER

                // A title tap only moves the pager. The pager's page-change listener then moves
                // the indicator.
                colorTransitionPagerTitleView.setOnClickListener {
                    inviteViewpager?.currentItem = index
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth of 22dp, whatever the title's
                // width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = UIUtil.dip2px(context, 22.0).toFloat()
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.yOffset = 1F
                // Color cycling is turned off, so the single color set on the next line is used
                // for every tab.
                indicator.showColors(false)
                indicator.setColors(navigator.resources.getColor(R.color.color_fff1da))
                return indicator
            }
        }
        return navigator
    }


    override fun getLoadTarget(): Any = this

    override fun loadFail(code: Int) {
    }

    /**
     * Shared by the code button, the share items and the copy dialog. The toast is always the same
     * copy-link message, whatever text was copied.
     */
    fun inviteCopy(data: String) {
        //获取剪贴板管理器：
        val cm: ClipboardManager =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 创建普通字符型ClipData
        val mClipData = ClipData.newPlainText(null, data)
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData)
        ToastUtils.show(R.string.main_copy_share_link)
    }

    /**
     * Opens the given app by its launch intent. Any exception while resolving or starting it is
     * logged and reported with the no-app toast.
     */
    private fun doStartApplicationWithPackageName(packagename: String) {
        try {
            val launchIntentForPackage = packageManager.getLaunchIntentForPackage(packagename)
            if (launchIntentForPackage == null) {
                // No launch intent for the target app: fall back to a leanback launcher intent
                val intent = Intent()
                intent.setPackage(packagename)
                intent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } else {
                startActivity(launchIntentForPackage)
            }
        } catch (e: Exception) {
            TSLog.e("AnchorInviteActivity==", e.message)
            ToastUtils.show(R.string.invite_share_no_app)
        }

    }

    /**
     * Sends an image from the app's own resources, addressed through an android.resource URI, with
     * the text as EXTRA_TEXT. setPackage limits the chooser to a single package. A failure to
     * start it is caught and shown as the no-app toast.
     */
    private fun shareIns(content: String) {
        try {
            val uri = Uri.parse("android.resource://" + mContext.packageName + "/" + R.mipmap.share_ins)
            val shareIntent = Intent("com.instagram.share.ADD_TO_FEED")
            shareIntent.type = "image/*"
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.putExtra(Intent.EXTRA_TEXT, content)
            shareIntent.setPackage("com.instagram.android")
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    getString(R.string.invite_share_to)
                )
            )
        } catch (e: Exception) {
            TSLog.e("shareIns====", e.message)
            e.printStackTrace()
            ToastUtils.show(R.string.invite_share_no_app)
        }
    }

    /**
     * A plain-text send restricted to one package. If no activity can handle it, startActivity
     * throws and the no-app toast is shown.
     */
    private fun shareWhatsApp(content: String) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.setPackage("com.whatsapp")
        shareIntent.putExtra(Intent.EXTRA_TEXT, content)
        try {
            startActivity(shareIntent)
        } catch (e: Exception) {
            ToastUtils.show(R.string.invite_share_no_app)
        }
    }

    /**
     * A new dialog is built on every tap and stored in shareDialog, so the item listener dismisses
     * the most recent one. The adapter and list are shared across all dialogs.
     */
    private fun showShareDialog() {
        shareDialog = object : CustomBottomDialog(mContext) {
            override fun layoutId(): Int = R.layout.dialog_bottom_invite
            override fun canceledOnTouchOutSide(): Boolean = true
            override fun convert(holder: Holder): Boolean {
                ( holder.getView(R.id.recy_share_item) as RecyclerView)
                    .layoutManager = GridLayoutManager(mContext, 4)
                ( holder.getView(R.id.recy_share_item) as RecyclerView).adapter = adapter
                // The same list instance is passed on each show. Its items were filled once in
                // initData, so they are not added again.
                adapter?.setNewInstance(list)
                adapter?.onAttachedToRecyclerView(holder.getView(R.id.recy_share_item) as RecyclerView)
                return true
            }
        }
        shareDialog?.show()
    }

    /**
     * Copies shareLink as it is at the moment of the tap on the confirm button, then dismisses the
     * dialog. An outside touch closes it without copying.
     */
    private fun showCopyDialog() {
        object : CustomDialog(mContext) {
            override fun layoutId(): Int = R.layout.dialog_invite_share_copy
            override fun canceledOnTouchOutSide(): Boolean = true
            override fun convert(holder: Holder): Boolean {
                (holder.getView(R.id.tv_invite_share_sure) as AppCompatTextView).setOnClickListener {
                    inviteCopy(shareLink)
                    dismiss()
                }

                return true
            }
        }.show()
    }

}
