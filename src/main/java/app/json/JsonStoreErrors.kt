package app.json

/** Messages of [JsonStore]'s failures. */
object JsonStoreErrors {
    /**
     * Names the property and when it must be set, so the failure points straight at the missing
     * setup.
     */
    const val SERIALIZER_NOT_SET = "JsonStore.converter is not set: set it before any JSON preference is read or written."
}
