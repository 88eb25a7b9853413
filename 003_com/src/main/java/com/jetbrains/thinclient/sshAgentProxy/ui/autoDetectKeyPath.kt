package com.jetbrains.thinclient.sshAgentProxy.ui

import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.ui.dsl.builder.Cell
import com.jetbrains.thinclient.sshAgentProxy.state.AuthDialogState
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.SwingUtilities

/** The usual names of a user's private keys, most preferred first. */
private val DEFAULT_KEY_NAMES = listOf("id_ed25519", "id_ecdsa", "id_rsa")

/**
 * Finds the first of the user's usual private keys and remembers it in [state]; the field shows it as a hint.
 */
internal fun autoDetectKeyPath(state: AuthDialogState, field: Cell<TextFieldWithBrowseButton>) {
  val sshDir = Path.of(System.getProperty("user.home"), ".ssh")
  // The first regular file in DEFAULT_KEY_NAMES order wins; when none exists, neither state nor
  // field is changed.
  val found = DEFAULT_KEY_NAMES.map { sshDir.resolve(it) }.firstOrNull { Files.isRegularFile(it) } ?: return
  state.connectionParams.autodetectedKeyPath = found.toString()
  // The tooltip is set on the event thread, as Swing requires.
  SwingUtilities.invokeLater { field.component.textField.toolTipText = found.toString() }
}
