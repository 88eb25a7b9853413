package com.intellij.platform.split.connection.controlCenterTab

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.time.Duration

/** Keeps the UI thread busy for the delay set, once a second, to try the connection under a slow UI; a new delay replaces the old. */
class ConnectionWidgetDelayableUiProcessor(private val scope: CoroutineScope) {
  private val delays = MutableStateFlow<Duration?>(null)

  fun setDelay(delay: Duration) {
    // Zero or negative becomes null, so all such values reach the processor the same way.
    delays.value = delay.takeIf { it.isPositive() }
  }

  fun launchUiDelaysProcessor(): Job = scope.launch {
    // collectLatest cancels the run for the old delay as soon as a new one is set.
    delays.collectLatest { ConnectionWidgetDelayableUiProcessorLaunchUiDelaysProcessorInternalClosure2x1().invoke(it) }
  }
}
