// Stand-in for the host platform: where a live template is about to be expanded.
package com.intellij.codeInsight.template.impl;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

public class TemplateSubstitutionContext {
  private final Project myProject;
  private final Editor myEditor;

  public TemplateSubstitutionContext(Project project, Editor editor) {
    myProject = project;
    myEditor = editor;
  }

  public Project getProject() {
    return myProject;
  }

  public Editor getEditor() {
    return myEditor;
  }

  public int getOffset() {
    return myEditor.getCaretModel().getOffset();
  }

  public PsiFile getPsiFile() {
    return PsiDocumentManager.getInstance(myProject).getPsiFile(myEditor.getDocument());
  }
}
