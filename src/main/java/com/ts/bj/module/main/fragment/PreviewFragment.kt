/*
 * Shows a read-only preview of a user profile: a photo banner with a matching thumbnail strip, the
 * nickname, a gender/age badge, the signature and interest tags. initView builds the three lists
 * and links the banner and thumbnails so that each follows the other's selection. initData reads
 * the profile bean and screen width from the hosting ProfileActivity and posts the bean into this
 * fragment's view model. initDataObserver then fills the views from that bean and from the
 * activity's own view model, whose LiveData carry local edits to the name, signature, tags and
 * photos.
 */
package com.ts.bj.module.main.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.ts.bj.libcommon.base.BaseFragment
import com.ts.bj.libcommon.bean.PhotoData
import com.ts.bj.libcommon.manager.AccountManager
import com.ts.bj.libcommon.picture.GlideEngine
import com.ts.bj.libcommon.utils.StringUtils
import com.ts.bj.libcommon.utils.TSLog
import com.ts.bj.libcommon.utils.UIUtil
import com.ts.bj.module.main.R
import com.ts.bj.module.main.activity.ProfileActivity
import com.ts.bj.module.main.detail.DetailInterestAdapter
import com.ts.bj.module.main.detail.DetailThumbAdapter
import com.ts.bj.module.main.viewmodel.ProfileViewModel
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener

import java.util.ArrayList

class PreviewFragment : BaseFragment<ProfileViewModel>() {
    private var bannerView: Banner<PhotoData, BannerImageAdapter<PhotoData>>? = null
    private var bannerAdapter: BannerImageAdapter<PhotoData>? = null
    private var thumbAdapter: DetailThumbAdapter? = null
    private var interestAdapter: DetailInterestAdapter? = null
    /**
     * Set only in initData; until then the banner binder and photo sizing get no screen width from
     * it.
     */
    var profileActivity: ProfileActivity? = null

    override fun initViewModel(): ProfileViewModel {
        return ViewModelProvider(this).get(ProfileViewModel::class.java)
    }

    override fun initView(view: View) {
        // FlexboxLayoutManager wraps the interest tags onto new rows instead of scrolling them in
        // one line.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = FlexboxLayoutManager(mContext)
        interestAdapter = DetailInterestAdapter(null)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = interestAdapter

        requireView().findViewById<RecyclerView>(R.id.thumb_list).layoutManager =
            LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false)
        thumbAdapter = DetailThumbAdapter(null)
        requireView().findViewById<RecyclerView>(R.id.thumb_list).adapter = thumbAdapter

        bannerView = view.findViewById(R.id.banner)
        bannerAdapter = object : BannerImageAdapter<PhotoData>(null) {
                override fun onBindView(holder: BannerImageHolder?, data: PhotoData?, position: Int, size: Int) {
                    // If the holder has no image view or the item is null, the page is left
                    // unbound.
                    holder?.imageView?.let { imageView ->
                        data?: return
                        // The height is 4/3 of the screen width, with integer division done first:
                        // a width of 1080 gives 1080/3*4 = 1440, so the fragments become
                        // "1080x1440/" and "/thumb_1080_1440/"; a width of 1000 gives 333*4 =
                        // 1332, not 1333.
                        val imageUrl = StringUtils.getSpliteUrl(
                            data.image,
                            "${profileActivity?.getScreeWidth()}x${(profileActivity?.getScreeWidth() ?: 0) / 3 * 4}/",
                            "/thumb_${profileActivity?.getScreeWidth()}_${(profileActivity?.getScreeWidth() ?: 0) / 3 * 4}/"
                        )
                        mContext?.let {
                            GlideEngine.createGlideEngine().loadGridImageWithPlaceholser(
                                it,
                                imageUrl,
                                loadPlaceholer(),
                                imageView)
                        }
                    }
                }
            }
        // Registering this fragment as the lifecycle observer lets the banner follow the
        // fragment's start and stop.
        bannerView?.setAdapter(bannerAdapter)?.addBannerLifecycleObserver(this)?.setIndicator(CircleIndicator(mContext))
        bannerView?.addOnPageChangeListener(object : OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // A swipe moves the thumbnail highlight; the whole strip is redrawn because the
            // previously selected index is not tracked here.
            override fun onPageSelected(position: Int) {
                thumbAdapter?.selPosition = position
                thumbAdapter?.notifyDataSetChanged()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })

