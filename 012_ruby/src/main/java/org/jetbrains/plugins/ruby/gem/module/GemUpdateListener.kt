/*
 * On each non-default project's startup, requests GemUpdateListenerService, whose construction
 * starts watching library changes. Throwing in init tells the platform to skip this activity
 * entirely while unit tests run.
 */
package org.jetbrains.plugins.ruby.gem.module

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

internal class GemUpdateListener : ProjectActivity {
    init {
        if (ApplicationManager.getApplication().isUnitTestMode) {
            throw ExtensionNotApplicableException.create()
        }
    }

    override suspend fun execute(project: Project) {
        // No need to listen on default project
        if (project.isDefault) return

        // Only the lookup matters: creating the service launches its collector.
        project.service<GemUpdateListenerService>()
    }
}
