/*
 * On each non-default project's startup, requests ModuleUpdateListenerService so that its
 * constructor begins listening for added modules.
 */
package org.jetbrains.plugins.ruby.gem.module

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

internal class RubyModuleUpdateListener : ProjectActivity {
    override suspend fun execute(project: Project) {
        // No need to listen on default project
        if (project.isDefault) return

        project.service<ModuleUpdateListenerService>()
    }
}
