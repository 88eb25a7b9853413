package com.jetbrains.rdserver.requests

import com.intellij.openapi.client.ClientAppSession

/** Whose request the backend is carrying out: the client's session and the id of what it asked for. */
data class RequestExecutionContext(val session: ClientAppSession, val requestId: String)
