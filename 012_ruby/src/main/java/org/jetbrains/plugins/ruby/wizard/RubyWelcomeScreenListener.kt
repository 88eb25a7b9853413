/*
 * Reacts to the welcome screen the first time this listener sees it, starting a pooled-thread task
 * that calls refreshAllWhenReady with a check for whether any project is open.
 */
package org.jetbrains.plugins.ruby.wizard

import com.intellij.ide.AppLifecycleListener
import com.intellij.openapi.project.ProjectManager
import com.intellij.util.getApplication
import org.jetbrains.plugins.ruby.version.management.refreshAllWhenReady

class RubyWelcomeScreenListener : AppLifecycleListener {
    private var refreshRequested: Boolean = false

    override fun welcomeScreenDisplayed() {
        if (!refreshRequested) {
            // Refresh SDKs once there is an open project
            getApplication().executeOnPooledThread {
                refreshAllWhenReady { ProjectManager.getInstance().openProjects.isNotEmpty() }
            }
            // Set after scheduling, so later welcome-screen displays start no second task.
            refreshRequested = true
        }
    }
}
