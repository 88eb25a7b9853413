/*
 * Sets up rake tasks when a real project opens. If the workspace model already holds stored rake
 * task entities, only the actions are rebuilt from that snapshot. Otherwise a full reload runs
 * after a pause.
 */
package org.jetbrains.plugins.ruby.rake.workspace.sync

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.platform.backend.workspace.WorkspaceModel
import kotlinx.coroutines.delay
import org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskEntity
import kotlin.time.Duration.Companion.seconds

class RakeTasksProjectActivity : ProjectActivity {

    /**
     * Creating this activity in unit-test mode throws, which keeps it from running in tests.
     */
    init {
        if (ApplicationManager.getApplication().isUnitTestMode) {
            throw ExtensionNotApplicableException.create();
        }
    }

    override suspend fun execute(project: Project) {
        // The default project template gets no rake setup.
        if (project.isDefault) {
            return
        }

        val workspaceModel = project.serviceAsync<WorkspaceModel>()
        val snapshot = workspaceModel.currentSnapshot

        // One stored rake task entity is enough to reuse the snapshot instead of reloading the
        // tasks.
        if (snapshot.entities(RakeTaskEntity::class.java).any()) {
            val rakeTasksManager = RakeTasksManager.getInstance(project)
            rakeTasksManager.refreshActions(snapshot)
        } else {
            // No rake tasks stored yet: wait a bit before loading them
            delay(30.seconds)
            val rakeTasksManager = RakeTasksManager.getInstance(project)
            rakeTasksManager.refresh(checkGemfile = false)
        }
    }
}
