// Stand-in for the host platform: the editors of one file in one tab. There are no editors to create here, so a
// composite is available as soon as it exists.
package com.intellij.openapi.fileEditor.impl

import com.intellij.openapi.Disposable
import com.intellij.openapi.fileEditor.FileEditorComposite
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile

class EditorComposite(val file: VirtualFile, val allEditorsWithProviders: List<FileEditorWithProvider>) : FileEditorComposite, Disposable {
  val providerSequence: Sequence<FileEditorProvider>
    get() = allEditorsWithProviders.asSequence().map { it.provider }

  suspend fun waitForAvailable() {
  }

  override fun dispose() {
    allEditorsWithProviders.forEach { (it.fileEditor as? Disposable)?.let(Disposer::dispose) }
  }
}
