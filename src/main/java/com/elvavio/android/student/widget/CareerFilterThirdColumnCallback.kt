/*
 * Handles a listMoreCareer response for a second-column choice: each child is tagged with that
 * choice as fatherCareer, then the popup's third column is filled and shown.
 */
package com.elvavio.android.student.widget

import android.view.View

import cn.bymu.internship.android.R

import com.blankj.utilcode.util.ToastUtils
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.student.model.Career

class CareerFilterThirdColumnCallback(
    private val filter: CareerFilter,
    private val item: Career
) :
    ResultCallback<List<Career>>() {
    override fun onResponse(result: Result<List<Career>>) {
        result.data?.let { list -> for (career: Career in list) career.fatherCareer = item }
        // If cAdapter is still null, the safe call drops the data but the column is still made
        // visible.
        filter.cAdapter?.setNewData(result.data)
        filter.findViewById(R.id.c_recyclerView).visibility = View.VISIBLE
    }

    override fun onFailure(code: Int, msg: String) {
        // On failure only a toast appears, and the third column stays cleared.
        ToastUtils.showShort(msg)
    }
}
