/*
 * Supplies HistoryActivity's cached video paths as a no-argument function.
 */
package com.test.exoplayer2

object HistoryKeysProvider : Function0<Array<String>> {
    override fun invoke() = HistoryActivity.getCachedVideoPaths()
}
