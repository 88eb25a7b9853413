/*
 * On opening a non-default project, requesting ModuleChangeRelayService creates it, which starts
 * its workspace model event relay.
 */
package org.jetbrains.plugins.ruby.gem.workspace.sync

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

private class RubySdkGemLibraryWorkspaceModelSubscriber : ProjectActivity {
    override suspend fun execute(project: Project) {
        if (project.isDefault) return
        project.service<ModuleChangeRelayService>()
    }
}
