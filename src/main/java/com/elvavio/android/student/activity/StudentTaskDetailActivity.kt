/*
 * Shows one student task and lets the student act on it. start() opens this screen, onInitView
 * sets up the lists and the score input, and onInitData reads the task id, requests the student's
 * score and passes the task-detail request to TaskDetailCallback. bind(task) fills the header and
 * footer held by docAdapter. Status 6 gets an editable company form, while other statuses get
 * read-only company data, sign points, documents, teachers and upload grids. Results from child
 * screens return through onActivityResult, and EventBus events reload sign points or run the
 * pending action.
 */
package com.elvavio.android.student.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.OptionsPickerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.lantabex.android.xiyou.R
import com.lantabex.android.xiyou.student.StudentActionBarHelper
import com.lantabex.android.xiyou.student.StudentEditInfoActivity
import com.lantabex.android.xiyou.student.StudentUnEnrollTaskActivity
import com.lantabex.android.xiyou.teacher.Approve
import com.lantabex.android.xiyou.teacher.removeFromParent
import com.jalsatix.android.Si
import com.jalsatix.android.bindTextView
import com.elvavio.android.app.helper.ProgressBarHelper
import com.elvavio.android.app.helper.SiHelper
import com.elvavio.android.app.model.Result
import com.elvavio.android.app.model.ResultCallback
import com.elvavio.android.base.BaseActivity
import com.elvavio.android.student.adapter.SignPointAdapter
import com.elvavio.android.student.adapter.TaskDocumentAdapter
import com.elvavio.android.student.adapter.TeacherAdapter
import com.elvavio.android.student.adapter.UploadDocAdapter
import com.elvavio.android.student.event.NewAddressEvent
import com.elvavio.android.student.event.StartTaskActionEvent
import com.elvavio.android.student.fragment.StudentTaskControlBtnFragment
import com.elvavio.android.student.model.CompanyVO
import com.elvavio.android.student.model.DocumentWrapper
import com.elvavio.android.student.model.TaskDetailVO
import com.elvavio.android.student.model.UploadFile
import com.elvavio.android.student.model.request.TaskDetailRequest
import com.elvavio.android.student.util.onClick
import com.elvavio.android.student.util.setOnSingleItemClickListener

import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.bundleOf

class StudentTaskDetailActivity : BaseActivity(){

    companion object {
        /**
         * A null taskId returns without opening anything. Status -2 opens
         * StudentUnEnrollTaskActivity with only the id. Any other status opens this activity with
         * "id" and "KEY_ACTION", which onStartAction reads later. The status itself is not passed
         * on.
         */
        fun start(taskId: Long? , action:Int? = null , status:Int? = null) {
            if (taskId == null)
                return

            if(status == -2){
                ActivityUtils.startActivity(bundleOf("id" to taskId), StudentUnEnrollTaskActivity::class.java)
            }else {
                ActivityUtils.startActivity(
                    bundleOf("id" to taskId ,"KEY_ACTION" to action),
                    StudentTaskDetailActivity::class.java
                )
            }
        }
    }


    /**
     * This picker is built in bindSalaryConfig, which only runs for status 6 after the salary
     * options arrive.
     */
    private var salaryConfigSelector: OptionsPickerView<String>? = null
    /**
     * Set when a score or result item view is clicked (the default status branch of bind). The
     * next onActivityResult then goes to that adapter, and the field is cleared after that single
     * use.
     */
    private var needActivityResultAdapter:UploadDocAdapter? = null
    /**
     * Stays -1 until onInitData reads the "id" extra. The requests here use it, and
     * SecurityProtocolCallback also copies it into the protocol.
     */
    var taskId:Long = -1

    private val teacherAdapter = TeacherAdapter()
    private val signPointAdapter = SignPointAdapter()
    val docAdapter = TaskDocumentAdapter()
    val scoreAdapter = UploadDocAdapter(999)
    val resultAdapter = UploadDocAdapter(999)
    /**
     * Added in bind only when the status is not 1, 5 or 6. onStartAction checks isAdded before
     * using it, and onBackPressed gives it the first chance to handle back.
     */
    private val controlBtnFragment = StudentTaskControlBtnFragment()
    /**
     * Holds any existing result files followed by at most one blank UploadFile slot. bind appends
     * to it and nothing in this class clears it.
     */
    var resultAdapterData = ArrayList<Any>()


