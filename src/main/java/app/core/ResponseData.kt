package app.core

import java.io.Serializable

/** Base of the `data` payloads that [ApiResponse] carries. */
open class ResponseData : Serializable
