/*
 * Navigates to a fixed text range inside a PSI file and shows a presentation supplied at
 * construction. A pointer is built from a file-range pointer and the captured presentation, so
 * dereferencing it yields a new target with the re-resolved file and range.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.model.navigation;

import com.intellij.model.Pointer;
import com.intellij.openapi.util.TextRange;
import com.intellij.platform.backend.navigation.NavigationRequest;
import com.intellij.platform.backend.navigation.NavigationTarget;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class YardPsiFileRangeNavigationTarget implements NavigationTarget {

  private final PsiFile myFile;
  private final TextRange myRange;
  private final TargetPresentation myTargetPresentation;

  public YardPsiFileRangeNavigationTarget(final @NotNull PsiFile file,
                                          final @NotNull TextRange range,
                                          final @NotNull TargetPresentation targetPresentation) {
    myFile = file;
    myRange = range;
    myTargetPresentation = targetPresentation;
  }

  @Override
  public @NotNull Pointer<YardPsiFileRangeNavigationTarget> createPointer() {
    return createPointer(myFile, myRange, myTargetPresentation);
  }

  /**
   * Being static, the factory lambda captures only the presentation, not this target with its file
   * and range.
   */
  private static @NotNull Pointer<YardPsiFileRangeNavigationTarget> createPointer(final @NotNull PsiFile file,
                                                                                  final @NotNull TextRange range,
                                                                                  final @NotNull TargetPresentation presentation) {
    return Pointer.fileRangePointer(file, range, (rebuiltFile, rebuiltRange) -> new YardPsiFileRangeNavigationTarget(rebuiltFile, rebuiltRange, presentation));
  }

  @Override
  public @Nullable NavigationRequest navigationRequest() {
    // Opens the stored file at the stored range.
    return NavigationRequest.sourceNavigationRequest(myFile, myRange);
  }

  @Override
  public @NotNull TargetPresentation computePresentation() {
    // Returns the stored presentation as is; nothing is recomputed.
    return myTargetPresentation;
  }
}
