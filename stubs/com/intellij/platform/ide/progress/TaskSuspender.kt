// Stand-in for the host platform: lets the user pause a task shown with a progress.
package com.intellij.platform.ide.progress

interface TaskSuspender {
  fun pause()

  fun resume()

  fun isPaused(): Boolean
}
