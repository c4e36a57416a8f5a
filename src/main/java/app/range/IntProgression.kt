package app.range

/**
 * The ints from [first] towards the given last bound, [step] apart. [last] is the last value that
 * is really reached, so 1, 6 with step 2 ends at 5.
 */
open class IntProgression(first: Int, last: Int, val step: Int) : Iterable<Int> {
    val first: Int = first
    val last: Int = when {
        // Longs keep last − first from overflowing; e.g. 1 to 6 step 2: (6 − 1) mod 2 = 1, so last
        // is 5.
        step > 0 && first < last -> last - Math.floorMod(last.toLong() - first, step.toLong()).toInt()
        step < 0 && first > last -> last + Math.floorMod(first.toLong() - last, -step.toLong()).toInt()
        else -> last
    }

    init {
        // A zero step skips both adjustments above, so this check is what rejects it.
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
    }

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)
}
