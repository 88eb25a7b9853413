// Stand-in for the host platform: lookups of the current client session (the local user's unless code runs for a client).
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.Application
import com.intellij.openapi.project.Project

object ClientSessionsUtil {
  @JvmStatic
  fun getCurrentSession(application: Application): ClientAppSession = ClientSessionsManager.getAppSession(ClientId.current) ?: LocalAppSession

  /** The current client's session with [project]; null when it has none. */
  @JvmStatic
  fun getCurrentSession(project: Project): ClientProjectSession? =
    ClientSessionsManager.getProjectSessions(project, ClientKind.ALL).firstOrNull { it.clientId == ClientId.current }

  @JvmStatic
  fun sessions(application: Application, kind: ClientKind): List<ClientAppSession> = ClientSessionsManager.getAppSessions(kind)

  @JvmStatic
  fun sessions(project: Project, kind: ClientKind): List<ClientProjectSession> = ClientSessionsManager.getProjectSessions(project, kind)

  @JvmStatic
  fun forEachSession(application: Application, kind: ClientKind, action: (ClientAppSession) -> Unit) {
    for (session in ClientSessionsManager.getAppSessions(kind)) action(session)
  }

  /** Runs [action] for each application session of the kind. */
  suspend fun forEachSessionSuspending(application: Application, kind: ClientKind, action: suspend (ClientAppSession) -> Unit) {
    for (session in ClientSessionsManager.getAppSessions(kind)) action(session)
  }
}
