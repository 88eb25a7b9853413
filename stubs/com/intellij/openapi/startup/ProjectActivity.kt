// Stand-in for the host platform: work run once a project is open (postStartupActivity extensions).
package com.intellij.openapi.startup

import com.intellij.openapi.project.Project

interface ProjectActivity {
  suspend fun execute(project: Project)
}
