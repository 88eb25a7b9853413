// Stand-in for the host platform: HTML text helpers.
package com.intellij.xml.util;

public final class XmlStringUtil {
  private XmlStringUtil() {
  }

  public static String wrapInHtml(CharSequence text) {
    return "<html>" + text + "</html>";
  }
}
