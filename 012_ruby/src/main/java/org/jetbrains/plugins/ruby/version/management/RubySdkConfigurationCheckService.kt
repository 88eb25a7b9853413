/*
 * Keeps a project notification listing Ruby modules whose SDK does not match their version manager
 * configs, with switch or install actions. A file listener, module changes in the workspace model
 * and outside callers all ask for a check through one shared flow, which is debounced before a
 * check runs. A check is skipped while actions wrapped in withRunningActionsSet run. Otherwise it
 * gathers problems under a read action and replaces the notification on the EDT.
 */
package org.jetbrains.plugins.ruby.version.management

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.readAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.ide.progress.withBackgroundProgress
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.ruby.RModuleUtil
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil
import org.jetbrains.plugins.ruby.statistic.RubySdkConfigurationCheckCollector
import org.jetbrains.plugins.ruby.version.management.notification.RubySdkConfigurationNotification
import org.jetbrains.plugins.ruby.version.management.notification.action.InstallAndSwitchAction
import org.jetbrains.plugins.ruby.version.management.notification.action.SwitchAction
import org.jetbrains.plugins.ruby.version.management.notification.problem.ModuleSdkProblem
import org.jetbrains.plugins.ruby.version.management.notification.problem.SuitableSdkCanBeInstalledProblem
import org.jetbrains.plugins.ruby.version.management.notification.problem.SuitableSdkNotFoundProblem
import org.jetbrains.plugins.ruby.version.management.notification.problem.SuitableSdkNotSelectedProblem

/**
 * Requests at 0, 200 and 400 ms lead to one check near 900 ms, 500 ms after the last one.
 */
private const val UPDATE_DEBOUNCE_MILLIS = 500L

private suspend fun RubySdkConfigurationCheckService.updateProblemsNotificationWithProgress() {
  val title = RBundle.message("version.managers.project.task.title")
  withBackgroundProgress(project, title) {
    updateProblemsNotification()
  }
}

/**
 * Lazily yields every config paired with every SDK, config-major: 2 configs and 3 SDKs give 6
 * pairs.
 */
private fun switchActions(
  sdkConfigs: List<RubySdkConfig>,
  rubySdks: List<Sdk>
): Sequence<Pair<RubySdkConfig, Sdk>> = sequence {
  for (sdkConfig in sdkConfigs) {
    for (sdk in rubySdks) {
      yield(sdkConfig to sdk)
    }
  }
}

/**
 * Checks that each Ruby module uses the Ruby its version manager's config file asks for (such as
 * ".ruby-version"), and shows a notification with the problems and the actions that fix them. The
 * check runs again when such a file, the modules or the SDK table change.
 */
@Service(Service.Level.PROJECT)
internal class RubySdkConfigurationCheckService(val project: Project, private val cs: CoroutineScope) : Disposable {
  /**
   * One buffer slot and DROP_OLDEST make tryEmit never fail or suspend; a burst keeps only the
   * newest request.
   */
  private val updateRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
  /**
   * Counts actions in progress; nested or parallel calls each add one.
   */
  private val runningActions = AtomicInteger()

  init {
    // The service is the listener's parent disposable, so the listener goes away when the service
    // is disposed.
    VirtualFileManager.getInstance().addAsyncFileListener(RubySdkConfigurationCheckFilesWatcher(project, this), this)
    cs.launch {
      project.serviceAsync<WorkspaceModel>().eventLog.collect(ModulesModelChangeCollector(this@RubySdkConfigurationCheckService))
    }
    // Single consumer of the requests: each quiet 500 ms window ends in one check.
    cs.launch {
      @OptIn(FlowPreview::class)
      updateRequests.debounce(UPDATE_DEBOUNCE_MILLIS).collect { updateProblemsNotificationWithProgress() }
    }
  }

  /**
   * Asks for a check; requests within the debounce time make one check.
   */
  fun updateProblemsNotificationInBackground() {
    updateRequests.tryEmit(Unit)
  }

  /**
   * Runs the actions with checks held back, so the modules they change are not reported meanwhile.
   */
  suspend fun withRunningActionsSet(actions: suspend () -> Unit) {
    // Incremented before and decremented in finally, so a failing action still lets checks run
    // again.
    runningActions.incrementAndGet()
    try {
      actions()
    }
    finally {
      runningActions.decrementAndGet()
    }
  }

  suspend fun updateProblemsNotification() {
    // A check asked for while actions run is dropped, not postponed.
    if (runningActions.get() > 0) return
    val problems = readAction { collectProblems() }
    withContext(Dispatchers.EDT) {
      // The old notification is expired first, even when no new one follows.
      RubySdkConfigurationNotification.expireExisting(project)
      val notification = RubySdkConfigurationNotification.create(problems, project, cs) ?: return@withContext
      RubySdkConfigurationCheckCollector.logNotificationWithProblemsShown(project, problems.size, problems.count { it.bestAction != null })
      notification.notify(project)
    }
  }

  /**
   * For each module whose SDK is not one its configs ask for: the registered SDKs that are, else
   * the installs that would give one, else the configs alone.
   */
  private fun collectProblems(): List<ModuleSdkProblem> {
    val problems = mutableListOf<ModuleSdkProblem>()
    val rubySdks = RubySdkUtil.getAllRubySdks()
    for (module in RModuleUtil.getInstance().getAllModulesWithRubySupport(project)) {
      // Each version manager handler may give one config for the module; null means it has none.
      val sdkConfigs = RubyVersionManagerHandler.getVersionManagerHandlers().mapNotNull { it.readSdkConfig(module) }
      if (sdkConfigs.isEmpty()) continue
      val currentSdk = RModuleUtil.getInstance().findRubySdkForModule(module)
      // Modules whose current SDK satisfies any of their configs are fine.
      if (currentSdk != null && sdkConfigs.any { it.isMatching(currentSdk) }) continue

      val switches = switchActions(sdkConfigs, rubySdks)
        .filter { (sdkConfig, sdk) -> sdkConfig.isMatching(sdk) }
        .map { (sdkConfig, sdk) -> SwitchAction(module, sdkConfig, currentSdk, sdk) }
        .toList()
      // Registered matching SDKs win, so installs are not looked for.
      if (switches.isNotEmpty()) {
        problems.add(SuitableSdkNotSelectedProblem(module, currentSdk, switches))
        continue
      }
      // Only available installers that can make an install handler for this config count.
      val installs = sdkConfigs.flatMap { sdkConfig ->
        sdkConfig.vmHandler().installers
          .filter { it.isAvailable }
          .mapNotNull { it.createInstallHandler(module, sdkConfig) }
          .map { InstallAndSwitchAction(module, sdkConfig, it) }
      }
      // With neither switches nor installs, the problem carries just the configs.
      problems.add(if (installs.isNotEmpty()) SuitableSdkCanBeInstalledProblem(module, currentSdk, installs)
                   else SuitableSdkNotFoundProblem(module, currentSdk, sdkConfigs))
    }
    return problems
  }

  /**
   * Nothing to release here; disposal still removes the file listener tied to this service.
   */
  override fun dispose() {
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): RubySdkConfigurationCheckService = project.service()
  }
}
