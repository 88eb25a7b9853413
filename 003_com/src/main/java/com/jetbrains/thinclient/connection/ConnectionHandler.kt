package com.jetbrains.thinclient.connection

import com.jetbrains.thinclient.lifetime.ConnectionFailed
import com.jetbrains.thinclient.lifetime.ConnectionResponse
import com.jetbrains.thinclient.lifetime.LinkUnavailable
import com.jetbrains.thinclient.lifetime.SessionFingerprintWriter
import com.jetbrains.thinclient.link.ConnectionFlowArguments

/** Follows a link: a link that names a host and port leads to a session on that backend. */
object ConnectionHandler {
  fun connect(arguments: ConnectionFlowArguments): ConnectionResponse {
    val url = arguments.url
    return when {
      url.scheme == null -> ConnectionFailed
      url.host == null || url.port < 0 -> LinkUnavailable
      else -> SessionFingerprintWriter(arguments.userName, url)
    }
  }
}
