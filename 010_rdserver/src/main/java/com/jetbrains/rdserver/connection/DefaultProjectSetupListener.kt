/*
 * Runs the shared project session setup when the default project is created, so that project is
 * wired to this remote session and lifetime definition.
 */
package com.jetbrains.rdserver.connection

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.DefaultProjectListener
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.RemoteAppSessionImpl

class DefaultProjectSetupListener(
  val session: RemoteAppSessionImpl,
  val lifetimeDefinition: LifetimeDefinition
) : DefaultProjectListener {
  override fun defaultProjectImplCreated(defaultProject: Project) {
    // Uses the same setup call as other projects, with the default project as the target.
    ProjectSessionSetup.setup(session, lifetimeDefinition, defaultProject)
  }
}
