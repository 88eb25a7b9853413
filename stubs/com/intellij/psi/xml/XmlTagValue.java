// Stand-in for the host platform: the content of an XML tag between its start and end tags.
package com.intellij.psi.xml;

public interface XmlTagValue {
  String getText();
}
