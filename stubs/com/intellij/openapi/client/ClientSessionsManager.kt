// Stand-in for the host platform: the client sessions of the application and its projects: the local user's, and
// one more for each client that connects.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the sessions in one list that starts with the local session, which holds no project
 * sessions here, so unlike the platform, an open project has no local session unless a session
 * holding one is added.
 */
object ClientSessionsManager {
  private val appSessions = CopyOnWriteArrayList<ClientAppSession>(listOf(LocalAppSession))

  @JvmStatic
  fun addSession(session: ClientAppSession) {
    appSessions.add(session)
  }

  @JvmStatic
  fun removeSession(session: ClientAppSession) {
    appSessions.remove(session)
  }

  @JvmStatic
  fun getAppSessions(kind: ClientKind): List<ClientAppSession> = appSessions.filter { it.matches(kind) }

  @JvmStatic
  fun getAppSession(clientId: ClientId): ClientAppSession? = appSessions.firstOrNull { it.clientId == clientId }

  @JvmStatic
  fun getProjectSessions(project: Project, kind: ClientKind): List<ClientProjectSession> =
    appSessions.flatMap { it.projectSessions }.filter { it.project == project && it.matches(kind) }

  private fun ClientSession.matches(kind: ClientKind): Boolean = when (kind) {
    ClientKind.ALL -> true
    ClientKind.LOCAL -> isLocal
    ClientKind.REMOTE -> isRemote
    ClientKind.CONTROLLER -> isController
    ClientKind.OWNER -> isOwner
    ClientKind.GUEST -> isRemote && !isController
  }
}
