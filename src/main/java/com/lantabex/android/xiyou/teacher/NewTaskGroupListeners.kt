package com.lantabex.android.xiyou.teacher

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.jalsatix.android.Si
import com.lantabex.android.xiyou.R
import org.greenrobot.eventbus.EventBus

/** The students other groups have taken, handed to the node picker (sticky). */
class SelectedStudent(val selectedStudents: ArrayList<Student>)

/** Chinese numerals for group numbers: 1 "一", 10 "十", 12 "十二", 21 "二十一". */
object NumberToChn {
    private const val DIGITS = "零一二三四五六七八九"

    /**
     * Examples: 7 gives "七", 15 gives "十五" (no leading "一" below 20), 30 gives "三十", and 100 or
     * more falls back to digits. A negative number throws, since DIGITS is indexed by it.
     */
    fun numberToChn(number: Int): String = when {
        number < 10 -> DIGITS[number].toString()
        number < 100 -> (if (number < 20) "" else DIGITS[number / 10].toString()) + "十" +
                (if (number % 10 == 0) "" else DIGITS[number % 10].toString())
        else -> number.toString()
    }
}

/** Deletes a group (with its row if expanded); the groups after it move up a number. */
class DeleteGroupListener(private val adapter: NewTaskGroupAdapter, private val taskGroup: TaskGroup) : View.OnClickListener {
    override fun onClick(v: View) {
        // Removes by the group's position in the adapter, which also holds rows that are not
        // groups.
        adapter.remove(adapter.data.indexOf(taskGroup))
        // Renumbers the remaining groups from 0. With groups 0, 1 and 2, deleting 1 makes the old
        // 2 become 1; notifyDataSetChanged then redraws every label.
        adapter.data.filterIsInstance<TaskGroup>().forEachIndexed { i, group -> group.index = i }
        adapter.notifyDataSetChanged()
    }
}

/** Keeps the group's name as it is typed. */
class GroupNameWatcher(private val info: TaskGroupInfo) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A cleared field stores ""; the name is null only when s is null.
        info.groupName = s?.toString()
    }
}

/** Opens one of the group's picker screens with the group's info; the screen posts it back when confirmed. */
open class GroupScreenClickListener(private val info: TaskGroupInfo, private val screen: Class<out Activity>) : View.OnClickListener {
    override fun onClick(v: View) {
        // The info goes as a Serializable extra, so the screen gets a copy. Changes reach back
        // only when that screen posts the info.
        ActivityUtils.startActivity(Bundle().apply { putSerializable("TaskGroupInfo", info) }, screen)
    }
}

/** Opens the group's practice time ranges. */
class TimeClickListener(info: TaskGroupInfo) : GroupScreenClickListener(info, SelectTimeActivity::class.java)

/** Opens the choice of the group's tutor. */
class TeacherClickListener(info: TaskGroupInfo) : GroupScreenClickListener(info, SelectTeacherActivity::class.java)

/** Opens the choice of the group's practice place. */
class BaseClickListener(info: TaskGroupInfo) : GroupScreenClickListener(info, SelectBaseActivity::class.java)

/** Ticks the school's attachments that the group hands out; the group's row then names them. */
internal fun pickAttaches(activity: Activity, info: TaskGroupInfo) {
    ProgressBarHelper.show(activity)
    Si.service.listAttach().enqueue(object : ResultCallback<List<Attach>>() {
        override fun onResponse(result: Result<List<Attach>>) {
            ProgressBarHelper.dismiss(activity)
            val attaches = result.data ?: emptyList()
            // Pre-ticks the attachments whose id is already among the group's.
            val checked = BooleanArray(attaches.size) { info.attachesArr.contains(attaches[it].id) }
            AlertDialog.Builder(activity)
                .setMultiChoiceItems(attaches.map { it.resName }.toTypedArray(), checked) { _, which, isChecked -> checked[which] = isChecked }
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok) { _, _ ->
                    val picked = attaches.filterIndexed { i, _ -> checked[i] }
                    // Replaces rather than appends: the confirmed ticks become the whole set.
                    info.attachesArr.clear()
                    // Attachments without an id are dropped.
                    info.attachesArr.addAll(picked.mapNotNull { it.id })
                    // Names are joined with "、", e.g. "A、B".
                    info.attachNames = picked.joinToString("、") { it.resName ?: "" }
                    // Posts the same info so the group's row can refresh.
                    EventBus.getDefault().post(info)
                }
                .show()
        }

        override fun onFailure(code: Int, msg: String) {
            ProgressBarHelper.dismiss(activity)
            ToastUtils.showShort(msg)
        }
    })
}

/** Opens the practice way picker of the group's row, at the way picked last ([PracticeWaySelectListener] takes the pick). */
class TypeClickListener(val adapter: NewTaskGroupAdapter, val info: TaskGroupInfo, val helper: BaseViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        // PracticeWaySelectListener gets this listener, and through it the adapter, info and row.
        val picker = OptionsPickerView<String>(OptionsPickerView.Builder(v.context, PracticeWaySelectListener(this)))
        // Lists whatever ways adapter.practiceWays holds at click time.
        picker.setPicker(adapter.practiceWays.map { it.name })
        picker.setSelectOptions(adapter.options[0])
        picker.show()
    }
}
