// Stand-in for the host platform: how a file is opened: whether its editor takes the focus.
package com.intellij.openapi.fileEditor.impl

data class FileEditorOpenOptions(val requestFocus: Boolean = false)
