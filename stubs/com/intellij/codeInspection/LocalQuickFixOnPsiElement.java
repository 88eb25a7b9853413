// Stand-in for the host platform: a quick fix bound to the elements it was made for.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class LocalQuickFixOnPsiElement implements LocalQuickFix {
  /**
   * Holds the elements themselves in this stub, unlike the platform, which keeps smart pointers
   * that follow the elements through edits.
   */
  private final PsiElement myStartElement;
  private final PsiElement myEndElement;

  protected LocalQuickFixOnPsiElement(PsiElement element) {
    this(element, element);
  }

  protected LocalQuickFixOnPsiElement(PsiElement startElement, PsiElement endElement) {
    myStartElement = startElement;
    myEndElement = endElement;
  }

  public abstract String getText();

  @Override
  public String getName() {
    return getText();
  }

  public PsiElement getStartElement() {
    return myStartElement;
  }

  public PsiElement getEndElement() {
    return myEndElement;
  }

  public boolean isAvailable(Project project, PsiFile file, PsiElement startElement, PsiElement endElement) {
    return true;
  }

  public abstract void invoke(Project project, PsiFile file, PsiElement startElement, PsiElement endElement);

  @Override
  public void applyFix(Project project, ProblemDescriptor descriptor) {
    if (myStartElement == null || !myStartElement.isValid() || myEndElement == null || !myEndElement.isValid()) return;
    PsiFile file = myStartElement.getContainingFile();
    if (isAvailable(project, file, myStartElement, myEndElement)) {
      invoke(project, file, myStartElement, myEndElement);
    }
  }
}
