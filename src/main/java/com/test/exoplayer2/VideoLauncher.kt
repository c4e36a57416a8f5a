/*
 * Opens MainActivity when invoked, passing videoPath as the extra that MainActivity uses to pick
 * its starting item.
 */
package com.test.exoplayer2

import android.content.Context
import android.content.Intent

class VideoLauncher(
    private val context: Context, private val videoPath: String
) :
    () -> Unit {
    override fun invoke() {
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("videoPath", videoPath)
        context.startActivity(intent)
    }
}
