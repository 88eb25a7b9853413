/*
 * Packages a session and its extras model as a suspend function value that, when invoked, hands
 * both to a follow-up block run in a supervisor scope.
 */
package com.jetbrains.rdserver.lang

import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.codeWithMe.model.ProjectExtrasModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.supervisorScope

internal class BackendProjectExtrasSynchronizerProjectSessionInitializedClosure(
    private val session: ClientProjectSession,
    private val model: ProjectExtrasModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // supervisorScope suspends until the block and its children finish, and one child's
        // failure does not cancel the others.
        supervisorScope(BackendProjectExtrasSynchronizerProjectSessionInitializedClosure1x1(session, model))
    }
}
