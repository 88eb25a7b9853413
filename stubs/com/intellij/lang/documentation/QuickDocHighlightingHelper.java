// Stand-in for the host platform: styles fragments of quick documentation with editor colours.
package com.intellij.lang.documentation;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.ColorUtil;

public final class QuickDocHighlightingHelper {
  private QuickDocHighlightingHelper() {
  }

  /** The HTML inside a span coloured with the attributes' foreground, or unchanged when they have none. */
  public static String getStyledFragment(String html, TextAttributes attributes) {
    if (attributes == null || attributes.getForegroundColor() == null) return html;
    return "<span style=\"color:#" + ColorUtil.toHex(attributes.getForegroundColor()) + ";\">" + html + "</span>";
  }

  public static String getStyledFragment(String html, TextAttributesKey key) {
    return getStyledFragment(html, key.getDefaultAttributes());
  }

  /** The code, escaped, as inline code (no highlighter stands behind the stand-in, so it is not coloured). */
  public static String getStyledInlineCode(Project project, Language language, String code) {
    return wrapWithInlineCodeTag(StringUtil.escapeXmlEntities(code));
  }

  public static String wrapWithInlineCodeTag(String html) {
    return "<code>" + html + "</code>";
  }

  /** Appends the code of a signature, escaped. */
  public static void appendStyledSignatureFragment(StringBuilder builder, Project project, Language language, String code) {
    // Not coloured here; the platform highlights the code in the language.
    builder.append(StringUtil.escapeXmlEntities(code));
  }
}
