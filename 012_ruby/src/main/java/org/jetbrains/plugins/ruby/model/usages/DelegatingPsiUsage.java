/*
 * Wraps a PsiUsage to override its declaration flag and, optionally, its read/write access and
 * usage type, while file and range always come from the wrapped usage. Each override falls back to
 * the delegate when left null, except the declaration flag, which always replaces the delegate's.
 * Pointers keep these overrides and reapply them to the restored delegate.
 */
package org.jetbrains.plugins.ruby.model.usages;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.find.usages.api.ReadWriteUsage;
import com.intellij.find.usages.api.UsageAccess;
import com.intellij.model.Pointer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DelegatingPsiUsage implements PsiUsage, ReadWriteUsage {

  private final PsiUsage myDelegate;
  /**
   * Null means no override: computeAccess then asks the delegate.
   */
  private final @Nullable UsageAccess myAccess;
  private final boolean myIsDeclaration;
  /**
   * Null means getUsageType reports the delegate's type.
   */
  private final @Nullable UsageType myUsageType;

  /**
   * @param delegate      The actual usage
   * @param isDeclaration `true` if it is a declaration
   */
  DelegatingPsiUsage(@NotNull PsiUsage delegate, boolean isDeclaration) {
    this(delegate, isDeclaration, null);
  }

  DelegatingPsiUsage(@NotNull PsiUsage delegate, boolean isDeclaration, @Nullable UsageType usageType) {
    this(delegate, null, isDeclaration, usageType);
  }

  DelegatingPsiUsage(@NotNull PsiUsage delegate, @Nullable UsageAccess access, boolean isDeclaration, @Nullable UsageType usageType) {
    myDelegate = delegate;
    myAccess = access;
    myIsDeclaration = isDeclaration;
    myUsageType = usageType;
  }

  @Override
  public @Nullable UsageAccess computeAccess() {
    if (myAccess != null) return myAccess;
    // Fallback yields null when the delegate is not a ReadWriteUsage.
    return ObjectUtils.doIfCast(myDelegate, ReadWriteUsage.class, readWriteUsage -> readWriteUsage.computeAccess());
  }

  @Override
  public @NotNull Pointer<DelegatingPsiUsage> createPointer() {
    // Locals keep the pointer's lambda from capturing this wrapper, so only the three override
    // values are held.
    final var access = myAccess;
    final var isDeclaration = myIsDeclaration;
    final var usageType = myUsageType;
    return Pointer.delegatingPointer(
      myDelegate.createPointer(),
      (poll -> new DelegatingPsiUsage(poll, access, isDeclaration, usageType))
    );
  }

  @Override
  public boolean getDeclaration() {
    return myIsDeclaration;
  }

  @Override
  public @NotNull PsiFile getFile() {
    return myDelegate.getFile();
  }

  @Override
  public @NotNull TextRange getRange() {
    return myDelegate.getRange();
  }

  @Override
  public @Nullable UsageType getUsageType() {
    // The override wins when non-null; for example a null override with a delegate typed as a read
    // returns that read type.
    return ObjectUtils.coalesce(myUsageType, myDelegate.getUsageType());
  }
}
