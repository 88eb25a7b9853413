package com.jetbrains.rd.ide.model

/** A frame of a page shown in a client's browser. */
data class RdCefFrame(val identifier: String, val name: String, val url: String)

/** A query a page's script sent from a client's browser to the backend. */
data class RdCefQuery(val queryId: Long, val request: String, val persistent: Boolean, val frame: RdCefFrame)

/** How the backend answered a query. */
sealed class RdCefQueryResponse

/**
 * The backend's answer text.
 */
data class RdCefQuerySuccess(val response: String) : RdCefQueryResponse()

/**
 * errorMessage may be null; errorCode alone is then all there is.
 */
data class RdCefQueryFailure(val errorCode: Int, val errorMessage: String?) : RdCefQueryResponse()
