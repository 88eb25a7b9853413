// Stand-in for the host platform: the document element of an HTML file, holding its top-level tags.
package com.intellij.psi.impl.source.html;

import com.intellij.psi.PsiElement;

public abstract class HtmlDocumentImpl implements PsiElement {
}
