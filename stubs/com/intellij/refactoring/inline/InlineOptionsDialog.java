// Stand-in for the host platform: the dialog of an inline refactoring: inline all usages and remove the declaration,
// or only the invocation the caret is on (offered when invoked on a reference).
package com.intellij.refactoring.inline;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.ui.RefactoringDialog;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public abstract class InlineOptionsDialog extends RefactoringDialog {
  protected final PsiElement myElement;
  protected boolean myInvokedOnReference;
  private JRadioButton myRbInlineAll;
  private JRadioButton myRbInlineThisOnly;

  protected InlineOptionsDialog(Project project, boolean canBeParent, PsiElement element) {
    super(project, canBeParent);
    myElement = element;
  }

  protected abstract String getNameLabelText();

  protected abstract String getBorderTitle();

  protected abstract String getInlineThisText();

  protected abstract String getInlineAllText();

  /** Whether "this invocation only" is the initial choice. */
  protected boolean isInlineThis() {
    return false;
  }

  public boolean isInlineThisOnly() {
    return myRbInlineThisOnly != null && myRbInlineThisOnly.isSelected();
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new GridLayout(0, 1));
    panel.add(new JLabel(getNameLabelText()));
    myRbInlineAll = new JRadioButton(getInlineAllText());
    myRbInlineThisOnly = new JRadioButton(getInlineThisText());
    ButtonGroup group = new ButtonGroup();
    group.add(myRbInlineAll);
    group.add(myRbInlineThisOnly);
    panel.add(myRbInlineAll);
    if (myInvokedOnReference) panel.add(myRbInlineThisOnly);
    (myInvokedOnReference && isInlineThis() ? myRbInlineThisOnly : myRbInlineAll).setSelected(true);
    return panel;
  }
}
