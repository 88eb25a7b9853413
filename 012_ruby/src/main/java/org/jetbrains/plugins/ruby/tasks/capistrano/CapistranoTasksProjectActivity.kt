package org.jetbrains.plugins.ruby.tasks.capistrano

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.ModuleListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootEvent
import com.intellij.openapi.roots.ModuleRootListener
import com.intellij.openapi.startup.ProjectActivity
import org.jetbrains.plugins.ruby.gem.GemManager
import org.jetbrains.plugins.ruby.ruby.RModuleUtil
import org.jetbrains.plugins.ruby.utils.RubyPluginUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * Loads the Capistrano tasks of each module with a Capfile when its project opens, as rake's tasks are: the
 * module's task cache lists them with "cap" and registers an action for each. A module that gets there later (made
 * after the open, given its Ruby SDK, its own or its SDK's gems read) is loaded then; afterwards its cache follows changes of
 * its Capfile itself.
 */
class CapistranoTasksProjectActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    // The default project is a settings template, not an opened project.
    if (project.isDefault) return

    // Modules whose loading has started. All listeners share it and may fire on different threads.
    val loaded = ConcurrentHashMap.newKeySet<Module>()
    // Both bus connections are tied to this disposable and drop with it.
    val disposable = RubyPluginUtil.getUnloadAwareDisposable(project)
    val connection = project.messageBus.connect(disposable)
    connection.subscribe(ModuleListener.TOPIC, object : ModuleListener {
      override fun modulesAdded(project: Project, modules: MutableList<out Module>) {
        modules.forEach { loadTasks(it, loaded) }
      }
    })
    connection.subscribe(ModuleRootListener.TOPIC, object : ModuleRootListener {
      override fun rootsChanged(event: ModuleRootEvent) {
        // A roots change may give any module its SDK or Capfile, so all are checked again. Loaded
        // ones return at once.
        ModuleManager.getInstance(project).modules.forEach { loadTasks(it, loaded) }
      }
    })
    connection.subscribe(GemManager.MODULE_GEMS_CHANGED_TOPIC, GemManager.ModuleGemsListener { loadTasks(it, loaded) })
    // Gemset events come on the application bus. They may name no modules (null) or modules of
    // other projects, and both cases are narrowed to this project.
    ApplicationManager.getApplication().messageBus.connect(disposable).subscribe(GemManager.GEMSET_CHANGED_TOPIC, GemManager.GemSetListener { modules ->
      (modules ?: ModuleManager.getInstance(project).modules.toSet()).filter { it.project == project }.forEach { loadTasks(it, loaded) }
    })

    // Listeners are subscribed before this pass, so a module that changes during it is still
    // caught. The set keeps it from loading twice.
    ModuleManager.getInstance(project).modules.forEach { loadTasks(it, loaded) }
  }

  /**
   * Loads the module's tasks once it has a Capfile and a Ruby SDK with the capistrano gem, unless they were loaded
   * before: the cache made here loads them as it starts, one made before (by an action) is refreshed, in the
   * background either way.
   */
  private fun loadTasks(module: Module, loaded: MutableSet<Module>) {
    // A module already in the set is never checked again; its cache follows Capfile changes from
    // then on.
    if (module.isDisposed || module in loaded || CapistranoUtil.getCapFile(module) == null) return
    val sdk = RModuleUtil.getInstance().findRubySdkForModule(module) ?: return
    // add is the claim: when two listeners pass the earlier checks together, only the one that
    // adds goes on.
    if (CapistranoUtil.getCapistranoExecutable(sdk, module) == null || !loaded.add(module)) return
    val existing = module.getServiceIfCreated(CapistranoTaskModuleCache::class.java)
    if (existing == null) {
      // Creating the cache starts its loading.
      CapistranoTaskModuleCache.getInstance(module)
    }
    else {
      // A cache made earlier is refreshed on a pooled thread, not the caller's.
      ApplicationManager.getApplication().executeOnPooledThread { existing.refresh() }
    }
  }
}
