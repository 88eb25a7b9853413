/*
 * Wraps a fixed delay as a suspend callable that passes it to controller.scheduleTask.
 */
package com.intellij.platform.split.connection.flow

class ScheduledTaskLambda(
  private val controller: ConnectionController,
  private val delay: Long
) {
  suspend operator fun invoke() {
    controller.scheduleTask(delay)
  }
}
