/*
 * Fixes T to ResponseData so Gson can resolve data from this class alone.
 */
package app.core

class AnyResponse : ApiResponse<ResponseData>()
