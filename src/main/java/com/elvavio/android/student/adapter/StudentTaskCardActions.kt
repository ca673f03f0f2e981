package com.elvavio.android.student.adapter

import android.view.View
import com.elvavio.android.student.model.TaskListItemVO
import com.elvavio.android.student.model.TaskVo

// The actions of a task card (sign in, leave, manual, change, fill in the form, open the task or
// the enrolment). Their screens come with the student task issue, which fills these in; until then
// a card shows its task and its action buttons stay hidden and do nothing.

internal fun StudentTaskAdapter.createSignInListener(item: TaskListItemVO): View.OnClickListener? = null

internal fun StudentTaskAdapter.createLeaveListener(item: TaskListItemVO): View.OnClickListener? = null

internal fun StudentTaskAdapter.createManualListener(item: TaskListItemVO): View.OnClickListener? = null

internal fun StudentTaskAdapter.createChangeListener(item: TaskListItemVO): View.OnClickListener? = null

internal fun StudentTaskAdapter.createItemListener(item: TaskListItemVO): View.OnClickListener? = null

internal fun StudentTaskAdapter.createTaskListener(item: TaskVo): View.OnClickListener? = null

internal fun StudentTaskAdapter.createFillFormAction(itemView: View, item: TaskListItemVO): () -> Unit = {}
