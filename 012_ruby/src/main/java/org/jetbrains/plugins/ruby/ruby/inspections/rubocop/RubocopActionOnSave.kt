/*
 * Runs RuboCop autocorrection on a Ruby document when it is saved, then puts the corrected output
 * into the document. The platform calls isEnabledForProject before updateDocument. Inside a read
 * action, updateDocument finds the file, its NIO path, its Ruby SDK, its language and whether it
 * is in the project content, and builds an execution context. If any check fails, it returns a
 * null pair and the save action ends without a change. The script runs after the read action ends,
 * and the document is rewritten only when the output differs.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.rubocop

import com.intellij.execution.ExecutionException
import com.intellij.ide.actionsOnSave.impl.ActionsOnSaveFileDocumentManagerListener
import com.intellij.lang.LanguageUtil
import com.intellij.openapi.application.readAction
import com.intellij.openapi.command.writeCommandAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil
import org.jetbrains.plugins.ruby.security.RubyTrustedProjectService

internal class RubocopActionOnSave : ActionsOnSaveFileDocumentManagerListener.DocumentUpdatingActionOnSave() {

  override val presentableName: @NlsContexts.Checkbox String = RBundle.message("rubocop.action.on.save.name")

  /**
   * All three checks must hold. The trust check comes first, so for an untrusted project the
   * RuboCop settings are never read.
   */
  override fun isEnabledForProject(project: Project): Boolean {
    return RubyTrustedProjectService.getInstance(project).isTrusted() &&
           RubocopInspection.isEnabled(project) &&
           RubocopService.getInstance(project).isRunOnSave
  }

  override suspend fun updateDocument(project: Project, document: Document) {
    // Every early exit returns null to null, so the code below needs both values to be non-null
    // before it runs anything.
    val (virtualFile, rubocopContext) = readAction<Pair<VirtualFile?, RubyGemExecutionContext?>> {
      LOG.debug("Processing document: ", document)

      val fileDocumentManager = FileDocumentManager.getInstance()
      val fileIndex = ProjectFileIndex.getInstance(project)
      val virtualFile = fileDocumentManager.getFile(document) ?: run {
        LOG.debug("No virtual file for a document ", document)
        return@readAction null to null
      }

      val nioPath = virtualFile.fileSystem.getNioPath(virtualFile) ?: run {
        LOG.debug("No nio path for ", virtualFile)
        return@readAction null to null
      }

      val fileSdk: Sdk = RubySdkUtil.getFileSdk(project, virtualFile) ?: run {
        LOG.debug("No ruby sdk for ", virtualFile)
        return@readAction null to null
      }

      // Files in any language other than Ruby are skipped, even when they have a Ruby SDK.
      val fileLanguage = LanguageUtil.getLanguageForPsi(project, virtualFile)
      if (fileLanguage != RubyLanguage.INSTANCE) {
        LOG.debug("File is not a ruby file ", virtualFile, "; language: ", fileLanguage)
        return@readAction null to null
      }

      // Only files in the project's content are corrected; others return the null pair.
      if (!fileIndex.isInContent(virtualFile)) {
        LOG.debug("File is not in a content root: ", virtualFile)
        return@readAction null to null
      }

      val rubocopInitialInformation = RubocopInitialInformation(project, virtualFile, fileSdk)

      // The -a flag is RuboCop's autocorrect option. A null context means no runnable setup was
      // found.
      val executionContext = rubocopInitialInformation.getGemExecutionContext(listOf("-a"))
        ?: run {
          LOG.debug("Unable to create execution context. ", " VirtualFile: ", virtualFile, " Project: ", project,
                    " SDK: ", fileSdk)
          return@readAction null to null
        }

      virtualFile to executionContext
    }

    // Only ExecutionException is caught. It is logged as a warning, and the document keeps its
    // text.
    try {
      if (virtualFile != null && rubocopContext != null) {
        val executionMode = RubocopAutocorrectFix.createExecutionMode(document, virtualFile, false)
        // This runs outside the read action, so no read lock is held while RuboCop executes.
        val rubocopOutput = rubocopContext.withExecutionMode(executionMode).executeScript()

        // If no corrected text can be taken from the output, the document is left alone.
        val correctedText: String = RubocopAutocorrectFix.extractCorrectedText(rubocopOutput, rubocopContext) ?: run {
          LOG.warn("No autocorrected text for $virtualFile")
          return
        }

        // Identical text is skipped, so no write command or undo entry is made for a no-op.
        if (correctedText == document.text) {
          LOG.debug("Document unchanged: ", virtualFile)
          return
        }

        // The replacement runs as a write command named after this action, so it shows as one
        // undoable step.
        writeCommandAction(project, presentableName) {
          document.setText(correctedText)
        }
      }
    }
    catch (e: ExecutionException) {
      LOG.warn("Error linting $virtualFile: ${e.message}")
    }
  }

  private companion object {
    private val LOG: Logger = logger<RubocopActionOnSave>()
  }
}
