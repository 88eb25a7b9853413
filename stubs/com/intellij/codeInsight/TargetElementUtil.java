// Stand-in for the host platform: finds the element the caret points to (what the reference there resolves to).
package com.intellij.codeInsight;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

public final class TargetElementUtil {
  private TargetElementUtil() {
  }

  /** The reference at the caret: that of the innermost element there that has one; null when none. */
  public static PsiReference findReference(Editor editor) {
    if (editor.getProject() == null) return null;
    PsiFile file = PsiDocumentManager.getInstance(editor.getProject()).getPsiFile(editor.getDocument());
    if (file == null) return null;
    for (PsiElement e = file.findElementAt(editor.getCaretModel().getOffset()); e != null && !(e instanceof PsiFile); e = e.getParent()) {
      PsiReference reference = e.getReference();
      if (reference != null) return reference;
    }
    return null;
  }

  /** What the reference at the caret resolves to, or null. */
  public static PsiElement findTargetElement(Editor editor, int flags) {
    // The flags are ignored in this stub; in IntelliJ they choose which kinds of target count.
    if (editor.getProject() == null) return null;
    PsiFile file = PsiDocumentManager.getInstance(editor.getProject()).getPsiFile(editor.getDocument());
    if (file == null) return null;
    for (PsiElement e = file.findElementAt(editor.getCaretModel().getOffset()); e != null && !(e instanceof PsiFile); e = e.getParent()) {
      PsiReference reference = e.getReference();
      if (reference != null) return reference.resolve();
    }
    return null;
  }
}
