// Stand-in for the host platform: builds an HTML editor kit with a given style sheet.
package com.intellij.util.ui;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public final class HTMLEditorKitBuilder {
  private StyleSheet styleSheet;

  public HTMLEditorKitBuilder withStyleSheet(StyleSheet styleSheet) {
    this.styleSheet = styleSheet;
    return this;
  }

  public HTMLEditorKit build() {
    HTMLEditorKit kit = new HTMLEditorKit();
    // This sets the one sheet all HTMLEditorKits share, unlike the platform's kit, which keeps its
    // own.
    if (styleSheet != null) kit.setStyleSheet(styleSheet);
    return kit;
  }
}
