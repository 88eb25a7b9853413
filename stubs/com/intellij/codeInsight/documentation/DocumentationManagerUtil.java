// Stand-in for the host platform: builds links inside quick documentation.
package com.intellij.codeInsight.documentation;

import com.intellij.openapi.util.text.StringUtil;

public final class DocumentationManagerUtil {
  private DocumentationManagerUtil() {
  }

  /** Appends a link to the reference with the label as its text, in a code element unless the link is plain. */
  public static void createHyperlink(StringBuilder buffer, String refText, String label, boolean plainLink) {
    String text = StringUtil.escapeXmlEntities(label);
    buffer.append("<a href=\"").append(StringUtil.escapeXmlEntities(refText)).append("\">")
      .append(plainLink ? text : "<code>" + text + "</code>").append("</a>");
  }
}
