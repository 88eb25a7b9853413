/*
 * Closes a composite's file when run as a coroutine body, but only if the composite has no
 * providers at that moment.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.fileEditor.impl.EditorComposite
import kotlinx.coroutines.CoroutineScope

internal class GuestFileEditorManagerScheduleCloseIfEmptyClosure1x1(
    private val composite: EditorComposite,
    private val manager: GuestFileEditorManager,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Providers are checked when this runs, not when the closure is built.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Close the file once the composite has no providers left
        if (composite.providerSequence.none()) {
            manager.closeFile(composite.file, true)
        }
    }
}
