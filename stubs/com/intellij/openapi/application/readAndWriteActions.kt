// Stand-in for the host platform: reads under the read lock, then runs the write step it asks for as a write action
// on the event thread.
@file:JvmName("ReadAndWriteActionsKt")
package com.intellij.openapi.application

import com.intellij.openapi.util.Computable

suspend fun <T> readAndEdtWriteAction(action: ReadAndWriteScope.() -> ReadResult<T>): T {
  val scope = object : ReadAndWriteScope {}
  // The read step never reruns here.
  return when (val result = ApplicationManager.getApplication().runReadAction(Computable { scope.action() })) {
    is ReadResult.Value -> result.value
    is ReadResult.WriteAction -> edtWriteAction(result.action)
  }
}
