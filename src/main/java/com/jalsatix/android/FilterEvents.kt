package com.jalsatix.android

/** The salary range picked in [SalaryFilter]. */
class SalaryFilterEvent(val item: SalaryFilter.Salary?)

/** The conditions picked in [MoreFilter]. */
class MoreFilterEvent(val item: MoreFilter.MoreFilterItem?)
