package com.jalsatix.android

/**
 * An entry of an A–Z list.
 */
open class SortModel
