// Stand-in for the host platform: the document manager's base. No injected documents exist here, so every
// document is its own top-level document.
package com.intellij.psi.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiDocumentManager;

public class PsiDocumentManagerBase extends PsiDocumentManager {
  public static Document getTopLevelDocument(Document document) {
    return document;
  }
}
