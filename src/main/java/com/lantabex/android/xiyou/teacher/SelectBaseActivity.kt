/*
 * Lets the user pick or type a practice location for the TaskGroupInfo passed in the intent, then
 * posts the updated info on EventBus and closes. onCreate prefills the auto-complete field and
 * requests the base list. When a non-empty list arrives, a BaseAdapter is stored in a one-slot
 * array that the action-bar button handler later reads to match the typed text against loaded
 * bases. BaseAdapter keeps a full copy and a filtered copy of the bases, and its filter rewrites
 * the filtered copy as the user types.
 */
package com.lantabex.android.xiyou.teacher

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.jalsatix.android.Si
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil
import org.greenrobot.eventbus.EventBus

class SelectBaseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_base)
        val serializable = intent.getSerializableExtra("TaskGroupInfo")
        val info: TaskGroupInfo
        try {
            // A missing extra or one of another type makes this cast throw, so the screen closes
            // before any view is wired.
            info = serializable as TaskGroupInfo
        } catch (e: Exception) {
            finish()
            return
        }

        val baseView = findViewById<AppCompatAutoCompleteTextView>(cn.bymu.internship.android.R.id.teacher)
        if (!StringUtils.isTrimEmpty(info.baseName)) {
            baseView.setText(info.baseName)
            // Places the cursor after the prefilled name so typing continues from its end.
            baseView.setSelection(info.baseName!!.length)
        }
        baseView.setOnClickListener { baseView.showDropDown() }

        // A one-slot array lets the button listener created below see the adapter assigned later
        // in the network callback. It stays null until a non-empty list arrives.
        val adapters = arrayOfNulls<BaseAdapter>(1)
        TeacherActionBarUtil.init(this, R.string.select_practice_place, object : TeacherActionBarUtil.OnBtnClickListener {
            override fun onClick(btn: View) {
                val text = baseView.text.toString()
                if (StringUtils.isTrimEmpty(text)) {
                    ToastUtils.showShort("请设置实习地点!")
                    return
                }

                // Look up the typed name among the loaded bases to fill in its details
                var base: Base? = null
                if (adapters[0] != null) {
                    // getCount and getItem read the filtered mBases, not the full list. If several
                    // names match exactly, the last one wins.
                    for (i in 0 until adapters[0]!!.count) {
                        val item = adapters[0]!!.getItem(i)
                        if (item!!.name == text) {
                            base = item
                        }
                    }
                }
                // With no exact match, such as a newly typed name, baseId and the contact fields
                // keep their previous values while baseName is still overwritten.
                if (base != null) {
                    info.baseId = base.id
                    info.contactName = base.contactName
                    info.contactTel = base.contactTel
                }
                info.baseName = text
                EventBus.getDefault().post(info)
                finish()
            }
        })

        Si.service.listBase(1, 99999).enqueue(object : ResultCallback<List<Base>>() {
            override fun onResponse(result: Result<List<Base>>) {
                val bases = result.data
                if (bases != null && !bases.isEmpty()) {
                    adapters[0] = BaseAdapter(this@SelectBaseActivity, R.layout.layout_teacher_item, bases)
                    baseView.setAdapter(adapters[0])
                    // Setting the text again after setAdapter runs the adapter's filter on the
                    // current text, so mBases matches the prefilled name. The selection then moves
                    // the cursor back to the end.
                    if (StringUtils.isTrimEmpty(baseView.text.toString())) {
                        baseView.setText("")
                    } else {
                        baseView.setText(baseView.text.toString())
                        baseView.setSelection(baseView.text.toString().length)
                    }
                }
            }

            override fun onFailure(code: Int, msg: String) {
                ToastUtils.showShort(msg)
                // On failure the screen closes without posting anything.
                finish()
            }
        })
    }

    inner class BaseAdapter(private val mContext: Context, private val mLayoutResourceId: Int, Bases: List<Base>) : ArrayAdapter<Base>(mContext, mLayoutResourceId, Bases) {
        /**
         * mBases is the list the dropdown shows through getCount and getItem. The filter clears
         * and refills it.
         */
        val mBases: MutableList<Base> = ArrayList(Bases)
        /**
         * mBasesAll is the unchanged source that every filter pass reads, so clearing mBases never
         * loses entries.
         */
        val mBasesAll: MutableList<Base> = ArrayList(Bases)

        override fun getCount(): Int {
            return mBases.size
        }

        override fun getItem(position: Int): Base? {
            return mBases[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            try {
                if (view == null) {
                    view = (mContext as Activity).layoutInflater.inflate(mLayoutResourceId, parent, false)
                }

                val base = getItem(position)
                val textView = view!!.findViewById<TextView>(cn.bymu.internship.android.R.id.name)
                assert(base != null)
                textView.text = base!!.name
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return view!!
        }

        override fun getFilter(): Filter {
            // Narrows mBases to the entries of mBasesAll whose name contains the typed text
            return object : Filter() {
                override fun convertResultToString(resultValue: Any?): CharSequence {
                    // Choosing a suggestion fills the field with its name, or an empty string when
                    // the name is null.
                    return (resultValue as Base).name ?: ""
                }

                override fun performFiltering(constraint: CharSequence?): FilterResults {
                    val results = FilterResults()
                    val suggestions = ArrayList<Base>()
                    if (constraint != null) {
                        for (base in mBasesAll) {
                            // Matching is a case-sensitive substring test: typing "abc" matches
                            // "xabcx" but not "ABC". Entries with a null name never match.
                            if (base.name?.contains(constraint) == true) {
                                suggestions.add(base)
                            }
                        }
                    } else {
                        // A null constraint shows every base.
                        suggestions.addAll(mBasesAll)
                    }
                    results.values = suggestions
                    results.count = suggestions.size
                    return results
                }

                override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                    // Replaces the shown list in place and then notifies the dropdown to redraw
                    // with the new count.
                    mBases.clear()
                    if (results?.values != null) {
                        mBases.addAll(results.values as List<Base>)
                    }
                    notifyDataSetChanged()
                }
            }
        }
    }
}
