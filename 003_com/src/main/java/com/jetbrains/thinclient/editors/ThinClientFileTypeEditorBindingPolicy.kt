/*
 * A binding policy for frontend text controls that answers YES when the editor reports it should
 * bind to the backend, and UNSURE for every other editor.
 */
package com.jetbrains.thinclient.editors

import com.intellij.ide.rpc.shouldBindToBackend
import com.intellij.openapi.editor.Editor
import com.intellij.util.ThreeState
import com.jetbrains.rdclient.editors.FrontendTextControlBindingPolicy

internal class ThinClientFileTypeEditorBindingPolicy : FrontendTextControlBindingPolicy {

    override fun shouldBind(editor: Editor): ThreeState {
        if (editor.shouldBindToBackend()) {
            return ThreeState.YES
        }
        return ThreeState.UNSURE
    }

}
