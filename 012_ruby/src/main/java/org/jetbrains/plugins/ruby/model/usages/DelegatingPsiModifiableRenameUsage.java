/*
 * Adapts a find-usages result into a rename usage that carries a caller-chosen FileUpdater, which
 * then controls how the file text is changed at this usage during rename. Every other query
 * (conflicts, file, range, declaration flag, usage type) is forwarded to a PsiRenameUsage
 * delegate, so those answers stay those of the wrapped usage. A plain PsiUsage is first turned
 * into the platform's default rename usage. Read/write access is reported only when the delegate
 * itself is a ReadWriteUsage. Pointers restore the delegate and then rebuild the wrapper around it
 * with the same updater.
 */
package org.jetbrains.plugins.ruby.model.usages;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.find.usages.api.ReadWriteUsage;
import com.intellij.find.usages.api.UsageAccess;
import com.intellij.model.Pointer;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.rename.api.PsiModifiableRenameUsage;
import com.intellij.refactoring.rename.api.PsiRenameUsage;
import com.intellij.refactoring.rename.api.RenameConflict;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.util.ObjectUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @see com.intellij.refactoring.rename.api.PsiRenameUsage#defaultPsiRenameUsage(PsiUsage)
 */
final class DelegatingPsiModifiableRenameUsage implements PsiModifiableRenameUsage, ReadWriteUsage {

  private final PsiRenameUsage myDelegate;
  private final FileUpdater myFileUpdater;

  /**
   * Converts the plain usage with the platform's default rename wrapping, so conflicts and the
   * declaration flag come from that default usage.
   */
  DelegatingPsiModifiableRenameUsage(@NotNull PsiUsage delegate, @NotNull FileUpdater fileUpdater) {
    this(PsiRenameUsage.defaultPsiRenameUsage(delegate), fileUpdater);
  }

  DelegatingPsiModifiableRenameUsage(@NotNull PsiRenameUsage delegate, @NotNull FileUpdater fileUpdater) {
    myDelegate = delegate;
    myFileUpdater = fileUpdater;
  }

  @Override
  public @NotNull List<RenameConflict> conflicts(@NotNull String newName) {
    return myDelegate.conflicts(newName);
  }

  @Override
  public @Nullable UsageAccess computeAccess() {
    // Null when the delegate is not a ReadWriteUsage; otherwise whatever access the delegate
    // computes, which may also be null.
    return ObjectUtils.doIfCast(myDelegate, ReadWriteUsage.class, readWriteUsage -> readWriteUsage.computeAccess());
  }

  @Override
  public @NotNull Pointer<DelegatingPsiModifiableRenameUsage> createPointer() {
    // Copying the field into a local lets the lambda capture only the updater rather than this
    // wrapper.
    final var fileUpdater = myFileUpdater;
    // The delegate pointer does the restoring; each restored delegate is wrapped again with the
    // same updater.
    return Pointer.delegatingPointer(
      myDelegate.createPointer(),
      (poll -> new DelegatingPsiModifiableRenameUsage(poll, fileUpdater))
    );
  }

  @Override
  public boolean getDeclaration() {
    return myDelegate.getDeclaration();
  }

  @Override
  public @NotNull PsiFile getFile() {
    return myDelegate.getFile();
  }

  @Override
  public @NotNull FileUpdater getFileUpdater() {
    return myFileUpdater;
  }

  @Override
  public @NotNull TextRange getRange() {
    return myDelegate.getRange();
  }

  @Override
  public @Nullable UsageType getUsageType() {
    return myDelegate.getUsageType();
  }
}
