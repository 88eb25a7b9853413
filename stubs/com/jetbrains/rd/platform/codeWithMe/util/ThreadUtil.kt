// Stand-in for the host platform: ending a worker thread.
package com.jetbrains.rd.platform.codeWithMe.util

object ThreadUtil {
  /** Waits a moment for [thread] to end, then interrupts it and waits a moment more. */
  fun gracefullyJoinThread(thread: Thread) {
    thread.join(500)
    if (thread.isAlive) {
      thread.interrupt()
      thread.join(500)
    }
  }
}
