// Stand-in for the host platform: XmlStringUtil (XML and HTML text helpers).
package com.intellij.xml.util;

public final class XmlStringUtil {
  private XmlStringUtil() {
  }

  public static String wrapInHtml(Object text) {
    return "<html>" + text + "</html>";
  }
}
