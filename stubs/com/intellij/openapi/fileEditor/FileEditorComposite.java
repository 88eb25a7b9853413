// Stand-in for the host platform: the editors of one file shown together in a tab.
package com.intellij.openapi.fileEditor;

public interface FileEditorComposite {
}
