package com.jetbrains.rdserver.vfs

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal val logger: Logger = logger<BackendVirtualFileExtrasSynchronizer>()

/**
 * Convenience function for [Flow.collectLatest] on [CoroutineScope.launch]
 */
internal fun <T> Flow<T>.collectLatestIn(scope: CoroutineScope, action: suspend (value: T) -> Unit) {
  scope.launch { collectLatest(action) }
}
