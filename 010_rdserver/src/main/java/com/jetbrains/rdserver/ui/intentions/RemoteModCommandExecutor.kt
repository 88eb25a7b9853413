/*
 * Wraps the platform's mod-command executor so that, when the acting client session is a guest,
 * commands it cannot run are replaced by one error command before execution. Both the interactive
 * and batch paths look up the session, check the whole command tree with their own predicate, and
 * then pass either the original command or the error command to the base executor.
 */
package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeWithMe.ClientId
import com.intellij.lang.impl.modcommand.ModCommandExecutorImpl
import com.intellij.modcommand.ActionContext
import com.intellij.modcommand.ModChooseAction
import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModCommandExecutor
import com.intellij.modcommand.ModCompositeCommand
import com.intellij.modcommand.ModCopyToClipboard
import com.intellij.modcommand.ModCreateFile
import com.intellij.modcommand.ModDeleteFile
import com.intellij.modcommand.ModDisplayMessage
import com.intellij.modcommand.ModEditOptions
import com.intellij.modcommand.ModHighlight
import com.intellij.modcommand.ModMoveFile
import com.intellij.modcommand.ModNavigate
import com.intellij.modcommand.ModNothing
import com.intellij.modcommand.ModOpenUrl
import com.intellij.modcommand.ModShowConflicts
import com.intellij.modcommand.ModStartRename
import com.intellij.modcommand.ModStartTemplate
import com.intellij.modcommand.ModUpdateFileText
import com.intellij.modcommand.ModUpdateReferences
import com.intellij.modcommand.ModUpdateSystemOptions
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.editor.ClientEditorManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rdserver.SplitBackendBundle

// This executor disables intentions, that are not supported in remote dev
// situation.
@Suppress("CompanionObjectInExtension")
class RemoteModCommandExecutor : ModCommandExecutorImpl() {
    /**
     * Read on every access, so a registry change applies to the next command; it gates the two
     * dialog-based command kinds, but only on the interactive path.
     */
    private val canShowDialog: Boolean
        get() = Registry.`is`(decode("rX[axtuxp@S(BWgdHb`b"))

    /**
     * Built once per executor from a bundle message whose key comes from decode; this same error
     * command replaces any rejected command on both paths.
     */
    private val commandIsNotAvailable =
        ModCommand.error(
            SplitBackendBundle.message(
                Companion.decode(
                    ":g~ha\u007f}Vk4/\u001c\u0014\"\u000c\u0017\u001a?\u0010,\u0013=7~{iaqzU"
                )
            )
        )

    override fun executeInteractively(context: ActionContext, command: ModCommand, editor: Editor?) {
        // Host sessions, and clients with no session, keep the original command.
        val commandToExecute = if (isGuest(editor) && !command.isAvailableForInteractive())
            commandIsNotAvailable else command

        super.executeInteractively(context, commandToExecute, editor)
    }

    /**
     * A composite passes only if every nested command passes, checked recursively, so a single
     * system-options update anywhere rejects the whole composite; an empty composite passes.
     */
    private fun ModCommand.isAvailableForInteractive(): Boolean = when (this) {
        is ModCompositeCommand -> commands().all { it.isAvailableForInteractive() }
        is ModUpdateSystemOptions -> false
        is ModShowConflicts -> canShowDialog
        is ModEditOptions -> canShowDialog
        is ModUpdateFileText, is ModCreateFile, is ModDeleteFile,
        is ModMoveFile, is ModCopyToClipboard, is ModOpenUrl,
        is ModChooseAction, is ModNavigate, is ModUpdateReferences,
        is ModDisplayMessage, is ModHighlight,
        is ModNothing, is ModStartTemplate, is ModStartRename -> true
    }

    override fun executeInBatch(
        context: ActionContext,
        command: ModCommand
    ): ModCommandExecutor.BatchExecutionResult {
        // With no editor, the guest check falls back to the current client id; unlike the
        // interactive check, options and conflict commands always pass here.
        val result = if (isGuest() && !command.isAvailableForBatch())
            commandIsNotAvailable else command
        return super.executeInBatch(context, result)
    }

    private fun ModCommand.isAvailableForBatch(): Boolean = when (this) {
        is ModCompositeCommand -> commands().all { it.isAvailableForBatch() }
        is ModUpdateSystemOptions -> false
        is ModShowConflicts,
        is ModUpdateFileText, is ModCreateFile, is ModDeleteFile,
        is ModMoveFile, is ModCopyToClipboard, is ModOpenUrl,
        is ModChooseAction, is ModNavigate, is ModUpdateReferences,
        is ModDisplayMessage, is ModHighlight,
        is ModNothing, is ModStartTemplate, is ModStartRename,
        is ModEditOptions -> true
    }

    private fun isGuest(editor: Editor? = null): Boolean {
        // Uses the client that owns the editor when one is given, otherwise the current client.
        val clientId = editor?.let { ClientEditorManager.getClientId(it) } ?: ClientId.current
        // Returns false when the client id has no application session.
        return ClientSessionsManager.getAppSession(clientId)?.isGuest ?: false
    }

    companion object {
        private fun decode(arg: String): String {
            val chars: CharArray = arg.toCharArray()
            val length: Int = chars.size

            for (index in 0 until length) {
                // Each char is xored with 119 and with (index mod 7) xor 11, so index 8 uses 1 xor
                // 11 = 10; applying decode to its own output restores the input.
                chars[index] = (chars.get(index).code xor 119 xor (index % 7 xor 11)).toChar()
            }

            return String(chars).intern()
        }
    }
}
