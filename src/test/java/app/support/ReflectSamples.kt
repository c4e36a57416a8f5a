/*
 * Hands Java tests Kotlin property accessors typed as Any, including one bound to an instance and
 * one whose type is a value class.
 */
package app.support

/** Kotlin properties for [LibraryPartsTest] to build accessor callers from. */
@JvmInline
value class Meters(val value: Int)

class Track(var title: String, val length: Meters)

object ReflectSamples {
    @JvmStatic fun titleGetter(): Any = Track::title.getter

    @JvmStatic fun titleSetter(): Any = Track::title.setter

    /**
     * Bound to track, so its caller needs no receiver argument.
     */
    @JvmStatic fun boundTitleGetter(track: Track): Any = track::title.getter

    @JvmStatic fun lengthGetter(): Any = Track::length.getter

    @JvmStatic fun track(title: String, meters: Int) = Track(title, Meters(meters))
}
