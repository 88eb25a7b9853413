// Stand-in for the host platform: the default starter. It announces the application frame and opens the
// directories named on the command line as projects.
package com.intellij.idea

import com.intellij.ide.AppLifecycleListener
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModernApplicationStarter
import com.intellij.openapi.project.impl.awaitStartupActivities
import com.intellij.openapi.project.impl.openProject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import java.nio.file.Files
import java.nio.file.Path

open class IdeStarter : ModernApplicationStarter() {
  override val isHeadless: Boolean
    get() = false

  override suspend fun start(args: List<String>) {
    val app = ApplicationManager.getApplication()
    val publisher = app.messageBus.syncPublisher(AppLifecycleListener.TOPIC)
    coroutineScope {
      openProjectIfNeeded(args, app, this, publisher)
    }
    publisher.appStarted()
  }

  protected open suspend fun openProjectIfNeeded(args: List<String>, app: Application, coroutineScope: CoroutineScope,
                                                 publisher: AppLifecycleListener) {
    publisher.appFrameCreated(args)
    for (arg in args) {
      val path = Path.of(arg)
      // the launcher exits once the starter returns, so the opened project's startup activities are waited for
      if (Files.isDirectory(path)) awaitStartupActivities(openProject(path))
    }
  }
}
