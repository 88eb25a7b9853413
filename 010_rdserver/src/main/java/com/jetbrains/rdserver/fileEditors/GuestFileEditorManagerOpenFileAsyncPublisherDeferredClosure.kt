/*
 * Defers fetching the project's synchronous message-bus publisher for the
 * GuestFileEditorManagerListener topic until the closure runs; the scope argument is ignored.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

internal class GuestFileEditorManagerOpenFileAsyncPublisherDeferredClosure(
    private val project: Project,
) : suspend (CoroutineScope) -> GuestFileEditorManagerListener {
    override suspend fun invoke(scope: CoroutineScope): GuestFileEditorManagerListener {
        return project.messageBus.syncPublisher(GuestFileEditorManagerListener.TOPIC)
    }
}
