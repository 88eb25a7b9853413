// Stand-in for the host platform: whether an editor is bound to its backend counterpart. No backend here.
package com.intellij.ide.rpc

import com.intellij.openapi.editor.Editor

fun Editor.shouldBindToBackend(): Boolean = false
