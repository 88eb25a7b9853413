// Stand-in for the host platform: the token types of XML and HTML files.
package com.intellij.psi.xml;

import com.intellij.psi.tree.IElementType;

public interface XmlTokenType {
  IElementType XML_END_TAG_START = new IElementType("XML_END_TAG_START", null);
  IElementType XML_TAG_END = new IElementType("XML_TAG_END", null);
}
