/*
 * Keeps the text of a Ruby console session in a light virtual file's document, so that a code
 * fragment over that file sees earlier input as context. Input gathers in a pending chunk through
 * appendSessionChunk. commitSessionChunk then moves the chunk into the committed session, but only
 * if it parses without errors. The committed text is saved per context element and restored when
 * setContext switches contexts. Documents are fetched under read actions, and their updates are
 * queued with invokeLater inside write actions.
 */
package org.jetbrains.plugins.ruby.console

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.testFramework.LightVirtualFile
import org.jetbrains.plugins.ruby.ruby.RubyDataKeys
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyExpressionCodeFragmentImpl

class RubyConsoleSessionHelper(private val project: Project) {

  /**
   * Its document is overwritten to mirror the session text, so the initial empty content never
   * lasts.
   */
  private val virtualFile: VirtualFile = LightVirtualFile("Ruby Console Context", RubyLanguage.INSTANCE, "")

  /**
   * Committed text, with each accepted chunk followed by a "# ---" line.
   */
  private val currentSession = StringBuilder()
  /**
   * Input appended since the last commit; it is shown in the document but is not yet part of
   * currentSession.
   */
  private val currentSessionChunk = StringBuilder()

  /**
   * Saved session text per context, keyed by the previous context element, which may be null.
   */
  private val sessions: MutableMap<PsiElement?, String> = HashMap()

  /**
   * Cached fragment, recreated by getFile once it becomes invalid.
   */
  private var psiFile: PsiFile? = null

  fun appendSessionChunk(text: String) {
    // Blank input neither extends the chunk nor schedules a document write.
    if (text.isBlank()) return
    currentSessionChunk.append(text)
    val document = ReadAction.compute<Document?, RuntimeException> {
      FileDocumentManager.getInstance().getDocument(virtualFile, project)
    } ?: return
    ApplicationManager.getApplication().invokeLater {
      // The text is built when the queued write runs, so it reflects the builders at that time
      // rather than at this call.
      WriteAction.run<RuntimeException> { document.setText(currentSession.toString() + currentSessionChunk) }
    }
  }

  fun clearSession() {
    val document = ReadAction.compute<Document?, RuntimeException> {
      FileDocumentManager.getInstance().getDocument(virtualFile, project)
    }
    // The write is skipped for an already blank document, but both builders are cleared
    // regardless.
    if (document != null && !document.text.isBlank()) {
      ApplicationManager.getApplication().invokeLater {
        WriteAction.run<RuntimeException> { document.setText("") }
      }
    }
    currentSession.delete(0, currentSession.length)
    currentSessionChunk.delete(0, currentSessionChunk.length)
  }

  fun clearSessions() {
    clearSession()
    sessions.clear()
  }

  fun commitSessionChunk() {
    if (currentSessionChunk.isEmpty()) return
    ReadAction.run<RuntimeException> {
      val file = RubyElementFactoryCore.createRubyFile(project, currentSessionChunk.toString())
      // A chunk with syntax errors, such as "def foo" without an "end", is discarded rather than
      // committed.
      if (file != null && !PsiTreeUtil.hasErrorElements(file)) {
        currentSession.append(currentSessionChunk).append("# ---\n")
      }
    }
    // The chunk is cleared whether or not it was committed.
    currentSessionChunk.delete(0, currentSessionChunk.length)
    val document = ReadAction.compute<Document?, RuntimeException> {
      FileDocumentManager.getInstance().getDocument(virtualFile, project)
    } ?: return
    // A write is queued only when the document differs from the committed text.
    if (!document.text.contentEquals(currentSession)) {
      ApplicationManager.getApplication().invokeLater {
        WriteAction.run<RuntimeException> { document.setText(currentSession) }
      }
    }
  }

  /**
   * The fragment is reused while it is valid; otherwise a new one is built over the same virtual
   * file and cached.
   */
  fun getFile(): PsiFile = psiFile?.takeIf { it.isValid }
                           ?: RubyExpressionCodeFragmentImpl(project, virtualFile, true).also { psiFile = it }

  fun setContext(context: PsiElement?) {
    // A null context clears only the current session and leaves the saved sessions in place.
    if (context == null) {
      clearSession()
      return
    }
    val currentContext = ReadAction.compute<PsiElement?, RuntimeException> {
      RubyLanguageConsoleUtil.getLanguageConsoleContext(getFile())
    }
    if (context != currentContext) {
      // The outgoing session is stored under the previous context, and the incoming context's text
      // (or "") is restored; any pending chunk is dropped.
      sessions[currentContext] = currentSession.toString()
      currentSession.replace(0, currentSession.length, sessions.getOrDefault(context, ""))
      currentSessionChunk.delete(0, currentSessionChunk.length)
      val document = ReadAction.compute<Document?, RuntimeException> {
        FileDocumentManager.getInstance().getDocument(virtualFile, project)
      }
      if (document != null) {
        ApplicationManager.getApplication().invokeLater {
          WriteAction.run<RuntimeException> { document.setText(currentSession) }
        }
      }
    }
    ReadAction.run<RuntimeException> {
      // A smart pointer stays usable across reparses, unlike the raw element.
      getFile().putCopyableUserData(RubyDataKeys.RUBY_CONSOLE_CONTEXT_KEY, SmartPointerManager.createPointer(context))
    }
  }
}
