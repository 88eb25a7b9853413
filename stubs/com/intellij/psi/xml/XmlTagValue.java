// Stand-in for the host platform: the content between a tag's start and end.
package com.intellij.psi.xml;

public interface XmlTagValue {
  String getText();
}
