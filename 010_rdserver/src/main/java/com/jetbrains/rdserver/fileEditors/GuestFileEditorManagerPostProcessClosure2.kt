/*
 * Closes the file shown by a composite when run as a coroutine body, passing true as closeFile's
 * second argument.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.fileEditor.FileEditorComposite
import com.intellij.openapi.fileEditor.impl.EditorComposite
import kotlinx.coroutines.CoroutineScope

internal class GuestFileEditorManagerPostProcessClosure2(
    private val manager: GuestFileEditorManager,
    private val composite: FileEditorComposite,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The cast throws ClassCastException if the composite is not an EditorComposite.
        manager.closeFile((composite as EditorComposite).file, true)
    }
}
