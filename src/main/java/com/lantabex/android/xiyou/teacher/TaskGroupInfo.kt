package com.lantabex.android.xiyou.teacher

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable
import java.util.UUID

/**
 * One group of a task: name, practice time ranges (start and finish dates; [taskTimeRange] is their
 * text), tutor, base and its contact, practice way ([modeId], [modeName]), attachments (ids in
 * [attachesArr], names in [attachNames]) and students ([selectStudents] while editing,
 * [taskStudentList] and [uploadResources] as the server gives them). [groupId] is -1 for the
 * task-level info. Copies of one group (passed to and back from its picker screens) stay equal, by
 * a key made once for the group.
 */
class TaskGroupInfo(val groupId: Int? = null) : MultiItemEntity, Serializable {
    /**
     * A new key is made for each instance. Serialization copies it, so a copy coming back from a
     * picker screen still equals its group.
     */
    private val key = UUID.randomUUID().toString()
    var arrangeType: Int = 0
    var groupName: String? = null
    /**
     * Each inner list is one row of practice time: [start, finish] as "yyyy-MM-dd". The date
     * pickers pad a row to two entries.
     */
    var taskTimeRanges: ArrayList<ArrayList<String>>? = ArrayList()
    var taskTimeRange: String? = null
    var tutorId: String? = null
    var tutorName: String? = null
    var baseId: Long? = null
    var baseName: String? = null
    var contactName: String? = null
    var contactTel: String? = null
    var modeId: Int? = null
    var modeName: String? = null
    val attachesArr = ArrayList<Long>()
    var attachNames: String? = null
    val selectStudents = ArrayList<Student>()
    val taskStudentList: List<Student>? = null
    val uploadResources: List<Attach>? = null

    override fun getItemType() = NewTaskGroupAdapter.TYPE_TASK

    /**
     * Equality uses the key only, so editing fields never changes it.
     */
    override fun equals(other: Any?) = other is TaskGroupInfo && other.key == key

    override fun hashCode() = key.hashCode()
}
