// Stand-in for the host platform: a token of an XML or HTML file.
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public interface XmlToken extends PsiElement {
  IElementType getTokenType();
}