    override fun onGetContentView(): Int {
        return R.layout.activity_student_task_detail
    }

    override fun onInitView() {
        super.onInitView()
        // The same RecyclerView is looked up again for binding. Each list gets its layout manager
        // before its adapter is attached.
        findViewById<RecyclerView>(R.id.teacherRecyclerView).layoutManager = LinearLayoutManager(mThis)
        teacherAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.teacherRecyclerView))

        findViewById<RecyclerView>(R.id.signPointRecyclerView).layoutManager = LinearLayoutManager(mThis)
        signPointAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.signPointRecyclerView))
        signPointAdapter.setEmptyView(R.layout.layout_no_address)

        findViewById<RecyclerView>(R.id.documentRecyclerView).layoutManager = LinearLayoutManager(mThis)


        findViewById<RecyclerView>(R.id.scoreRecyclerView).layoutManager = GridLayoutManager(mThis, 3)
        // submitScore is shown if at least one item is an editable UploadFile that has an
        // uploadResource, or if deletions are pending. For example, zero new files with one
        // deleted attachment still shows the button.
        scoreAdapter.onItemChangedListener {
            docAdapter.footerLayout.findViewById<TextView>(R.id.submitScore).visibility =
                    if (scoreAdapter.data.count {
                                it is UploadFile && it.uploadResource != null && it.isEditAble
                            } > 0 || scoreAdapter.deleteAttachItems.isNotEmpty()) View.VISIBLE else View.GONE
        }
        // The listeners in onInitView reach submitScore, submitResult and scoreEdit through
        // docAdapter.footerLayout, so they rely on bind having moved the footer into docAdapter.
        scoreAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.scoreRecyclerView))


        findViewById<RecyclerView>(R.id.resultRecylerView).layoutManager = GridLayoutManager(mThis, 3)
        resultAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.resultRecylerView))
        // Like the score grid, except that pending deletions are not counted. Only an editable
        // UploadFile with an uploadResource makes submitResult visible.
        resultAdapter.onItemChangedListener {
            docAdapter.footerLayout.findViewById<TextView>(R.id.submitResult).visibility =
                    if (resultAdapter.data.count {
                                it is UploadFile && it.uploadResource != null && it.isEditAble
                            } > 0) View.VISIBLE else View.GONE
        }

        // Keeps the score within 0~100 and strips leading zeros
        findViewById<EditText>(R.id.scoreEdit).addTextChangedListener(object : TextWatcher {
            // Each setText below fires this watcher again on the new text. The corrections
            // therefore repeat until the text passes every check.
            override fun afterTextChanged(s: Editable) {
                val scorceEdit = docAdapter.footerLayout.findViewById<EditText>(R.id.scoreEdit)
                val score = (scorceEdit.text.toString().toIntOrNull())
                if (score != null) {
                    // Out-of-range input loses its last character. For example, typing 7 after
                    // "100" gives "1007", which is over 100, so the text goes back to "100".
                    if (score < 0 || 100 < score) {
                        ToastUtils.showShort("请输入0~100的成绩")
                        scorceEdit.setText(s.subSequence(0, s.length - 1).toString())
                    }
                }
                // "00" or "000" becomes "0". That text then passes every check when the watcher
                // runs again.
                if (s.toString() == "00" || s.toString() == "000") {
                    scorceEdit.setText("0")
                }
                else{
                    // Removes the leading zeros only, e.g. "05" becomes "5" and "010" becomes "10".
                    if (s.toString().length > 1 && s.toString().startsWith("0"))
                        scorceEdit.setText(s.toString().trimStart('0').ifEmpty { "0" })
                }
                // setText puts the cursor back at the start, so it is moved to the end to let
                // typing continue after the text.
                scorceEdit.setSelection(scorceEdit.text.length)
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Called with no event by SecurityProtocolCallback, or by EventBus on the main thread for a
     * StartTaskActionEvent. The KEY_ACTION extra stays in the intent, so each call runs the same
     * action again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStartAction(event:StartTaskActionEvent? = null) {
        // Without the control fragment (status 1, 5 or 6) there is no action to run.
        if (!controlBtnFragment.isAdded) return
        // 1 signs in, 2 leaves, 3 runs manual and 4 runs change, each for taskId. A missing extra
        // (-1) or any other value does nothing.
        when(intent.getIntExtra("KEY_ACTION",-1)){
            1 ->{
                controlBtnFragment.signIn(taskId)
            }
            2 ->{
                controlBtnFragment.leave(taskId)
            }
            3 ->{
                controlBtnFragment.manual(taskId)
            }
            4 ->{
                controlBtnFragment.change(taskId)
            }
            else -> {

            }
        }
    }

    override fun onInitData() {
        super.onInitData()
        // This progress bar is not dismissed by either callback in this method.
        ProgressBarHelper.show(mThis)
        // A missing "id" extra leaves taskId at -1, and both requests below are still sent with
        // it.
        taskId = intent.getLongExtra("id", -1)
        Si.service.getMyScore(taskId).enqueue(object : ResultCallback<Approve>() {
            override fun onResponse(result: Result<Approve>) {
                // The score header only appears when the reply carries a score. A failed request
                // is ignored, so the header keeps its layout defaults.
                result.data?.score?.also {
                    val scoreFloat = it.toFloat()
                    findViewById<LinearLayout>(R.id.score_title_container).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.statusLeft).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.statusRight).visibility = View.INVISIBLE
                    // The pattern "###.##" keeps at most two decimals and drops trailing zeros, so
                    // 87.50 shows as "87.5分" and 90.0 as "90分".
                    findViewById<TextView>(R.id.scoreValueTxt).text = "${DecimalFormat("###.##").format(result.data?.score ?: "0")}分"
                }
            }

            override fun onFailure(code: Int, msg: String) {

            }

        })
        findViewById<TextView>(R.id.practiceRequest).onClick {
           StudentPracticeRequestActivity.start(taskId)
        }
        Si.service.taskDetail(TaskDetailRequest(taskId))
            .enqueue(TaskDetailCallback(this))
    }

    /**
     * configs 5 and 6 enable score audit and result submission. status picks the company form (6)
     * or the read-only details (any other status). Statuses other than 1, 5 and 6 also get the
     * control fragment.
     */
    internal fun bind(task: TaskDetailVO) {

        if(task.configs.contains(5)){
            // The task is passed along with the activity so that ScoreAuditCallback has both when
            // the audit result arrives.
            Si.service.getScoreAuditResult(taskId).enqueue(ScoreAuditCallback(this, task))
        }

        if(task.configs.contains(6)){
            val submitResultClick = SubmitResultClick(this)
            findViewById<TextView>(R.id.submitResult).onClick { submitResultClick(it) }
        }

        docAdapter.headerLayout.findViewById<LinearLayout>(R.id.addAddress).onClick {
            StudentAddAddressActivity.start(taskId)
        }


        StudentActionBarHelper.init(mThis, task.style.statusTxt)
        docAdapter.headerLayout.findViewById<TextView>(R.id.taskTitle).text = task.title
        docAdapter.headerLayout.findViewById<TextView>(R.id.startTime).text = task.startTimeTxt
        docAdapter.headerLayout.findViewById<TextView>(R.id.finishTime).text = task.finishTimeTxt
        docAdapter.headerLayout.findViewById<TextView>(R.id.statusRight)
            .setBackgroundResource(task.style.statusBackground)
        docAdapter.headerLayout.findViewById<TextView>(R.id.statusRight).text = task.style.statusTxt
        docAdapter.headerLayout.findViewById<TextView>(R.id.taskType).text = task.taskType
        docAdapter.headerLayout.findViewById<TextView>(R.id.taskWay).text = task.taskWay
        docAdapter.headerLayout.findViewById<ImageView>(R.id.headerBackground)
            .setImageResource(task.style.headerBackground)
        // Moves the footer from the activity layout into docAdapter. Every later
        // docAdapter.footerLayout lookup, in this method and in the onInitView listeners, depends
        // on this step.
        docAdapter.addFooterView(findViewById<LinearLayout>(R.id.footer).removeFromParent())
        // Status 6 loads the salary options (a failure closes the activity). Each form field opens
        // an editor under its own request code: company 111, job 222, address 333, contact tel
        // 444, contact 555. onActivityResult writes the results back to the matching fields.
        if (task.status == 6) {
            LayoutInflater.from(mThis).inflate(
                R.layout.layout_task_detail_company_fill_form,
                docAdapter.headerLayout.findViewById<FrameLayout>(R.id.companyInfoContainer)
            )
            // A second progress bar is shown here, and the salary callback dismisses it on success
            // and on failure.
            ProgressBarHelper.show(mThis)
            Si.service.salaryConfig().enqueue(object : ResultCallback<List<String>>() {
                override fun onResponse(result: Result<List<String>>) {
                    ProgressBarHelper.dismiss(mThis)
                    bindSalaryConfig(result.data)
                }

                override fun onFailure(code: Int, msg: String) {
                    ProgressBarHelper.dismiss(mThis)
                    ToastUtils.showShort(msg)
                    this@StudentTaskDetailActivity.finish()
                }
            })
            docAdapter.headerLayout.findViewById<TextView>(R.id.fillFormGroupName).text = task.groupName
            docAdapter.headerLayout.findViewById<TextView>(R.id.fillFromCompanyName).onClick {
                // The current field text is passed as the starting value. Request code 111 makes
                // onActivityResult read the chosen company's name.
                StudentSelectCompanyActivity.start(mThis, findViewById<TextView>(R.id.fillFromCompanyName).text.toString(), 111)
            }
            docAdapter.headerLayout.findViewById<TextView>(R.id.fillFormJob).onClick {
                StudentEditInfoActivity.start(mThis,3,findViewById<TextView>(R.id.fillFormJob).text.toString(),222,"实习岗位",100,false)
            }
            docAdapter.headerLayout.findViewById<TextView>(R.id.fillFormAddress).onClick {
                StudentEditInfoActivity.start(mThis,3,findViewById<TextView>(R.id.fillFormAddress).text.toString(),333,"实习点地址",100,false)
            }
            docAdapter.headerLayout.findViewById<TextView>(R.id.fillFormContact).onClick {
                StudentEditInfoActivity.start(mThis,3,findViewById<TextView>(R.id.fillFormContact).text.toString(),555,"实习点联系人",100,false)
            }
            docAdapter.headerLayout.findViewById<TextView>(R.id.fillFormContactTel).onClick {
                StudentEditInfoActivity.start(mThis,3,findViewById<TextView>(R.id.fillFormContactTel).text.toString(),444,"实习点联系电话",100,false)
            }

            val saveBtnClick = SaveBtnClick(this,task)
            docAdapter.headerLayout.findViewById<TextView>(R.id.saveBtn).onClick { saveBtnClick(it) }
        } else {
            LayoutInflater.from(mThis).inflate(
                R.layout.layout_task_detail_company_detail,
                docAdapter.headerLayout.findViewById<FrameLayout>(R.id.companyInfoContainer)
            )
            bind(task.companyVO)

            docAdapter.headerLayout.findViewById<LinearLayout>(R.id.signPointContainer).visibility =
                View.VISIBLE
            if(task.configs.contains(5))
                docAdapter.footerLayout.findViewById<LinearLayout>(R.id.practiceScoreContainer).visibility = View.VISIBLE
            if(task.configs.contains(6))
                docAdapter.footerLayout.findViewById<LinearLayout>(R.id.practiceResultContainer).visibility = View.VISIBLE
            docAdapter.footerLayout.findViewById<LinearLayout>(R.id.footer).visibility =
                View.VISIBLE
            signPointAdapter.setNewData(task.signPoints)

            docAdapter.setNewData(task.docs.map { DocumentWrapper(it) })
            teacherAdapter.setNewData(task.teachers)



            // Existing files are added first. A blank UploadFile slot is added only while the file
            // count is below resultAdapter.maxCount. For example, with a maxCount of 4, three
            // files give four items with the last one blank, and four files give no blank slot.
            if (task.resultInfo?.uploadFiles.isNullOrEmpty().not()) {
                resultAdapterData.addAll(task.resultInfo?.uploadFiles!!)
            }
            if ((task.resultInfo?.uploadFiles?.size ?: 0) < resultAdapter.maxCount) {
                resultAdapterData.add(UploadFile())
            }

            resultAdapter.setNewData(resultAdapterData)
            // Status 2 masks the score area with a "not yet ended" message and sends result clicks
            // to NotStartedItemClick. Status 5 masks it with a "terminated" message and uses
            // TerminatedItemClick. Any other status records which grid was clicked, so the next
            // activity result goes to that grid.
            when (task.status) {
                2 -> {
                    disableScoreEdit()
                    resultAdapter.setOnSingleItemClickListener { adapter, view, position ->
                        NotStartedItemClick(adapter, view, position)
                    }
                }
                5 -> {
                    disableScoreEdit("实习任务已终止,不能上传成绩!")
                    resultAdapter.setOnSingleItemClickListener { adapter, view, position ->
                        TerminatedItemClick(adapter, view, position)
                    }
                }
                else -> {
                    scoreAdapter.setOnItemViewClickListener {
                        needActivityResultAdapter = scoreAdapter
                    }
                    resultAdapter.setOnItemViewClickListener {
                        needActivityResultAdapter = resultAdapter
                    }
                }
            }
            docAdapter.headerLayout.findViewById<TextView>(R.id.groupName).text = task.groupName
        }
        // The whole task is passed in the fragment's arguments. Statuses 1, 5 and 6 get no
        // fragment, so onStartAction does nothing for them.
        if (task.status != 1 && task.status != 6 && task.status != 5) {

            controlBtnFragment.arguments = bundleOf("KEY_TASK_DETAIL" to task)
            supportFragmentManager.beginTransaction()
                .add(R.id.main_content, controlBtnFragment)
                .commitAllowingStateLoss()
        }

    }

    /**
     * The visible scoreMask covers the score area, and tapping it runs DisableScoreEditClick with
     * msg. The default message is used for status 2.
     */
    private fun disableScoreEdit(msg: String = "实习任务未结束,暂不能上传成绩!") {
        docAdapter.footerLayout.findViewById<FrameLayout>(R.id.scoreMask).visibility = View.VISIBLE
        val disableScoreEditClick = DisableScoreEditClick(msg)
        docAdapter.footerLayout.findViewById<FrameLayout>(R.id.scoreMask)
            .onClick { disableScoreEditClick(it) }
    }

    /**
     * Choosing option i writes salaryConfigs[i] into salaryConfig, with the fallback "无" when the
     * list is null. Tapping selectSalaryConfig opens the picker.
     */
    private fun bindSalaryConfig(salaryConfigs: List<String>?) {
        salaryConfigSelector =
            OptionsPickerView<String>(OptionsPickerView.Builder(mThis, object :
                OptionsPickerView.OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                    findViewById<TextView>(R.id.salaryConfig).text =
                        salaryConfigs?.get(options1) ?: "无"
                }
            }))
        salaryConfigSelector?.setPicker(salaryConfigs)
        docAdapter.headerLayout.findViewById<LinearLayout>(R.id.selectSalaryConfig)
            .onClick {
                salaryConfigSelector?.show()
            }
    }

    /**
     * Each missing company field shows "未填写". The details link and its arrow appear only when info
     * is non-empty, and the link opens StudentEditInfoActivity with -1 and that text.
     */
    private fun bind(company: CompanyVO) {

        docAdapter.headerLayout.findViewById<TextView>(R.id.companyName).text =
            company.name ?: "未填写"

        docAdapter.headerLayout.findViewById<TextView>(R.id.jobName).text =
            company.jobName ?: "未填写"

        docAdapter.headerLayout.findViewById<TextView>(R.id.companyAddress).text =
            company.address ?: "未填写"

        docAdapter.headerLayout.findViewById<TextView>(R.id.companyContact).text =
            company.contact ?: "未填写"

        docAdapter.headerLayout.findViewById<TextView>(R.id.companyContactTel).text =
            company.tel ?: "未填写"

        docAdapter.headerLayout.findViewById<TextView>(R.id.companySalary).text =
            company.salary ?: "未填写"

        docAdapter.headerLayout.findViewById<TextView>(R.id.companyTime).text =
            company.cooperateDate ?: "未填写"

        if (company.info.isNullOrEmpty().not()) {
            docAdapter.headerLayout.findViewById<ImageView>(R.id.companyInfoArrow).visibility =
                View.VISIBLE
            docAdapter.headerLayout.findViewById<TextView>(R.id.companyInfo).text = "查看详情"
            docAdapter.headerLayout.findViewById<TextView>(R.id.companyInfo).onClick {
               StudentEditInfoActivity.start(mThis,-1,company.info,type = "实习点信息")
            }
        }

    }

    /**
     * Posted when an address is added, so the sign-point list is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewAddressEvent(event: NewAddressEvent) {
        loadAddress()
    }

    /**
     * Replaces the sign-point list with the converted reply, using page 1 with 9999 per page for
     * this task. The progress bar is dismissed on success and on failure, and on failure the old
     * list stays.
     */
    fun loadAddress() {
        ProgressBarHelper.show(mThis)
        Si.service.listAddress(1,9999,taskId)
            .enqueue(object : ResultCallback<List<com.lantabex.android.xiyou.student.Address>>() {
                override fun onResponse(result: Result<List<com.lantabex.android.xiyou.student.Address>>) {
                    signPointAdapter.setNewData(SiHelper.convertResponseToVO(result.data))
                    ProgressBarHelper.dismiss(mThis)
                }


                override fun onFailure(code: Int, msg: String) {
                    ToastUtils.showShort(msg)
                    ProgressBarHelper.dismiss(mThis)
                }
            })
    }

    /**
     * A pending upload grid consumes any result, whatever the request code or result code, and the
     * pending field is then cleared. Otherwise docAdapter sees every result first, and only
     * RESULT_OK results with codes 111 to 555 fill the form fields.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(needActivityResultAdapter != null){
            needActivityResultAdapter?.onActivityResult(requestCode, resultCode, data, taskId)
            needActivityResultAdapter = null
            return
        }
        docAdapter.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK)
            return
        when(requestCode){
            111->{
                // A null intent or no selected company leaves the field with null text.
                findViewById<TextView>(cn.bymu.internship.android.R.id.fillFromCompanyName).text =
                        StudentSelectCompanyActivity.getCompany(data)?.name
            }
            222->{
                bindTextView(data?.getStringExtra("KEY_DATA"),findViewById<TextView>(cn.bymu.internship.android.R.id.fillFormJob))
            }
            333->{
                bindTextView(data?.getStringExtra("KEY_DATA"),findViewById<TextView>(cn.bymu.internship.android.R.id.fillFormAddress))
            }
            444->{
                bindTextView(data?.getStringExtra("KEY_DATA"),findViewById<TextView>(cn.bymu.internship.android.R.id.fillFormContactTel))
            }
            555->{
                bindTextView(data?.getStringExtra("KEY_DATA"),findViewById<TextView>(cn.bymu.internship.android.R.id.fillFormContact))
            }
        }
    }

    override fun onBackPressed() {
        // If the control fragment reports that it handled back, the activity stays open.
        if(controlBtnFragment.onBackPress())
            return
        super.onBackPressed()
    }
}
