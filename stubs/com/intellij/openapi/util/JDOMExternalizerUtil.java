// Stand-in for the host platform: reads and writes settings as {@code <option name=".." value=".."/>} children.
package com.intellij.openapi.util;

import org.jdom.Element;

public final class JDOMExternalizerUtil {
  private JDOMExternalizerUtil() {
  }

  public static void writeField(Element root, String fieldName, String value) {
    root.addContent(new Element("option").setAttribute("name", fieldName).setAttribute("value", value == null ? "" : value));
  }

  /** The value of the option with the name, or null when there is none. */
  public static String readField(Element parent, String fieldName) {
    for (Element option : JDOMUtil.getChildren(parent, "option")) {
      if (fieldName.equals(option.getAttributeValue("name"))) return option.getAttributeValue("value");
    }
    return null;
  }
}
