// Stand-in for the rd framework: a call result that its handler sets once.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.util.reactive.Property

class RdTask<T> : IRdTask<T> {
  override val result = Property<RdTaskResult<T>?>(null)

  fun set(value: T) = setResult(RdTaskResult.Success(value))

  fun setResult(taskResult: RdTaskResult<T>) {
    synchronized(result) {
      if (result.value != null) return
      result.value = taskResult
    }
  }

  companion object {
    fun <T> fromResult(value: T): RdTask<T> = RdTask<T>().apply { set(value) }

    fun <T> faulted(error: Throwable): RdTask<T> = RdTask<T>().apply { setResult(RdTaskResult.Fault(error)) }
  }
}
