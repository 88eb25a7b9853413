/*
 * Static entry points that build find-usages and rename usages for symbol declarations and
 * references. Declaration-based results always report themselves as declarations and
 * reference-based ones never do, because the factory fixes the flag instead of relying on the
 * platform's text usage. The classifiedUsage variants stack a usage type, and optionally an
 * access, on top of the matching textUsage; the renamableUsage variants choose between the
 * platform's default rename usage and one with a custom FileUpdater.
 */
package org.jetbrains.plugins.ruby.model.usages;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.find.usages.api.UsageAccess;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.refactoring.rename.api.ModifiableRenameUsage;
import com.intellij.refactoring.rename.api.PsiModifiableRenameUsage;
import com.intellij.usages.impl.rules.UsageType;

import org.jetbrains.annotations.NotNull;

public final class PsiUsageFactory {

  private PsiUsageFactory() {}

  public static @NotNull PsiUsage classifiedUsage(@NotNull PsiSymbolDeclaration declaration, @NotNull UsageType usageType) {
    // Wraps the declaration's text usage in a second DelegatingPsiUsage; the outer one adds the
    // usage type while the inner one keeps the declaration flag.
    return new DelegatingPsiUsage(textUsage(declaration), true, usageType);
  }

  public static @NotNull PsiUsage classifiedUsage(@NotNull PsiSymbolDeclaration declaration, @NotNull UsageAccess access, @NotNull UsageType usageType) {
    return new DelegatingPsiUsage(textUsage(declaration), access, true, usageType);
  }

  public static @NotNull PsiUsage classifiedUsage(@NotNull PsiSymbolReference reference, @NotNull UsageType usageType) {
    return new DelegatingPsiUsage(textUsage(reference), false, usageType);
  }

  public static @NotNull PsiUsage classifiedUsage(@NotNull PsiSymbolReference reference, @NotNull UsageAccess access, @NotNull UsageType usageType) {
    return new DelegatingPsiUsage(textUsage(reference), access, false, usageType);
  }

  /**
   * @param usage         The actual usage
   * @param isDeclaration `true` if it is a declaration
   * @see DelegatingPsiUsage
   */
  public static @NotNull PsiUsage classifiedUsage(@NotNull PsiUsage usage, boolean isDeclaration) {
    // Nulls leave access and usage type to the given usage, so only the declaration flag changes.
    return new DelegatingPsiUsage(usage, null, isDeclaration, null);
  }

  public static @NotNull PsiModifiableRenameUsage renamableUsage(@NotNull PsiUsage delegate) {
    // Without a custom updater the platform default rename usage is enough.
    return PsiModifiableRenameUsage.defaultPsiModifiableRenameUsage(delegate);
  }

  public static @NotNull PsiModifiableRenameUsage renamableUsage(@NotNull PsiUsage delegate, @NotNull ModifiableRenameUsage.FileUpdater fileUpdater) {
    return new DelegatingPsiModifiableRenameUsage(delegate, fileUpdater);
  }

  public static @NotNull PsiUsage textUsage(@NotNull PsiSymbolDeclaration declaration) {
    // The flag is set explicitly to true here, whereas the reference overload returns the platform
    // usage as is.
    return new DelegatingPsiUsage(PsiUsage.textUsage(declaration), true);
  }

  public static @NotNull PsiUsage textUsage(@NotNull PsiSymbolReference reference) {
    return PsiUsage.textUsage(reference);
  }
}
