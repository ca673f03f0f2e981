/*
 * Shows a list of SortModel names and marks one row with a selection indicator. The initial mark
 * goes to the row whose name equals XiYouHelper.school's name, and a tap moves it to the tapped
 * row. lastSelectedImg remembers which indicator view is currently visible so the previous one can
 * be hidden. updateList replaces the whole data set, and getPositionForSection maps an initial
 * letter to the first row carrying it.
 */
package com.lantabex.android.xiyou

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalsatix.android.SortModel
import com.elvavio.android.app.helper.XiYouHelper

class SortAdapter(mContext: Context) : RecyclerView.Adapter<SortAdapter.ViewHolder>() {
    val mData = mutableListOf<SortModel>()
    private val mInflater = LayoutInflater.from(mContext)
    var onItemClickListener: OnItemClickListener? = null
    /**
     * The indicator view currently shown; only one row's indicator is tracked at a time.
     */
    private var lastSelectedImg: View? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.layout_school_item, parent, false)
        val holder = ViewHolder(view)
        holder.tvName = view.findViewById(cn.bymu.internship.android.R.id.name)
        holder.selectedImg = view.findViewById(cn.bymu.internship.android.R.id.selectedImg)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (onItemClickListener != null) {
            // Attached only when a listener already exists at bind time, so a listener set later
            // reaches only rows bound afterwards. The position is captured at bind time.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onItemClickListener!!.onItemClick(holder.itemView, position)
                    // Hides the previous row's indicator before showing the tapped one, keeping a
                    // single mark visible.
                    lastSelectedImg?.visibility = View.GONE
                    lastSelectedImg = holder.selectedImg
                    lastSelectedImg?.visibility = View.VISIBLE
                }
            })
        }
        //往ViewHoleder中添加数据
        holder.tvName!!.text = mData[position].name
        if (mData[position].name == XiYouHelper.school?.name) {
            lastSelectedImg = holder.selectedImg
            lastSelectedImg?.visibility = View.VISIBLE
        } else {
            // Explicitly hidden because holders are reused and may still show the indicator from
            // an earlier row.
            holder.selectedImg?.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    //和接口回调有关
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    //自定义ViewHolder，继承自RecyclerView.ViewHolder
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tvName: TextView? = null
        internal var selectedImg: View? = null
    }

    //将外部数据添加到适配器
    fun updateList(list: List<SortModel>) {
        // Clears the list, adds the new items, and then rebinds every row, which reapplies the
        // school-name match.
        mData.clear()
        mData.addAll(list)
        notifyDataSetChanged()
    }

    //根据位置获取项
    fun getItem(position: Int): Any {
        return mData[position]
    }

    //根据字母来定位
    fun getPositionForSection(section: Char): Int {
        for (i in 0 until itemCount) {
            val sortStr: String = mData[i].letters.toUpperCase()
            // An empty letters string throws here.
            val firstChar = sortStr[0]
            // Compares the uppercased first letter, e.g. section 'B' matches letters "b…".
            // Returns the first such index, or -1 if none.
            if (firstChar == section) {
                return i
            }
        }
        return -1
    }
}
