/*
 * Binds one update request to the host as a suspending function of a CoroutineScope; calling it
 * returns the host's child action registrations for that request and ignores the scope.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest
import kotlinx.coroutines.CoroutineScope

internal class BackendAsyncActionHostBindWithModelClosure1x1(
    private val host: BackendAsyncActionHost,
    private val request: AsyncActionUpdateRequest,
) : suspend (CoroutineScope) -> List<ActionRegistrationModel> {
    companion object {
        private fun unwrap(e: IllegalStateException): IllegalStateException = e
    }
    override suspend operator fun invoke(scope: CoroutineScope): List<ActionRegistrationModel> = try {
        host.getChildren(request)
    }
    catch (e: IllegalStateException) {
        // Because unwrap returns its argument, the caller gets the original exception object.
        throw unwrap(e)
    }
}
