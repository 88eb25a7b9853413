/*
 * Finds the PSI element that best represents a find-usages result. When the usage is backed by a
 * file range, it climbs from the leaf at the range start to the first element whose text also
 * reaches the range end. Otherwise it uses the element the usage itself reports.
 */
package org.jetbrains.plugins.ruby.ruby.lang.findUsages;

import com.intellij.openapi.util.Segment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPsiFileRange;
import com.intellij.usageView.UsageInfo;
import com.intellij.usages.Usage;
import com.intellij.usages.UsageInfo2UsageAdapter;
import com.intellij.usages.rules.PsiElementUsage;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RubyUsageGroupRuleProviderUtil {
  private RubyUsageGroupRuleProviderUtil() {
  }

  static @Nullable PsiElement getElement(@NotNull Usage usage) {
    // Computed first so every early return has it; it is null when the usage does not implement
    // PsiElementUsage.
    PsiElement fallbackElement = ObjectUtils.doIfCast(usage, PsiElementUsage.class, u -> u.getElement());
    if (!(usage instanceof UsageInfo2UsageAdapter usageAdapter)) return fallbackElement;
    UsageInfo usageInfo = usageAdapter.getUsageInfo();
    SmartPsiFileRange usageFileRange = usageInfo.getPsiFileRange();
    if (usageFileRange == null) return fallbackElement;
    PsiFile usageFile = usageFileRange.dereference();
    Segment usageRange = usageFileRange.getRange();
    if (usageFile == null || usageRange == null) return fallbackElement;
    PsiElement elementAtStart = usageFile.findElementAt(usageRange.getStartOffset());
    PsiElement element = elementAtStart;
    // Walk up until the element covers the whole usage range
    while (element != null && element != usageFile && !element.getTextRange().containsOffset(usageRange.getEndOffset())) {
      element = element.getParent();
    }
    // The fallback is used only when the climb ends at null. If it stops at the file, the file is
    // returned. Example: for range 10..15, a leaf spanning 10..12 is skipped and a parent spanning
    // 8..20 is returned.
    return ObjectUtils.coalesce(element, fallbackElement);
  }
}
