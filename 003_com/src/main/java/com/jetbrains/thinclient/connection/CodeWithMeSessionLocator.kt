package com.jetbrains.thinclient.connection

import com.intellij.openapi.project.Project
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.ConcurrentHashMap

/**
 * Finds the protocol of the session a project was opened through; a session registers its project's protocol for
 * as long as it lives.
 */
object CodeWithMeSessionLocator {
  private val protocols = ConcurrentHashMap<Project, IProtocol>()

  fun register(lifetime: Lifetime, project: Project, protocol: IProtocol) {
    protocols[project] = protocol
    // The two-argument remove drops the entry only while it still maps to this protocol. A newer
    // registration for the project therefore outlives the old lifetime.
    lifetime.onTermination { protocols.remove(project, protocol) }
  }

  /**
   * Throws when no live session has registered the project.
   */
  fun locate(project: Project): IProtocol = protocols[project] ?: throw IllegalStateException("No session holds $project")
}
