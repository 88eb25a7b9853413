// Stand-in for the host platform: the highlighter providers registered for file types (their "filetype" attribute).
package com.intellij.openapi.fileTypes;

import com.intellij.ide.plugins.ExtensionDescriptor;
import com.intellij.ide.plugins.PluginDescriptors;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.serviceContainer.ComponentManagerImpl;

public final class FileTypeEditorHighlighterProviders {
  private static final FileTypeEditorHighlighterProviders INSTANCE = new FileTypeEditorHighlighterProviders();

  public static FileTypeEditorHighlighterProviders getInstance() {
    return INSTANCE;
  }

  /** The first provider registered for the type, or null. */
  public EditorHighlighterProvider forFileType(FileType fileType) {
    for (ExtensionDescriptor descriptor : PluginDescriptors.extensions("com.intellij.editorHighlighterProvider")) {
      if (fileType.getName().equals(descriptor.attributes.get("filetype"))) {
        return (EditorHighlighterProvider)descriptor.getInstance((ComponentManagerImpl)ApplicationManager.getApplication());
      }
    }
    return null;
  }
}
