// Stand-in for the host platform: an editor of a file in a tab.
package com.intellij.openapi.fileEditor;

public interface FileEditor {
}
