/*
 * Runs when a project opens to set up Rails generator actions from workspace model data. If the
 * current snapshot already holds generator entities, actions are rebuilt from that snapshot.
 * Otherwise it waits, then triggers a full generator refresh without showing errors.
 */
package org.jetbrains.plugins.ruby.rails.workspace.sync

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.platform.backend.workspace.WorkspaceModel
import kotlinx.coroutines.delay
import org.jetbrains.plugins.ruby.rails.workspace.storage.RailsGeneratorEntity
import kotlin.time.Duration.Companion.seconds

/**
 * On project open, creates generator actions from the stored Rails generators,
 * or refreshes the generators if none are stored yet.
 */
private class RailsGeneratorsProjectActivity: ProjectActivity {

    init {
        // Throwing ExtensionNotApplicableException from the constructor makes the platform skip
        // this activity, so unit tests never run it.
        if (ApplicationManager.getApplication().isUnitTestMode) {
            throw ExtensionNotApplicableException.create()
        }
    }

    override suspend fun execute(project: Project) {
        if (project.isDefault) return

        val workspaceModel = project.serviceAsync<WorkspaceModel>()
        val snapshot = workspaceModel.currentSnapshot
        // any() stops at the first entity found, so this checks only whether any generators are
        // stored.
        val containsGenerators = snapshot.entities(RailsGeneratorEntity::class.java).any()
        if (containsGenerators) {
            RailsGeneratorsManager.getInstance(project).refreshActions(snapshot)
        } else {
            // generators are not loaded, refresh
            delay(30.seconds)
            RailsGeneratorsManager.getInstance(project).refresh(showError = false)
        }
    }
}
