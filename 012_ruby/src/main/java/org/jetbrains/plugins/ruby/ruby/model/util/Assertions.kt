/*
 * Keeps a shared switch over the background-thread assertion, so code running on the EDT can call
 * routines that would otherwise demand a background thread. Callers turn the switch off for one
 * block and the previous value is put back afterwards, so a nested call leaves the outer setting
 * in place.
 */
package org.jetbrains.plugins.ruby.ruby.model.util

import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean

private val isBackgroundThreadAssertionEnabled = AtomicBoolean(true)

fun assertBackgroundThreadIfEnabled() {
  if (isBackgroundThreadAssertionEnabled.get()) {
    ThreadingAssertions.assertBackgroundThread()
  }
}

@RequiresEdt
fun <T> withBackgroundThreadAssertionDisabled(f: Runnable) {
  val oldVal = isBackgroundThreadAssertionEnabled.get()
  isBackgroundThreadAssertionEnabled.set(false)
  f.run()
  isBackgroundThreadAssertionEnabled.set(oldVal)
}

@RequiresEdt
fun <T> withBackgroundThreadAssertionDisabled(f: Callable<T>): T {
  val oldVal = isBackgroundThreadAssertionEnabled.get()
  isBackgroundThreadAssertionEnabled.set(false)
  return f.call().also { isBackgroundThreadAssertionEnabled.set(oldVal) }
}
