// Stand-in for the host platform: the look of quick documentation.
package com.intellij.lang.documentation;

public final class DocumentationSettings {
  private DocumentationSettings() {
  }

  /** How much of the editor colours' saturation highlighted code in documentation keeps, from 0 to 1; full here. */
  public static float getHighlightingSaturation(boolean isForRenderedDoc) {
    return 1f;
  }
}
