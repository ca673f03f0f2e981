package com.lantabex.android.xiyou.teacher

import android.view.View
import android.widget.Filter
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

/** A tap on the tutor field shows the suggestions. */
class TeacherInputClickListener(private val input: AppCompatAutoCompleteTextView) : View.OnClickListener {
    override fun onClick(v: View) = input.showDropDown()
}

/** Narrows the tutor suggestions to the teachers whose real or account name contains the typed text; a pick fills in the real name. */
class TeacherFilter(private val adapter: SelectTeacherActivity.TeacherAdapter) : Filter() {
    /**
     * The cast holds because performFiltering only returns Teachers. A teacher with no real name
     * fills in an empty string.
     */
    override fun convertResultToString(resultValue: Any?): CharSequence = (resultValue as Teacher).realName ?: ""

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        // Filter runs this off the main thread, so it only reads mTeachersAll. mTeachers is
        // changed in publishResults.
        val suggestions = adapter.mTeachersAll.filter {
            // A null constraint keeps every teacher. The match is a case-sensitive substring test.
            constraint == null || it.realName?.contains(constraint) == true || it.userName?.contains(constraint) == true
        }
        return FilterResults().apply {
            values = suggestions
            count = suggestions.size
        }
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
        adapter.mTeachers.clear()
        @Suppress("UNCHECKED_CAST")
        adapter.mTeachers.addAll(results?.values as List<Teacher>? ?: emptyList())
        adapter.notifyDataSetChanged()
    }
}
