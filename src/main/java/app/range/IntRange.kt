/*
 * An inclusive step-1 int range; all empty ranges, such as 5..2 and EMPTY, are equal to one
 * another and hash to -1.
 */
package app.range

class IntRange(first: Int, last: Int): IntProgression(first, last, 1) {
    override fun equals(another: Any?): Boolean {
        return if (another !is IntRange) false
        else if (this.isEmpty() && another.isEmpty()) true
        else first == another.first && last == another.last
    }
    override fun isEmpty(): Boolean = first > last
    override fun hashCode() = if(isEmpty()) -1 else 31 * first + last
    override fun toString() = "$first..$last"

    companion object {
        val EMPTY: IntRange = IntRange(1, 0)
    }
}
