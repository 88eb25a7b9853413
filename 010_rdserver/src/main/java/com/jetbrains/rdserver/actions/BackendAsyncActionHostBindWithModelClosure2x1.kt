/*
 * Binds one update request to the host as a suspending function of a CoroutineScope; calling it
 * returns the host's updated presentation, which may be null, and ignores the scope.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest
import com.jetbrains.rd.ide.model.PresentationModel
import kotlinx.coroutines.CoroutineScope

internal class BackendAsyncActionHostBindWithModelClosure2x1(
    private val host: BackendAsyncActionHost,
    private val request: AsyncActionUpdateRequest,
) : suspend (CoroutineScope) -> PresentationModel? {
    companion object {
        private fun unwrap(e: IllegalStateException): IllegalStateException = e
    }
    override suspend operator fun invoke(scope: CoroutineScope): PresentationModel? = try {
        host.updateAction(request)
    }
    catch (e: IllegalStateException) {
        // The rethrown exception is the same object that was caught, because unwrap returns its
        // argument.
        throw unwrap(e)
    }
}
