package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.IntentionActionDelegate
import com.jetbrains.rdserver.ui.feelLuckUi.ActionFeelLuckyUiMarker

/** Marks the user interface an intention shows while it runs for a client: by the intention's class (unwrapped). */
object IntentionActionFeelLuckyUiMarker {
  /**
   * Unwrapping gives a delegating wrapper and the intention it wraps the same marker, by class
   * name.
   */
  fun createToken(action: IntentionAction): ActionFeelLuckyUiMarker =
    ActionFeelLuckyUiMarker(IntentionActionDelegate.unwrap(action).javaClass.name)
}