        // 缩略图的点击事件，和ViewPager联动
        thumbAdapter?.setOnItemClickListener { adapter, view, position ->
            adapter as DetailThumbAdapter
            // Clicking the thumbnail that is already selected does nothing.
            val oldPosition = adapter.selPosition
            if (position != oldPosition) {
                // Moving the banner also fires onPageSelected above, which sets the same
                // selPosition again.
                bannerView?.currentItem = position
                adapter.selPosition = position
                // Only the old and new cells are redrawn, unlike the full refresh on swipe.
                adapter.notifyItemChanged(oldPosition)
                adapter.notifyItemChanged(position)
            }
        }
    }

    fun loadPlaceholer(): Int {
        // Only gender "2" selects the nv placeholder; any other value, including null, gets the
        // nan one.
        return if (AccountManager.getInstances().gender != "2") {
            R.mipmap.bg_detail_image_nan
        } else {
            R.mipmap.bg_detail_image_nv
        }
    }

    override fun supportVisible() {
        super.supportVisible()
    }

    override fun layoutId(): Int {
        return R.layout.fragment_preview
    }

    override fun initData() {
        // The hosting activity must be a ProfileActivity or this cast throws. postValue hands the
        // bean to the main thread later, so the accountInfoData observer receives it once that
        // observer is registered.
        profileActivity = activity as ProfileActivity
        viewmodel?.accountInfoData?.postValue(profileActivity?.bean)
        val layoutParams = requireView().findViewById<ImageView>(R.id.user_image).layoutParams
        // This matches the 4/3 ratio used for the banner image URLs, so the photo area and the
        // requested thumbnails have the same proportions.
        layoutParams.height = (profileActivity?.getScreeWidth() ?: 0) / 3 * 4
        requireView().findViewById<ImageView>(R.id.user_image).layoutParams = layoutParams
    }

    override fun initArguments() {

    }

    override fun initDataObserver() {
        val activity = this.activity as ProfileActivity
        viewmodel?.accountInfoData?.observe(this, Observer {
            //当有新的bean数据来时
            if (it != null) {
                // The bean fills all fields once; the activity observers below may later overwrite
                // the name, signature and tags with local edits.
                requireView().findViewById<TextView>(R.id.username).text = it.user_detail?.nickname
                UIUtil.genderLayout(it.user_detail?.gender,requireView().findViewById<AppCompatImageView>(R.id.iv_gender),
                    requireView().findViewById<LinearLayout>(R.id.lin_user_age_gender))
                requireView().findViewById<TextView>(R.id.desc).text = it.user_detail?.signature
                interestAdapter?.setList(it.user_detail?.tags)
            }
        })
        activity.viewmodel.localName.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.username).text = it
        })
        activity.viewmodel.localSignature.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.desc).text = it
        })
        // This replaces the tags set from the bean with the activity's current list.
        activity.viewmodel.listInter.observe(this, Observer {
            interestAdapter?.setList(it)
        })
        activity.viewmodel.userPhotoStr.observe(this, Observer { bean ->
            TSLog.e("PreviewFragment====", "====size===" + bean.size)
            // One list is built and given to both adapters, so banner pages and thumbnails share
            // indices, which the selection linking above depends on.
            val datas = ArrayList<PhotoData>()
            bean.forEach { item ->
                datas.add(PhotoData(item.id,item.image,item.status))
            }

            bannerAdapter?.setDatas(datas)
            bannerAdapter?.notifyDataSetChanged()
            // setNewInstance takes this list as the thumbnail data, replacing whatever list it had
            // before.
            thumbAdapter?.setNewInstance(datas)
            thumbAdapter?.notifyDataSetChanged()
        })
    }

    override fun loadFail(errorCode: Int) {

    }
}
