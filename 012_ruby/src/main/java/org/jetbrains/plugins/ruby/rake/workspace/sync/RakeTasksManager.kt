package org.jetbrains.plugins.ruby.rake.workspace.sync

import com.intellij.execution.ExecutionException
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.options.advanced.AdvancedSettings
import com.intellij.openapi.project.Project
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.EntityStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext
import org.jetbrains.plugins.ruby.rake.RakeAdvancedSettings
import org.jetbrains.plugins.ruby.rake.RakeSupport
import org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskEntity
import org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskEntitySource
import org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskEntityType
import org.jetbrains.plugins.ruby.ruby.RModuleUtil
import org.jetbrains.plugins.ruby.tasks.rake.RakeAction
import org.jetbrains.plugins.ruby.tasks.rake.RakeNotificationService
import org.jetbrains.plugins.ruby.tasks.rake.RakeUtil
import org.jetbrains.plugins.ruby.tasks.rake.task.special.TaskWithVersionAction

private val LOG = Logger.getInstance(RakeTasksManager::class.java)

/**
 * The rake arguments that list every task, with or without a description.
 */
private val TASK_LISTING_ARGUMENTS = listOf("--all", "--tasks")

/**
 * A line of "rake --all --tasks": "rake db:migrate[version]  # Migrate the database"; arguments in
 * brackets are not part of the name and an undocumented task has an empty comment.
 */
private val TASK_LINE = Regex("""^rake\s+([^\s\[]+)(\[[^]]*])?\s*(?:#\s?(.*))?$""")

/**
 * Tasks taking a migration VERSION or STEP, whose action asks for it.
 */
private val MIGRATION_TASKS = setOf("db:migrate", "db:migrate:up", "db:migrate:down", "db:migrate:redo", "db:rollback")

/**
 * One task rake lists: its full name and its description, null when it has none.
 */
data class RakeTaskInfo(val name: String, val description: String?)

/**
 * Loads the rake tasks of the project's Ruby modules by running rake in each module's rake home,
 * keeps them in the workspace model as [RakeTaskEntity] and registers one action per task.
 */
@Service(Service.Level.PROJECT)
class RakeTasksManager(private val project: Project, private val cs: CoroutineScope) {
  /**
   * Reloads the tasks in the background; with [checkGemfile], a module whose Gemfile has no
   * Gemfile.lock yet (its gems are not installed) is skipped.
   */
  fun refresh(checkGemfile: Boolean) {
    // This returns at once; the reload runs on the service scope, so callers do not wait for rake.
    cs.launch {
      reload(checkGemfile)
    }
  }

  suspend fun reload(checkGemfile: Boolean) {
    val errors = mutableListOf<Exception>()
    val warnings = mutableListOf<Exception>()
    val loaded = mutableMapOf<ModuleId, List<RakeTaskInfo>>()
    // The module list is read under a read action; rake itself runs outside it.
    val modules = readAction { RModuleUtil.getInstance().getAllModulesWithRubySupport(project).toList() }
    for (module in modules) {
      try {
        // loadTasks runs rake in this thread, hence the IO dispatcher. A module that lists no
        // tasks is still put here, so its stored tasks are cleared.
        loaded[ModuleId(module.name)] = withContext(Dispatchers.IO) { loadTasks(module, checkGemfile) }
      }
      catch (e: RakeSkipLoadTasksException) {
        // Skipped modules are not in loaded, so they keep their stored tasks.
        LOG.debug("Rake tasks of ${module.name} not loaded: ${e.message}")
      }
      catch (e: RakeCannotLoadTasksException) {
        // Modules that fail are not in loaded either and keep their stored tasks.
        warnings.add(e)
      }
      catch (e: ExecutionException) {
        errors.add(e)
      }
    }

    val workspaceModel = project.serviceAsync<WorkspaceModel>()
    workspaceModel.update("Rake tasks") { storage ->
      // Tasks of modules that were reloaded are replaced; the others keep what they had.
      storage.entities(RakeTaskEntity::class.java).filter { it.moduleId in loaded }.toList().forEach { storage.removeEntity(it) }
      for ((moduleId, tasks) in loaded) {
        for (task in tasks) {
          storage.addEntity(RakeTaskEntityType(moduleId, task.name, RakeTaskEntitySource) { description = task.description })
        }
      }
    }
    // Errors and warnings from all modules are reported together, once, after the update.
    RakeNotificationService.notify(project, errors, warnings, null)
    refreshActions(workspaceModel.currentSnapshot)
  }

