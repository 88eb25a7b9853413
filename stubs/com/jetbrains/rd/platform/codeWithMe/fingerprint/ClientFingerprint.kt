// Stand-in for the host platform: the fingerprint a client keeps of a session: the server it reached and the backend's version.
package com.jetbrains.rd.platform.codeWithMe.fingerprint

import java.net.URI

data class ClientFingerprint(val serverUri: URI, val backendVersion: String) {
  companion object {
    fun from(serverUri: URI, backendVersion: String): ClientFingerprint = ClientFingerprint(serverUri, backendVersion)
  }
}
