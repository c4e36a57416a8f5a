/*
 * Like AnyResponse, fixes T to ResponseData for Gson parsing.
 */
package app.core

class ObjectResponse : ApiResponse<ResponseData>()
