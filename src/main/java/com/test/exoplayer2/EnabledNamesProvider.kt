/*
 * Returns the paths of cached videos whose hasAccess flag is true, in cache order.
 */
package com.test.exoplayer2

import app.core.Statics

object EnabledNamesProvider : Function0<Array<String>> {
    override fun invoke(): Array<String> {
        return Statics.videoCache
            .filter { it.hasAccess }
            .map { it.path }
            .toTypedArray()
    }
}
