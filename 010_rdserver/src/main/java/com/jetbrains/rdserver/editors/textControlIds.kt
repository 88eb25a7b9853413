package com.jetbrains.rdserver.editors

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import com.jetbrains.rd.ide.model.TextControlId

/**
 * Held in the editor's user data; unset means no client text control.
 */
internal val TEXT_CONTROL_ID: Key<TextControlId> = Key.create("rdserver.textControlId")

/** The id of the text control a client shows this editor as; null for an editor no client is shown. */
val Editor.textControlId: TextControlId?
  get() = TEXT_CONTROL_ID.get(this)
