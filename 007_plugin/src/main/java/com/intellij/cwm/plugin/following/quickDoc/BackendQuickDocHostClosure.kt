package com.intellij.cwm.plugin.following.quickDoc

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that binds [BackendQuickDocHost] with its model.
 */
internal class BackendQuickDocHostClosure(private val host: BackendQuickDocHost) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    host.bindWithModel()
  }
}
