// Stand-in for the host platform: a usage made of a usage info.
package com.intellij.usages;

import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageInfo;
import com.intellij.usages.rules.PsiElementUsage;

/**
 * Unlike the platform, isNonCodeUsage is always false here and getPresentation returns null.
 */
public class UsageInfo2UsageAdapter implements PsiElementUsage {
  private final UsageInfo usageInfo;

  public UsageInfo2UsageAdapter(UsageInfo usageInfo) {
    this.usageInfo = usageInfo;
  }

  public UsageInfo getUsageInfo() {
    return usageInfo;
  }

  @Override
  public PsiElement getElement() {
    return usageInfo.getElement();
  }

  @Override
  public boolean isNonCodeUsage() {
    return false;
  }

  @Override
  public UsagePresentation getPresentation() {
    return null;
  }

  @Override
  public boolean isValid() {
    return usageInfo.isValid();
  }
}
