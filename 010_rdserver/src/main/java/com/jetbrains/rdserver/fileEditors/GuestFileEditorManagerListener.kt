package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.fileEditor.FileEditorComposite
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic

/** Hears a remote client's editors of a file open and close (on the project's bus). */
interface GuestFileEditorManagerListener {
  fun fileOpened(file: VirtualFile, composite: FileEditorComposite, isRequestedFromFrontend: Boolean)

  /**
   * Published after the file's tab has left the manager and before it is disposed.
   */
  fun fileClosed(file: VirtualFile)

  companion object {
    val TOPIC: Topic<GuestFileEditorManagerListener> = Topic(GuestFileEditorManagerListener::class.java)
  }
}
