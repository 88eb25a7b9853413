// Stand-in for the host platform: an extension that names the kind of a usage (read, write, call, ...).
package com.intellij.usages.impl.rules;

import com.intellij.psi.PsiElement;

public interface UsageTypeProvider {
  /** The kind of the usage at the element, or null when this provider does not know it. */
  UsageType getUsageType(PsiElement element);
}
