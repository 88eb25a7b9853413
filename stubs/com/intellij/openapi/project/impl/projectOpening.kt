// Stand-in for the host platform: opens a directory as a project and runs its registered startup activities.
@file:JvmName("ProjectOpening")
package com.intellij.openapi.project.impl

import com.intellij.ide.plugins.PluginDescriptors
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.openapi.startup.StartupActivity
import kotlinx.coroutines.runBlocking
import java.nio.file.Path

private val LOG = Logger.getInstance(ProjectImpl::class.java)

val STARTUP_ACTIVITY_POINTS: List<String> =
  listOf("com.intellij.startupActivity", "com.intellij.postStartupActivity", "com.intellij.backgroundPostStartupActivity")

/** Extension points whose extensions belong to a project (they are made with the project). */
val PROJECT_EXTENSION_POINTS: List<String> = STARTUP_ACTIVITY_POINTS + listOf("com.intellij.treeStructureProvider", "com.intellij.problemFileHighlightFilter",
  "com.intellij.projectConfigurable")

suspend fun openProject(path: Path): Project {
  val project = ProjectImpl(path)
  ProjectManager.getInstance().projectOpened(project)
  for (point in STARTUP_ACTIVITY_POINTS) {
    for (descriptor in PluginDescriptors.extensions(point)) {
      try {
        when (val activity = project.instantiate(Class.forName(descriptor.implementationClassName))) {
          is ProjectActivity -> activity.execute(project)
          is StartupActivity -> activity.runActivity(project)
          else -> LOG.warn("Not a startup activity: $descriptor")
        }
      }
      catch (e: Throwable) {
        // an activity whose constructor says it does not apply here is left out, as other extensions are
        if (e.cause !is ExtensionNotApplicableException) LOG.error("Startup activity failed: $descriptor", e)
      }
    }
  }
  return project
}

fun openProjectBlocking(path: Path): Project = runBlocking { openProject(path) }
