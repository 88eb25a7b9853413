// Stand-in for the host platform: a client's session with the application.
package com.intellij.openapi.client

interface ClientAppSession : ClientSession {
  val projectSessions: List<ClientProjectSession>
}
