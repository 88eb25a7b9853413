// Stand-in for the host platform: the usages-view descriptor of push down: the class whose members go down.
package com.intellij.refactoring.memberPushDown;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.usageView.UsageViewDescriptor;

public class PushDownUsageViewDescriptor<C extends PsiElement> implements UsageViewDescriptor {
  private final C myClass;

  public PushDownUsageViewDescriptor(C aClass) {
    myClass = aClass;
  }

  @Override
  public PsiElement[] getElements() {
    return new PsiElement[]{myClass};
  }

  @Override
  public String getProcessedElementsHeader() {
    return RefactoringBundle.message("push.down.members.elements.header");
  }
}
