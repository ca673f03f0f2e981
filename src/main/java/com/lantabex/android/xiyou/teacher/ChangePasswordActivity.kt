/*
 * Screen for changing the password. It inflates the layout, looks up the old, new and repeated-new
 * password fields, and hands all three to ChangePasswordClickListener as the action-bar button's
 * listener; this class itself checks none of them.
 */
package com.lantabex.android.xiyou.teacher

import android.os.Bundle
import android.widget.EditText

import com.lantabex.android.xiyou.R
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.teacher.util.TeacherActionBarUtil

class ChangePasswordActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_change_password)
    val oldET = findViewById<EditText>(cn.bymu.internship.android.R.id.old_password)
    val newET = findViewById<EditText>(cn.bymu.internship.android.R.id.new_password)
    val newAgainET = findViewById<EditText>(cn.bymu.internship.android.R.id.new_password_again)
    TeacherActionBarUtil.init(this, R.string.change_password, ChangePasswordClickListener(this, oldET, newET, newAgainET))
  }
}
