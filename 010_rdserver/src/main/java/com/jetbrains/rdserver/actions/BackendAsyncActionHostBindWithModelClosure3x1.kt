/*
 * Binds one update request to the host as a suspending function of a CoroutineScope; calling it
 * returns the host's group expansion response for that request and ignores the scope.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.AsyncActionGroupExpandResponse
import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest
import kotlinx.coroutines.CoroutineScope

internal class BackendAsyncActionHostBindWithModelClosure3x1(
    private val host: BackendAsyncActionHost,
    private val request: AsyncActionUpdateRequest,
) : suspend (CoroutineScope) -> AsyncActionGroupExpandResponse {
    companion object {
        private fun unwrap(e: IllegalStateException): IllegalStateException = e
    }
    override suspend operator fun invoke(scope: CoroutineScope): AsyncActionGroupExpandResponse = try {
        host.expandGroup(request)
    }
    catch (e: IllegalStateException) {
        // Because unwrap returns its argument, the caller sees the original exception, as if the
        // call had not been wrapped.
        throw unwrap(e)
    }
}
