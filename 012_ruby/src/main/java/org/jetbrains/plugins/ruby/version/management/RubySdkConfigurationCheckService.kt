package org.jetbrains.plugins.ruby.version.management

import com.intellij.openapi.projectRoots.Sdk
import com.intellij.platform.ide.progress.withBackgroundProgress
import org.jetbrains.plugins.ruby.RBundle

private const val UPDATE_DEBOUNCE_MILLIS = 500L

private suspend fun RubySdkConfigurationCheckService.updateProblemsNotificationWithProgress() {
  val title = RBundle.message("version.managers.project.task.title")
  withBackgroundProgress(project, title) {
    updateProblemsNotification()
  }
}

/**
 * Lazily yields every config paired with every SDK, one config at a time; an empty list on either
 * side yields nothing.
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
