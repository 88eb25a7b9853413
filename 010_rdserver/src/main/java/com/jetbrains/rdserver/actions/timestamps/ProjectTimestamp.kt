package com.jetbrains.rdserver.actions.timestamps

import com.jetbrains.rdserver.actions.ActionTimestampSet

/** The timestamps of the action a client asked for, while it is performed on this thread. */
object ProjectTimestamp {
  private val current = ThreadLocal<ActionTimestampSet?>()

  fun currentTimestamps(): ActionTimestampSet? = current.get()

  fun <T> withTimestamps(timestamps: ActionTimestampSet, action: () -> T): T {
    val previous = current.get()
    current.set(timestamps)
    try {
      return action()
    }
    finally {
      // The outer value is restored rather than cleared. Nested calls on one thread hand the
      // caller's timestamps back, even when [action] throws.
      current.set(previous)
    }
  }
}
