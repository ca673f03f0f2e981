/*
 * Shows a list of schools fetched from the server, sorted and grouped by the first letter of each
 * name's pinyin, and lets the user pick one. onInitData loads the list, tags each school with its
 * letter through filledData, sorts it into the shared schools list and hands a copy to the
 * adapter. The side bar then scrolls to a letter's first row, and the search box narrows the list
 * through filterData. Clicking a row posts SelectedSchoolFinish with that school and closes the
 * screen, while the KEY_MODE extra set by start decides how the back key behaves.
 */
package com.elvavio.android.app.ui

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.github.stuxuhai.jpinyin.PinyinFormat
import com.github.stuxuhai.jpinyin.PinyinHelper
import com.lantabex.android.xiyou.PinyinUtils
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.SortAdapter
import com.lantabex.android.xiyou.TitleItemDecorationB
import com.lantabex.android.xiyou.WaveSideBar
import com.lantabex.android.xiyou.teacher.Exit
import com.lantabex.android.xiyou.teacher.School
import com.jalsatix.android.PinyinComparator
import com.jalsatix.android.Si
import com.jalsatix.android.isTrimEmpty
import com.elvavio.android.app.SelectedSchoolFinish
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.helper.XiYouHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity

import java.util.Collections

import kotlinx.android.synthetic.main.activity_select_school.*

import me.jessyan.retrofiturlmanager.RetrofitUrlManager

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.bundleOf

class SelectSchoolActivity : BaseActivity() {
    /**
     * Set at the start of onInitView; the side bar, search box and click listeners and the network
     * callback all read it.
     */
    lateinit var adapter: SortAdapter

    override fun onInitView() {
        super.onInitView()

        adapter = SortAdapter(mThis)
        sideBar.setOnTouchLetterChangeListener(object : WaveSideBar.OnTouchLetterChangeListener {
            override fun onLetterChange(letter: String) {
                // Letter changes are ignored while the side bar is fully transparent.
                if (sideBar.alpha == 0.0f) {
                    return
                }
                // Only the first character of the letter is looked up; -1 means no row carries
                // that letter, so the list stays where it is.
                val position = adapter.getPositionForSection(letter[0])
                if (position != -1) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    layoutManager.scrollToPositionWithOffset(position, 0)
                }
            }
        })

        filter_edit.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each keystroke filters the full schools list, not the rows now shown, so
                // deleting characters widens the result again.
                filterData(adapter,comparator, s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        recyclerView.layoutManager = LinearLayoutManager(mThis)
        recyclerView.adapter = adapter

        adapter.onItemClickListener = object : SortAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // position indexes the adapter's current, possibly filtered, list rather than
                // schools.
                val data = adapter.mData[position] as School
                val event = SelectedSchoolFinish(data)
                EventBus.getDefault().post(event)
                finish()
            }
        }
    }

    override fun onInitData() {
        super.onInitData()

        ProgressBarHelper.show(mThis)
        // The request address is the school service base saved in shared preferences, or the
        // default when none is saved, with the available-schools path appended.
        Si.service.listSchool(RetrofitUrlManager.getInstance().setUrlNotChange(SPUtils.getInstance().getString("KEY_SCHOOL_SERVICE_URL", "http://school-service.example/") + "api/school/available"))
                .enqueue(object : ResultCallback<List<School>>() {
                    override fun onResponse(result: Result<List<School>>) {
                        // A null or empty result ends loading with a toast and leaves schools
                        // empty.
                        if (result.data.isNullOrEmpty()) {
                            ProgressBarHelper.dismiss(mThis)
                            ToastUtils.showShort("没有查询到学校")
                            return
                        }

                        // Schools are appended to the shared list and sorted in place; the adapter
                        // gets a copy, so later filtering never changes the list it holds.
                        schools.addAll(filledData(result.data!!))
                        Collections.sort(schools, comparator)
                        adapter.updateList(schools.toList())

                        // The header decoration reads adapter.mData as it stands right after
                        // updateList.
                        recyclerView.addItemDecoration(TitleItemDecorationB(mThis, adapter.mData))
                        ProgressBarHelper.dismiss(mThis)
                    }

                    override fun onFailure(code: Int, msg: String) {
                        ProgressBarHelper.dismiss(mThis)
                        ToastUtils.showShort(msg)
                    }
                })
    }

    private fun filledData(data: List<School>): List<School> {
        val mSortList = mutableListOf<School>()

        var i = 0
        val size = data.size
        while (i < size) {
            val school = data[i]
            // The whole name becomes toneless pinyin with no separator, and only its first
            // character is kept, upper-cased; a name whose pinyin starts with b gets letters B,
            // and anything outside A to Z gets #. The same School objects are changed and
            // returned.
            val pinyin = PinyinHelper.convertToPinyinString(data[i].name, "", PinyinFormat.WITHOUT_TONE)
            val sortString = pinyin.substring(0, 1).toUpperCase()

            if (sortString.matches(Regex("[A-Z]"))) {
                school.letters = sortString.toUpperCase()
            } else {
                school.letters = "#"
            }
            mSortList.add(school)
            i++
        }
        return mSortList
    }

    val schools = ArrayList<School>()
    val comparator: PinyinComparator = PinyinComparator()

    private fun filterData(mAdapter: SortAdapter, mComparator:PinyinComparator, filterStr: String) {
        var filterData = mutableListOf<School>()

        // Empty text restores the full list; filterData then refers to schools itself, so the sort
        // below reorders schools in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterData = schools
        } else {
            for (school in schools) {
                val name = school.name
                // A school matches if its name holds the typed characters in order (see contain),
                // or if PinyinUtils.getFirstSpell of the name, as returned, lower-cased or
                // upper-cased, starts with the typed text.
                if (name.contain(filterStr)
                        || PinyinUtils.getFirstSpell(name).startsWith(filterStr) ||
                        PinyinUtils.getFirstSpell(name).toLowerCase().startsWith(filterStr) ||
                        PinyinUtils.getFirstSpell(name).toUpperCase().startsWith(filterStr)
                ) {
                    filterData.add(school)
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterData, mComparator)
        mAdapter.updateList(filterData.toList())
    }

    private fun String.contain(filterStr: String): Boolean {
        // Blank names never match.
        if (this.isTrimEmpty()) return false

        val name = this
        var last = ""
        // Order matters: for name abc and filter ca, c is found, then part is the name from
        // indexOf(c), which is c, so a is missing and the result is false; filter ac on the same
        // name is true.
        for (ch in filterStr) {
            // search from the first occurrence of the previous filter character
            val part = if (!last.isTrimEmpty()) name.substring(name.indexOf(last)) else name
            last = ch.toString()
            if (!part.contains(ch)) {
                return false
            }
        }
        return true
    }

    override fun onBackPressed() {
        // Mode 0 is the default from start; there back posts Exit and closes only when
        // XiYouHelper.canGoBack allows it, otherwise the key does nothing.
        if (intent.getIntExtra("KEY_MODE", 0) == 0) {
            if (XiYouHelper.canGoBack(contentView)) {
                val event = Exit()
                EventBus.getDefault().post(event)
                finish()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onGetContentView(): Int = R.layout.activity_select_school

    companion object {
        /**
         * mode is stored as the KEY_MODE extra that onBackPressed reads.
         */
        fun start(mode:Int = 0){
            ActivityUtils.startActivity(bundleOf("KEY_MODE" to mode), SelectSchoolActivity::class.java)
        }
    }
}
