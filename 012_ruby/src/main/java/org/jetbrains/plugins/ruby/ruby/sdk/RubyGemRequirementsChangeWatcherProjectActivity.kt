/*
 * Keeps a gem requirements watcher running for each module with Ruby support in a non-default
 * project, and the activity is switched off in unit test mode. Two listeners on one project bus
 * connection react to added modules and to facet changes. A final sweep then covers the modules
 * that already exist. The connection is tied to an unload-aware disposable, so both listeners end
 * when that disposable is disposed.
 */
package org.jetbrains.plugins.ruby.ruby.sdk

import com.intellij.facet.Facet
import com.intellij.facet.FacetManager
import com.intellij.facet.FacetManagerListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.ModuleListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity
import org.jetbrains.plugins.ruby.gem.module.GemRequirementsChangeWatcher
import org.jetbrains.plugins.ruby.ruby.RModuleUtil
import org.jetbrains.plugins.ruby.utils.RubyPluginUtil

private class RubyGemRequirementsChangeWatcherProjectActivity : ProjectActivity {
  init {
    // Throwing ExtensionNotApplicableException from the constructor keeps the platform from
    // running this activity in unit tests.
    if (ApplicationManager.getApplication().isUnitTestMode) {
      throw ExtensionNotApplicableException.create()
    }
  }

  override suspend fun execute(project: Project) {
    if (project.isDefault) {
      return
    }

    val messageBus = project.messageBus
    val disposable = RubyPluginUtil.getUnloadAwareDisposable(project)
    val busConnection = messageBus.connect(disposable)
    busConnection.subscribe<ModuleListener>(ModuleListener.TOPIC, object : ModuleListener {
      // This path only starts watchers, and added modules without Ruby support are left alone.
      override fun modulesAdded(project: Project, modules: MutableList<out Module>) {
        modules.forEach {
          if (RModuleUtil.getInstance().hasRubySupport(it)) {
            GemRequirementsChangeWatcher.getInstance(it).start()
          }
        }
      }
    })

    busConnection.subscribe(FacetManager.FACETS_TOPIC, object : FacetManagerListener {
      // Removing, adding or reconfiguring a facet can each change whether the module has Ruby
      // support, so all three run the same check.
      override fun facetRemoved(facet: Facet<*>) {
        enableRequirementsWatcherIfNeeded(facet)
      }

      override fun facetAdded(facet: Facet<*>) {
        enableRequirementsWatcherIfNeeded(facet)
      }

      override fun facetConfigurationChanged(facet: Facet<*>) {
        enableRequirementsWatcherIfNeeded(facet)
      }

      // Unlike the module listener, this can also stop a watcher once Ruby support is gone.
      private fun enableRequirementsWatcherIfNeeded(facet: Facet<*>) {
        val module = facet.module
          if (RModuleUtil.getInstance().hasRubySupport(module)) {
            GemRequirementsChangeWatcher.getInstance(module).start()
          } else {
            GemRequirementsChangeWatcher.getInstance(module).stop()
          }
        }
      })

    // The modules already there are looked at only once the listeners are on, so a module added meanwhile (as the
    // module manager's own startup activity adds one) is not missed; starting a watcher twice does nothing.
    val moduleMgr = project.serviceAsync<ModuleManager>()
    moduleMgr.modules.forEach {
      // The module list is a snapshot, so any module already disposed is skipped rather than given
      // a watcher.
      if (!it.isDisposed && RModuleUtil.getInstance().hasRubySupport(it)) {
        GemRequirementsChangeWatcher.getInstance(it).start()
      }
    }
  }
}
