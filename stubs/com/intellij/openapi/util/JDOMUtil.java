// Stand-in for the host platform: reads XML text into a JDOM element.
package com.intellij.openapi.util;

import java.io.IOException;
import java.io.StringReader;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import java.util.List;

public final class JDOMUtil {
  private JDOMUtil() {
  }

  public static Element load(String text) throws JDOMException, IOException {
    return new SAXBuilder().build(new StringReader(text)).getRootElement();
  }

  /** The children of the element with the given name. */
  @SuppressWarnings("unchecked")
  public static List<Element> getChildren(Element parent, String name) {
    return parent == null ? List.of() : (List<Element>)parent.getChildren(name);
  }
}
