// Stand-in for the host platform: a tag of an XML or HTML file.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;

public interface XmlTag extends PsiElement {
  String getName();

  XmlTagValue getValue();
}
