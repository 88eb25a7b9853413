package com.jetbrains.rdserver.connection

import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl

/** Gives a remote client a session with a project, which ends with the lifetime given. */
internal object ProjectSessionSetup {
  fun setup(session: RemoteAppSessionImpl, lifetime: LifetimeDefinition, project: Project): RemoteProjectSessionImpl {
    val projectSession = RemoteProjectSessionImpl(session, project, Solution())
    session.projectSessions.add(projectSession)
    lifetime.onTermination {
      session.projectSessions.remove(projectSession)
      // The session leaves the list before it is disposed, so nothing reading projectSessions
      // finds it after disposal.
      projectSession.dispose()
    }
    return projectSession
  }
}
