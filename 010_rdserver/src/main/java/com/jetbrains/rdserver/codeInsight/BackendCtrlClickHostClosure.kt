/*
 * Adapts host.bindWithModel to a suspending function of a coroutine scope, which it ignores.
 */
package com.jetbrains.rdserver.codeInsight

import kotlinx.coroutines.CoroutineScope

internal class BackendCtrlClickHostClosure(private val host: BackendCtrlClickHost) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    host.bindWithModel()
  }
}
