/*
 * Opens the project at a stored path with stored task options through the platform project
 * manager's asynchronous open.
 */
package com.jetbrains.thinclient.connection

import com.intellij.ide.impl.OpenProjectTask
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ex.ProjectManagerEx
import java.nio.file.Path

internal class OpenProjectCoroutine(
    private val path: Path,
    private val task: OpenProjectTask,
) {
    /**
     * Passes openProjectAsync's nullable result through unchanged, so callers must handle null.
     */
    suspend fun run(): Project? {
        return ProjectManagerEx.getInstanceEx().openProjectAsync(path, task)
    }
}
