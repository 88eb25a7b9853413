/*
 * Packages the arguments of one file-open request so a launcher can run it later as a suspend
 * function of CoroutineScope. Invoking it forwards every captured value unchanged to the manager's
 * openImpl and returns the composite that call produces.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.fileEditor.FileEditorComposite
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx
import com.intellij.openapi.fileEditor.impl.FileEditorOpenOptions
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CoroutineScope

internal class GuestFileEditorManagerOpenFileAsyncCompositeClosure(
    private val manager: GuestFileEditorManager,
    private val file: VirtualFile,
    private val options: FileEditorOpenOptions,
    private val publisher: GuestFileEditorManagerListener,
    private val project: Project,
    private val sharedFileEditorManager: FileEditorManagerEx,
    private val providers: List<FileEditorProvider>,
    private val isRequestedFromFrontend: Boolean,
) : suspend (CoroutineScope) -> FileEditorComposite {
    /**
     * The scope argument is unused; the result comes entirely from openImpl, and any exception it
     * throws propagates to whoever runs this closure.
     */
    override suspend fun invoke(scope: CoroutineScope): FileEditorComposite {
        return manager.openImpl(file, options, publisher, project, sharedFileEditorManager, providers, isRequestedFromFrontend)
    }
}
