/*
 * Shows one text field for editing a single value and returns that value to the caller. The
 * companion start method packs the title, current content, hint and maximum length into extras and
 * starts this screen for a result. onCreate reads them back, sets up the field and, on the action
 * bar's save button, returns the text under KEY_DATA with RESULT_OK. The title also picks the
 * input type, and the salary title adds a decimal filter and a watcher that limits the
 * whole-number part.
 */
package com.elvavio.android.student.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentActionBarHelper
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.helper.MoneyValueFilter
import com.elvavio.android.student.util.onClick
import kotlinx.android.synthetic.main.activity_student_fill_info.*

class StudentFillInfoActivity : BaseActivity() {


    override fun onGetContentView(): Int {
        return R.layout.activity_student_fill_info
    }

    // Kept because the first watcher blanks the field's hint while text is present and needs the
    // original to restore it when the field empties.
    var hint = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        val title = intent.getStringExtra("KEY_TITLE")
        StudentActionBarHelper.init(mThis, title, "保存",
                View.OnClickListener {
                    val data = Intent()
                    data.putExtra("KEY_DATA", keywordEdt.text.toString())

                    setResult(Activity.RESULT_OK, data)
                    finish()
                })



        // The length limit defaults to 9999 when the extra is missing; the salary branch appends
        // to this array rather than replacing it, so the limit stays in force.
        keywordEdt.filters =(arrayOf<InputFilter>(LengthFilter(intent.getIntExtra("KEY_MAX_LENGTH",9999))))

        keywordEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isEmpty()) {
                    keywordEdt.hint = hint
                    clearBtn.visibility = View.GONE
                } else {
                    keywordEdt.hint = ""
                    clearBtn.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        clearBtn.onClick {
            keywordEdt.setText("")
        }



        // The hint is stored before the initial setText, since that call fires the watcher above,
        // and an empty content then restores the hint from this field.
        hint = intent.getStringExtra("KEY_HINT")
        keywordEdt.hint = hint
        keywordEdt.setText(intent.getStringExtra("KEY_CONTENT"))
        keywordEdt.setSelection(keywordEdt.length())

        when (title) {
            "薪资" -> {
                keywordEdt.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                salaryUnitTxt.visibility = View.VISIBLE
                val filters = keywordEdt.filters.toMutableList()
                filters.add(MoneyValueFilter().setDigits(2))
                keywordEdt.filters = filters.toTypedArray()

                // Runs after the generic watcher; beforeTextChanged snapshots the text so
                // afterTextChanged can roll back, and the TextWatcher call order sets beforeTxt
                // before it is read.
                keywordEdt.addTextChangedListener(object : TextWatcher {
                    lateinit var beforeTxt: String
                    override fun afterTextChanged(s: Editable) {
                        val index = s.indexOf(".")
                        val posDot = if (index > -1) s.subSequence(0, index).toString().length else s.length
                        val selectionStart = keywordEdt.selectionStart

                        // Integer part longer than 6 digits: restore the previous text
                        if (posDot > 6) {
                            // Detaching first stops setText from re-entering this watcher.
                            // Example: typing 7 after 123456 gives a 7-digit integer part, so the
                            // text reverts to 123456 and the cursor moves from 7 to 6; 123456.78
                            // keeps a 6-digit integer part and is accepted.
                            keywordEdt.removeTextChangedListener(this)
                            keywordEdt.setText(beforeTxt)
                            keywordEdt.setSelection((selectionStart - 1).coerceIn(0, beforeTxt.length))
                            keywordEdt.addTextChangedListener(this)
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        beforeTxt = keywordEdt.text.toString()
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }
                })
            }
            "邮箱" -> {
                keywordEdt.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
            "联系电话" -> {
                keywordEdt.inputType = InputType.TYPE_CLASS_PHONE
            }

        }


    }


    companion object {
        fun start(activity: BaseActivity,
                  title: String,
                  content: String,
                  hint: String,
                  maxLength:Int,
                  requestCode: Int) {
            val data = Intent()
            data.putExtra("KEY_TITLE", title)
            data.putExtra("KEY_CONTENT", content)
            data.putExtra("KEY_HINT", hint)
            data.putExtra("KEY_MAX_LENGTH", maxLength)
            data.setClass(activity, StudentFillInfoActivity::class.java)
            ActivityUtils.startActivityForResult(activity, data, requestCode)
        }
    }

}
