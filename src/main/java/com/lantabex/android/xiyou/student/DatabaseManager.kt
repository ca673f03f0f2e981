/*
 * Keeps blocked contacts in a local_blocks table in the app's database, one row per identifier.
 * Saving writes each identifier with the shared time and block values, and reverting deletes the
 * rows of the given identifiers.
 */
package com.lantabex.android.xiyou.student

import com.elvavio.android.app.DataStore

/**
 * The contacts the student blocked, kept in the app's local database (table local_blocks).
 */
object DatabaseManager {
    /**
     * Each call first makes sure the table exists, so saves and reverts also work on a fresh
     * database; daoSession must be set.
     */
    private fun db() = DataStore.daoSession!!.database.apply {
        execSQL("CREATE TABLE IF NOT EXISTS local_blocks (identify TEXT PRIMARY KEY, time INTEGER, block INTEGER)")
    }

    /**
     * INSERT OR REPLACE overwrites any existing row for the same identifier, so saving twice
     * leaves one row.
     */
    fun saveLocalBlocks(localBlocks: LocalBlocks) {
        val db = db()
        localBlocks.blocks.forEach {
            db.execSQL("INSERT OR REPLACE INTO local_blocks VALUES (?, ?, ?)", arrayOf<Any>(it, localBlocks.time, localBlocks.block))
        }
    }

    /**
     * Identifiers with no row are skipped without error.
     */
    fun revertLocalBlocks(identifiers: Array<String>) {
        val db = db()
        identifiers.forEach { db.execSQL("DELETE FROM local_blocks WHERE identify = ?", arrayOf<Any>(it)) }
    }
}
