/*
 * Waits until the backend reports that one split component has been disposed, then drops that
 * component's cached view and cancels its scope.
 */
package com.jetbrains.thinclient.ui

import com.intellij.ui.split.SplitComponentId
import com.jetbrains.rd.platform.codeWithMe.rpc.SplitComponentApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal class SplitComponentBindAction(private val placeId: String,
                                        private val modelUid: Int,
                                        private val owner: SplitComponentViewControl,
                                        private val id: SplitComponentViewControl.SplitComponentIdWithPlace,
                                        private val scope: CoroutineScope)
    : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    try {
      SplitComponentApi.getInstance()
        .subscribeOnDispose(SplitComponentId(placeId, modelUid)).await()
    }
    finally {
      // Because this runs in finally, the cache entry is removed and the scope cancelled even if
      // the wait fails or is cancelled.
      owner.cache.remove(id)
      scope.cancel()
    }
  }
}
