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
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.cancellation.CancellationException
import java.nio.file.Path

private val LOG = Logger.getInstance(ProjectImpl::class.java)

val STARTUP_ACTIVITY_POINTS: List<String> =
  listOf("com.intellij.startupActivity", "com.intellij.postStartupActivity", "com.intellij.backgroundPostStartupActivity")

/** Extension points whose extensions belong to a project (they are made with the project). */
val PROJECT_EXTENSION_POINTS: List<String> = STARTUP_ACTIVITY_POINTS + listOf("com.intellij.treeStructureProvider", "com.intellij.problemFileHighlightFilter",
  "com.intellij.projectConfigurable")

private val STARTUP_ACTIVITIES = Key.create<Job>("startup activities")

/** Opens the project; its startup activities then run in its coroutine scope, each on its own, without holding up the open. */
suspend fun openProject(path: Path): Project {
  val project = ProjectImpl(path)
  ProjectManager.getInstance().projectOpened(project)
  val activities = project.coroutineScope.launch {
    for (point in STARTUP_ACTIVITY_POINTS) {
      for (descriptor in PluginDescriptors.extensions(point)) {
        // Activities of all points start together, in no order between points, while the platform
        // runs each point in its own phase.
        launch {
          try {
            when (val activity = project.instantiate(Class.forName(descriptor.implementationClassName))) {
              is ProjectActivity -> activity.execute(project)
              is StartupActivity -> activity.runActivity(project)
              else -> LOG.warn("Not a startup activity: $descriptor")
            }
          }
          catch (e: CancellationException) {
            throw e
          }
          catch (e: Throwable) {
            // an activity whose constructor says it does not apply here is left out, as other extensions are
            if (e.cause !is ExtensionNotApplicableException) LOG.error("Startup activity failed: $descriptor", e)
          }
        }
      }
    }
  }
  project.putUserData(STARTUP_ACTIVITIES, activities)
  return project
}

/** Waits until the startup activities begun by the project's open have finished (or were cancelled with the project). */
suspend fun awaitStartupActivities(project: Project) {
  (project as? UserDataHolder)?.getUserData(STARTUP_ACTIVITIES)?.join()
}

fun openProjectBlocking(path: Path): Project = runBlocking { openProject(path) }
