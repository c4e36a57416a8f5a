package app.core

/**
 * Swallows every exception it receives, so errors routed here are silently discarded.
 */
object ExceptionIgnoringLambda : (Exception) -> Unit {
    override fun invoke(e: Exception) {
        // هیچ اتفاقی نمی‌افتد؛ مثل lambda { _ -> }
    }
}
