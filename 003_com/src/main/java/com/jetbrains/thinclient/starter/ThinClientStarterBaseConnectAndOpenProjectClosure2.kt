package com.jetbrains.thinclient.starter

import com.intellij.ui.ExperimentalUI
import kotlinx.coroutines.CoroutineScope

internal class ThinClientStarterBaseConnectAndOpenProjectClosure2(private val starter: ThinClientStarterBase) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(@Suppress("UNUSED_PARAMETER") scope: CoroutineScope) {
    // The new UI value is only saved when the starter provides its state flags
    if (ThinClientStarterBase.stateFlags() != null) {
      ExperimentalUI.getInstance().saveCurrentValueAndReapplyDefaultLaf()
    }

    starter.needsToStoreNewUiInStart = false
  }
}
