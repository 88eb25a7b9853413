/*
 * Refreshes the SDK gem libraries once each real project opens and skips the default project. In
 * unit test mode the activity refuses to register by throwing during construction.
 */
package org.jetbrains.plugins.ruby.gem.workspace.sync

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

private class RubySdkGemLibraryProjectActivity : ProjectActivity {
    init {
        if (ApplicationManager.getApplication().isUnitTestMode) {
            throw ExtensionNotApplicableException.create()
        }
    }

    override suspend fun execute(project: Project) {
        if (project.isDefault) return
        RubySdkGemLibraryManager.getInstance().refresh()
    }
}
