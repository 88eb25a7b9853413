// Stand-in for the host platform: HTML text helpers.
package com.intellij.xml.util;

import com.intellij.openapi.util.text.StringUtil;

public final class XmlStringUtil {
  private XmlStringUtil() {
  }

  public static String wrapInHtml(CharSequence text) {
    return "<html>" + text + "</html>";
  }

  /** The text with the XML special characters written as entities; null stays null. */
  public static String escapeString(String text) {
    return text == null ? null : StringUtil.escapeXmlEntities(text);
  }
}
