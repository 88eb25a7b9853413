/*
 * Returns the captured file unchanged on each call, through a parameterless suspend function.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.vfs.VirtualFile

internal class GuestFileEditorManagerRegisterCompositeAsyncModelClosure2(
    private val file: VirtualFile,
) : suspend () -> VirtualFile {
    override suspend fun invoke(): VirtualFile {
        return file
    }
}
