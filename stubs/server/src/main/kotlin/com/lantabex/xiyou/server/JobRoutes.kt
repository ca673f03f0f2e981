package com.lantabex.xiyou.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The student's jobs tab: jobs (campus recruitment of the student's school, or open to all) read
 * with their filters and paged, a job's details and clicks, cities, careers, a company's job
 * categories and details, and applying for a job.
 */
fun jobRoutes(store: Store): Map<String, Route> {
    fun company(bizId: Long?) = store.rows("companies").firstOrNull { it.long("bizId") == bizId }
    fun withCompany(job: JsonObject) = job.deepCopy().apply { company(job.long("bizId"))?.let { add("businessInfo", it) } }
    fun list(rows: List<JsonObject>) = ok(JsonArray().apply { rows.forEach { add(it) } })
    fun JsonObject.num(name: String) = get(name)?.takeIf { !it.isJsonNull }?.asDouble

    return mapOf<String, Route>(
        "api/companyJob/list" to { call ->
            fun p(name: String) = call.param(name)
            val school = call.user?.long("schoolId")
            val all = store.rows("jobs").filter { job ->
                (p("jobSource") == null || job.str("jobSource") == p("jobSource")) &&
                        (job.str("jobSource") != "0" || job.long("schoolId") == school) &&
                        (p("bizId") == null || job.str("bizId") == p("bizId")) &&
                        (p("distName") == null || job.str("distPath")!!.startsWith(p("distName")!!)) &&
                        (p("jobCategoryIdPath") == null || job.str("jobCategoryIdPath")!!.startsWith(p("jobCategoryIdPath")!!)) &&
                        (p("jobCategoryRootId") == null || job.str("jobCategoryRootId") == p("jobCategoryRootId")) &&
                        (p("jobSalaryUnit") == null || job.str("jobSalaryUnit") == p("jobSalaryUnit")) &&
                        (p("jobMinSalary") == null || job.num("jobMaxSalary")!! >= p("jobMinSalary")!!.toDouble()) &&
                        (p("jobMaxSalary") == null || job.num("jobMinSalary")!! <= p("jobMaxSalary")!!.toDouble()) &&
                        (p("jobRegularChoose") == null || job.str("jobRegularChoose") == p("jobRegularChoose")) &&
                        (p("jobNameParam") == null || job.str("jobName")!!.contains(p("jobNameParam")!!))
            }
            val rows = p("rows")?.toInt() ?: 48
            ok(JsonArray().apply {
                all.drop(((p("page")?.toInt() ?: 1) - 1) * rows).take(rows).forEach { add(withCompany(it)) }
            }) { addProperty("totalRows", all.size) }
        },
        "api/companyJob/info" to { call ->
            store.rows("jobs").firstOrNull { it.str("jobId") == call.param("jobId") }?.let { ok(withCompany(it)) }
                ?: error(40004, "职位不存在")
        },
        "api/companyJob/clickJob" to { call ->
            store.rows("jobs").firstOrNull { it.str("jobId") == call.param("jobId") }?.let {
                it.addProperty("clicks", (it.long("clicks") ?: 0) + 1)
                ok()
            } ?: error(40004, "职位不存在")
        },
        "api/companyJob/getHotCity" to { _ -> list(store.rows("cities").filter { it.get("hot")?.asBoolean == true }) },
        "api/dist/getCity" to { call ->
            list(store.rows("cities").filter { call.param("provinceId") == null || it.str("provinceId") == call.param("provinceId") })
        },
        "api/category/professionlist.json" to { _ -> list(store.rows("careers").filter { it.long("parentId") == null }) },
        "api/category/findProfessionById" to { call -> list(store.rows("careers").filter { it.str("parentId") == call.param("id") }) },
        "api/companyJob/getCategoryRootList" to { call ->
            val roots = company(call.param("bizId")?.toLong())?.getAsJsonArray("categories")?.map { it.asLong } ?: listOf()
            ok(JsonArray().apply {
                store.rows("careers").filter { it.long("id") in roots }.forEach {
                    add(JsonObject().apply {
                        addProperty("jobCategoryName", it.str("name"))
                        addProperty("jobCategoryRootId", it.str("id"))
                    })
                }
            })
        },
        "api/businessInfo/findById" to { call ->
            company(call.param("bizId")?.toLong())?.let { ok(it) } ?: error(40004, "公司不存在")
        },
        "api/jobApplication/insert" to { call ->
            val user = call.user ?: return@to error(50001, "登录已失效，请重新登录")
            val job = store.rows("jobs").firstOrNull { it.str("jobId") == call.param("jobId") } ?: return@to error(40004, "职位不存在")
            store.insert("jobApplications", JsonObject().apply {
                addProperty("id", store.rows("jobApplications").size + 1)
                add("userId", user.get("id"))
                add("jobId", job.get("jobId"))
                add("jobName", job.get("jobName"))
                add("distName", job.get("distName"))
                addProperty("status", 0)
                addProperty("description", call.param("description"))
                addProperty("attachesId", call.param("attachesId"))
            })
            ok()
        }
    )
}
