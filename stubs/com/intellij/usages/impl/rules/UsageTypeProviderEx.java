// Stand-in for the host platform: a usage-type provider that also sees what the search was for.
package com.intellij.usages.impl.rules;

import com.intellij.psi.PsiElement;
import com.intellij.usages.UsageTarget;

public interface UsageTypeProviderEx extends UsageTypeProvider {
  UsageType getUsageType(PsiElement element, UsageTarget[] targets);
}
