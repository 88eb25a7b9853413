// Stand-in for the host platform: hands out the editor colour scheme in use.
package com.intellij.openapi.editor.colors;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;

@Service
public final class EditorColorsManager {
  private final EditorColorsScheme myGlobalScheme = key -> null;

  public static EditorColorsManager getInstance() {
    return ApplicationManager.getApplication().getService(EditorColorsManager.class);
  }

  /** The scheme of all editors; it sets no colours of its own beyond the default ones. */
  public EditorColorsScheme getGlobalScheme() {
    return myGlobalScheme;
  }
}
