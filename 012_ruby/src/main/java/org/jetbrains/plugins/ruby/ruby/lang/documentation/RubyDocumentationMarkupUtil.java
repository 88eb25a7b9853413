package org.jetbrains.plugins.ruby.ruby.lang.documentation;

import com.intellij.openapi.util.text.StringUtil;

/** Appends pieces of documentation HTML; the text given is escaped. */
public class RubyDocumentationMarkupUtil {
  public static void appendBold(StringBuilder builder, String text) {
    builder.append("<b>").append(StringUtil.escapeXmlEntities(text)).append("</b>");
  }

  public static void appendCode(StringBuilder builder, String text) {
    builder.append("<code>").append(StringUtil.escapeXmlEntities(text)).append("</code>");
  }

  public static void appendBoldCode(StringBuilder builder, String text) {
    builder.append("<b><code>").append(StringUtil.escapeXmlEntities(text)).append("</code></b>");
  }
}
