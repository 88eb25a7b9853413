// Stand-in for the host platform: lists the conflicts a refactoring found and asks whether to go on.
package com.intellij.refactoring.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.MultiMap;

import javax.swing.JComponent;
import javax.swing.JList;

public class ConflictsDialog extends DialogWrapper {
  private final MultiMap<PsiElement, String> myConflicts;
  private boolean myShowConflicts;

  public ConflictsDialog(Project project, MultiMap<PsiElement, String> conflicts) {
    super(project, true);
    myConflicts = conflicts;
    setTitle("Problems Detected");
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return new JList<>(myConflicts.values().toArray(new String[0]));
  }

  /** Whether the user asked to see the conflicts in the usages view instead of going on. */
  public boolean isShowConflicts() {
    // Never set in this stub, so always false.
    return myShowConflicts;
  }
}
