// Stand-in for the host platform: the project manager's opening of a project directory.
package com.intellij.openapi.project.ex

import com.intellij.ide.impl.OpenProjectTask
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.openProject
import java.nio.file.Path

class ProjectManagerEx private constructor() {
  /**
   * Options are ignored here.
   */
  suspend fun openProjectAsync(projectStoreBaseDir: Path, options: OpenProjectTask): Project? = openProject(projectStoreBaseDir)

  companion object {
    private val instance = ProjectManagerEx()

    @JvmStatic
    fun getInstanceEx(): ProjectManagerEx = instance
  }
}
