package com.jetbrains.rdserver.unattendedHost

import com.intellij.ui.ExperimentalUI
import kotlinx.coroutines.CoroutineScope

/** Stores the new-UI value that premain overrode for this session, so that it stays after a restart. */
internal class UnattendedStarterUtilStartClosure2 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Writing back the value read now is the point: it stores what this session runs with.
    ExperimentalUI.setNewUI(ExperimentalUI.isNewUI())
  }
}
