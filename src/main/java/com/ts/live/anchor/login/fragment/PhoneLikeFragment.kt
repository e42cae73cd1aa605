/*
 * Shows the interest tags held by the host PhoneUserInfoActivity as a flow of selectable chips and
 * saves the chosen ones into the activity's view model. initData turns the item titles into mVals
 * and builds a TagAdapter whose select and unselect hooks swap each chip's background and text
 * colour. It then preselects a few random chips and attaches the adapter, while initView wires the
 * commit button. Tag clicks keep commit enabled only while at least one chip is selected. A commit
 * maps the selected positions back to the activity's items and then logs a Branch registration
 * event.
 */
package com.ts.live.anchor.login.fragment

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.ts.bj.libcommon.base.BaseApplication
import com.ts.bj.libcommon.base.BaseFragment
import com.ts.bj.libcommon.bean.login.TagsItem
import com.ts.bj.libcommon.utils.TSLog
import com.ts.live.anchor.login.PhoneUserInfoActivity
import com.ts.live.anchor.login.PhoneUserInfoViewModel
import com.ts.live.anchor.login.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import io.branch.referral.util.BranchEvent
import java.util.Random

class PhoneLikeFragment : BaseFragment<PhoneUserInfoViewModel>(){

    var mFlowLayout: TagFlowLayout? = null;
    /**
     * Tag labels in the same order as rigifterActivity.item, so a chip's position is also an index
     * into that list; stays empty when the activity has no items.
     */
    private var mVals= arrayOf<String>()

    var commit: AppCompatTextView? = null;


    override fun loadFail(code: Int) {
    }

    override fun initViewModel(): PhoneUserInfoViewModel {
        return ViewModelProvider(this).get(PhoneUserInfoViewModel::class.java)
    }

    override fun initDataObserver() {
    }

    override fun initArguments() {
    }

    override fun layoutId(): Int {
        return R.layout.fragment_user_like
    }

    override fun initView(view: View) {
        val selectList= ArrayList<TagsItem>()
        val rigifterActivity=activity as PhoneUserInfoActivity

        mFlowLayout=view.findViewById(R.id.recy_like)
        commit=view.findViewById(R.id.login_commit)
        commit?.setOnClickListener {

            // The same list is reused on every click, so it is emptied first to avoid stacking
            // earlier selections.
            selectList.clear()
            TSLog.e("RegifterInfoActivity111", "select===========")
            if(rigifterActivity.item!=null&&rigifterActivity.item!!.size>0){

                for(select in mFlowLayout!!.selectedList){

                    // The selected position indexes the activity's item list directly, relying on
                    // mVals having been built from it in the same order.
                    selectList.add(rigifterActivity.item!![select as Int])
                    TSLog.e("RegifterInfoActivity111", "select===="+select+"\n=======")
                }
                // The view model keeps this same list instance, which later clicks clear and
                // refill.
                rigifterActivity.viewmodel.setLike(selectList)
            }

            // Logged on every commit, whether or not any items were stored.
            var branch = BranchEvent("registration")
                .setDescription("select interest")
            branch.logEvent(BaseApplication.sInstance)
        }

    }

    override fun initData() {
        commit?.setEnabled(false)
        val rigifterActivity=activity as PhoneUserInfoActivity
        val list1= ArrayList<String>()
        if(rigifterActivity.item!=null&&rigifterActivity.item!!.size>0){
            for(i in rigifterActivity.item!!){
                list1.add(i.title)
            }
            mVals=list1.toTypedArray()
        }

        val inflater = LayoutInflater.from(activity)

        var mAdapter: TagAdapter<String> =
            object : TagAdapter<String>(mVals) {

                override fun getView(
                    parent: FlowLayout,
                    position: Int,
                    s: String
                ): View {
                    val tv: View = inflater.inflate(
                        R.layout.item_phone_like,
                        mFlowLayout, false
                    )

                    val textView=tv.findViewById<AppCompatTextView>(R.id.item_like_str)
                    textView.text=s
                    // Every chip is first drawn in the unselected style; onSelected and unSelected
                    // switch it afterwards.
                    textView?.background= resources?.getDrawable(R.drawable.noselect_like)
                    textView?.setTextColor(resources!!.getColor(R.color.textblack))
                    return tv
                }

                override fun onSelected(position: Int, view: View?) {
                    super.onSelected(position, view)

                    val tv: View = view!!.findViewById<AppCompatTextView>(R.id.item_like_str)
                    val textView=tv as AppCompatTextView
                    textView?.background= resources?.getDrawable(R.drawable.btn_select)
                    textView?.setTextColor(resources!!.getColor(R.color.myWhite))
                }

                override fun unSelected(
                    position: Int,
                    view: View?
                ) {
                    super.unSelected(position, view)

                    val tv: View = view!!.findViewById<AppCompatTextView>(R.id.item_like_str)
                    val textView=tv as AppCompatTextView
                    textView?.background= resources?.getDrawable(R.drawable.noselect_like)
                    textView?.setTextColor(resources!!.getColor(R.color.textblack))

                }

            }
        // preselect one random index from each third of 0..mVals.size
        val size = mVals.size
       val intList= ArrayList<Int>()
       val set = LinkedHashSet<Int>()
        set.clear()
        for (x in 0 ..size) {
            intList.add(x)
        }

        val rnd = Random()
        // Worked example: with 9 tags intList holds 0..9, size 10, and 10 - 10/3*2 = 10 - 6 = 4,
        // so rndNum1 falls in 0..3, rndNum2 in 3..6 and rndNum3 in 5..8.
        val rndNum1 = rnd.nextInt(intList.size - intList.size/3*2)
        val rndNum2 = rnd.nextInt(intList.size - intList.size/3*2) + intList.size/3
        val rndNum3 = rnd.nextInt(intList.size - intList.size/3*2) +(intList.size/3*2-1)

        TSLog.i("RegifterInfoActivity111", "size==========" + intList.size+"=========rnd=========" + rndNum1+"-----" + rndNum2+"----" + rndNum3)
        // The set drops repeats, so when two draws land on the same index (for example rndNum1 and
        // rndNum2 both 3), fewer than three chips start selected.
        set.add(rndNum1)
        set.add(rndNum2)
        set.add(rndNum3)

        // Called on the adapter before setAdapter, so the preselection is already in place when
        // the adapter is attached.
        mAdapter.setSelectedList(set)

        commit!!.setEnabled(true)
        mFlowLayout?.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(
                view: View?,
                position: Int,
                parent: FlowLayout?
            ): Boolean {


                // Only the selection count matters: any selection enables commit with the selected
                // background, and an empty one disables it with the unselected background.
                if (mFlowLayout!!.selectedList.size > 0) {
                    commit?.setEnabled(true)
                    commit?.background=resources!!.getDrawable(R.drawable.btn_select)
                } else {
                    commit?.setEnabled(false)
                    commit?.background=resources!!.getDrawable(R.drawable.btn_noselect)
                }
                TSLog.i("RegifterInfoActivity111", "setOnTagClickListener=========" + mFlowLayout!!.selectedList.size)
                return true;
            }
        })

        mFlowLayout?.setAdapter(mAdapter)
    }


}
