// Stand-in for the host platform: a request to open a file (at an element of it) in a browser.
package com.intellij.ide.browsers;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class OpenInBrowserRequest {
  private final PsiFile myFile;
  private final PsiElement myElement;

  public OpenInBrowserRequest(PsiFile file, PsiElement element) {
    myFile = file;
    myElement = element;
  }

  public PsiFile getFile() {
    return myFile;
  }

  public PsiElement getElement() {
    return myElement;
  }

  public Project getProject() {
    return myFile.getProject();
  }
}
