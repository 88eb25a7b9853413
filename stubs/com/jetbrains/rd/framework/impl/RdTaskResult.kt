// Stand-in for the rd framework: how a call ended: with a value, cancelled, or with an error.
package com.jetbrains.rd.framework.impl

sealed class RdTaskResult<out T> {
  class Success<out T>(val value: T) : RdTaskResult<T>()
  class Cancelled : RdTaskResult<Nothing>()
  class Fault(val error: Throwable) : RdTaskResult<Nothing>()

  fun unwrap(): T = when (this) {
    is Success -> value
    is Cancelled -> throw java.util.concurrent.CancellationException("Task was cancelled")
    is Fault -> throw error
  }
}
