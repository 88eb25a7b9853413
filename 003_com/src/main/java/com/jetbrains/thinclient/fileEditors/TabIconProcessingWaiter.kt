package com.jetbrains.thinclient.fileEditors

import com.intellij.openapi.fileEditor.impl.EditorComposite

/**
 * Suspends until the editor composite becomes available.
 */
internal class TabIconProcessingWaiter(
  private val composite: EditorComposite,
) {
  suspend operator fun invoke() {
    composite.waitForAvailable()
  }
}
