// Stand-in for the host platform: whether the user may cancel a task shown with a progress.
package com.intellij.platform.ide.progress

class TaskCancellation private constructor(val isCancellable: Boolean) {
  companion object {
    @JvmStatic
    fun cancellable(): TaskCancellation = TaskCancellation(true)

    @JvmStatic
    fun nonCancellable(): TaskCancellation = TaskCancellation(false)
  }
}
