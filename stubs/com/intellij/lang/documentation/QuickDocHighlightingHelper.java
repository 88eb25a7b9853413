// Stand-in for the host platform: styles fragments of quick documentation with editor colours.
package com.intellij.lang.documentation;

import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.ui.ColorUtil;

public final class QuickDocHighlightingHelper {
  private QuickDocHighlightingHelper() {
  }

  /** The HTML inside a span coloured with the attributes' foreground, or unchanged when they have none. */
  public static String getStyledFragment(String html, TextAttributes attributes) {
    if (attributes == null || attributes.getForegroundColor() == null) return html;
    return "<span style=\"color:#" + ColorUtil.toHex(attributes.getForegroundColor()) + ";\">" + html + "</span>";
  }
}
