// Stand-in for the remote-development platform: the backend's remote API for split components. No backend is
// connected here, so a subscription fails at once.
package com.jetbrains.rd.platform.codeWithMe.rpc

import com.intellij.ui.split.SplitComponentId
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

interface SplitComponentApi {
  /** Completes when the backend disposes the component. */
  suspend fun subscribeOnDispose(id: SplitComponentId): Deferred<Unit>

  companion object {
    fun getInstance(): SplitComponentApi = object : SplitComponentApi {
      override suspend fun subscribeOnDispose(id: SplitComponentId): Deferred<Unit> =
        CompletableDeferred<Unit>().apply { completeExceptionally(IllegalStateException("No backend holds $id")) }
    }
  }
}
