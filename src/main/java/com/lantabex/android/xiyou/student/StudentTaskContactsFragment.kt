package com.lantabex.android.xiyou.student

/**
 * The contacts of an internship task: the organisation contacts in task mode, where teachers are
 * marked. Nothing opens it yet.
 */
class StudentTaskContactsFragment : StudentOrganizationContactsFragment()
