/*
 * Handles a pick in the practice-way picker. It records the picked index in the adapter's shared
 * options array, copies that way's id and name into the row's TaskGroupInfo, and updates the row's
 * label.
 */
package com.lantabex.android.xiyou.teacher

import android.view.View
import cn.bymu.internship.android.R
import com.bigkoo.pickerview.OptionsPickerView

class PracticeWaySelectListener(private val typeListener: TypeClickListener) : OptionsPickerView.OnOptionsSelectListener {

    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View) {
        // Storing the index lets the picker open at this choice next time.
        typeListener.adapter.options[0] = options1
        typeListener.info.modeId = typeListener.adapter.practiceWays[options1].id
        typeListener.info.modeName = typeListener.adapter.practiceWays[options1].name
        typeListener.helper.setText(R.id.way, typeListener.info.modeName)
    }
}
