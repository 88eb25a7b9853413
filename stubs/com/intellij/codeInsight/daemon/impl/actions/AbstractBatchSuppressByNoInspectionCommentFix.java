// Stand-in for the host platform: suppresses an inspection by a "noinspection" comment above a container element.
package com.intellij.codeInsight.daemon.impl.actions;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.SuppressQuickFix;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import java.util.List;

public abstract class AbstractBatchSuppressByNoInspectionCommentFix implements SuppressQuickFix {
  protected final String myID;
  private final boolean myReplaceOtherSuppressionIds;

  public AbstractBatchSuppressByNoInspectionCommentFix(String ID, boolean replaceOtherSuppressionIds) {
    myID = ID;
    myReplaceOtherSuppressionIds = replaceOtherSuppressionIds;
  }

  public abstract PsiElement getContainer(PsiElement context);

  public abstract String getText();

  /** The comments above the container that may already hold suppressions. */
  protected List<? extends PsiElement> getCommentsFor(PsiElement container) {
    PsiElement prev = container.getPrevSibling();
    return prev == null ? List.of() : List.of(prev);
  }

  protected boolean isReplaceOtherSuppressionIds() {
    return myReplaceOtherSuppressionIds;
  }

  @Override
  public String getName() {
    return getText();
  }

  @Override
  public String getFamilyName() {
    return getText();
  }

  @Override
  public boolean isAvailable(Project project, PsiElement context) {
    return context != null && context.isValid() && getContainer(context) != null;
  }

  @Override
  public void applyFix(Project project, ProblemDescriptor descriptor) {
  }
}
