// Stand-in for the host platform: one round of updating actions (for a menu or toolbar shown).
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Presentation

interface SuspendingUpdateSession {
  /** The action's presentation, updated in this round. */
  fun presentation(action: AnAction): Presentation
}
