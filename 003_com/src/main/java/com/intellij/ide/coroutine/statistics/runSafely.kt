package com.intellij.ide.coroutine.statistics

import com.intellij.openapi.diagnostic.Logger

/**
 * Runs [action]; a failure is logged, never passed on, so that recording statistics cannot break its caller.
 */
internal fun runSafely(action: Runnable) {
  try {
    action.run()
  }
  catch (e: Exception) {
    Logger.getInstance("#com.intellij.ide.coroutine.statistics").warn(e)
  }
}