  /**
   * Registers an action for each stored task that has none yet.
   */
  fun refreshActions(snapshot: EntityStorage) {
    val actionManager = ActionManager.getInstance()
    for (task in snapshot.entities(RakeTaskEntity::class.java)) {
      // An existing action is kept, so a task stored again with a new description keeps its old
      // action.
      if (actionManager.getAction(task.actionId) != null) continue
      // Migration tasks get an action that asks for the version.
      val action = if (task.name in MIGRATION_TASKS) TaskWithVersionAction(task.name, task.description, task.icon)
                   else RakeAction(task.name, task.description, task.icon)
      actionManager.registerAction(task.actionId, action)
    }
  }

  /**
   * The tasks rake lists in the module's rake home.
   *
   * @throws RakeSkipLoadTasksException when loading is off or the module cannot run rake
   * @throws RakeCannotLoadTasksException when rake fails
   */
  fun loadTasks(module: Module, checkGemfile: Boolean): List<RakeTaskInfo> {
    if (!AdvancedSettings.getBoolean(RakeAdvancedSettings.TASKS_LOADING_ENABLED_ID)) {
      throw RakeSkipLoadTasksException("Rake tasks loading is disabled")
    }
    if (!RakeSupport.isTasksLoadingAvailable(module)) {
      throw RakeSkipLoadTasksException("No Ruby SDK or Rakefile in ${module.name}")
    }
    val home = RakeUtil.getRakeHomeDir(module) ?: throw RakeSkipLoadTasksException("No rake home in ${module.name}")
    // A Gemfile without Gemfile.lock means the gems are not installed yet. This check applies only
    // when checkGemfile is set.
    if (checkGemfile && home.findChild("Gemfile") != null && home.findChild("Gemfile.lock") == null) {
      throw RakeSkipLoadTasksException("Gems of ${module.name} are not installed")
    }
    val sdk = RModuleUtil.getInstance().findRubySdkForModule(module) ?: throw RakeSkipLoadTasksException("No Ruby SDK in ${module.name}")
    val output = RubyGemExecutionContext.create(sdk, RakeUtil.getRakeExecutable(module))
                   .withModule(module)
                   .withWorkingDir(home)
                   .inSameThread()
                   .withArguments(TASK_LISTING_ARGUMENTS)
                   .executeScript() ?: throw RakeCannotLoadTasksException("No rake executable for ${module.name}")
    // On a non-zero exit the message is stderr, or stdout when stderr is blank.
    if (output.exitCode != 0) {
      throw RakeCannotLoadTasksException(output.stderr.ifBlank { output.stdout })
    }
    // For example, "rake db:migrate[version]  # Migrate the database" gives ("db:migrate",
    // "Migrate the database"), and "rake foo" gives ("foo", null).
    return parseTaskList(output.stdout)
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): RakeTasksManager = project.service()

    /**
     * The tasks in the output of "rake --all --tasks"; lines of another form are skipped.
     */
    @JvmStatic
    fun parseTaskList(output: String): List<RakeTaskInfo> =
      output.lineSequence().mapNotNull { TASK_LINE.find(it.trimEnd()) }.map { match ->
        RakeTaskInfo(match.groupValues[1], match.groupValues[3].trim().ifEmpty { null })
      }.toList()
  }
}
