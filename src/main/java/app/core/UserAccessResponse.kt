package app.core

/**
 * The response contains a nested `data` object inside the main response.
 */
class UserAccessResponse : ApiResponse<Data>()
