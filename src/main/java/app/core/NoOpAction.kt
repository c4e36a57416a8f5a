/*
 * Shared callback that does nothing, for places requiring a no-argument action.
 */
package app.core

object NoOpAction : () -> Unit {

    override fun invoke() = Unit
}
