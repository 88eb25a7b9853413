/*
 * Runs as a startup activity for each opened project, notifying the Bundler gems refresher first
 * and then the Ruby module manager.
 */
package org.jetbrains.plugins.ruby

import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import org.jetbrains.plugins.ruby.rails.gems.BundlerGemsRefresher
import org.jetbrains.plugins.ruby.ruby.module.RubyModuleManager

class RubyProjectManagerListener : ProjectActivity {

  override suspend fun execute(project: Project) {
    BundlerGemsRefresher.getInstance(project).projectOpened()
    RubyModuleManager.getInstance(project).projectOpened()
  }
}
