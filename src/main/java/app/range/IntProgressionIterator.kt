/*
 * Steps an int from start toward end by step, with end itself as the last element.
 */
package app.range

import kotlin.collections.IntIterator
import java.util.NoSuchElementException

class IntProgressionIterator(start: Int, end: Int, val step: Int): IntIterator() {
    val end = end
    var hasNext: Boolean =
        if (step > 0) {
            start <= end
        } else {
            start >= end
        }
    var next = if (hasNext) start else end
    override fun hasNext(): Boolean = hasNext
    override fun nextInt(): Int {
        val n = next
        // At end, hasNext is cleared instead of stepping on; for an empty progression next was set
        // to end and hasNext is false, so the first call throws.
        if (n == end) {
            if (hasNext) hasNext = false else throw NoSuchElementException()
        } else {
            next = n + step
        }
        return n
    }
}
