/*
 * A navigation target for one call that defines a shared context, carrying a presentation computed
 * up front. Its pointer survives PSI changes by re-resolving the call through a smart pointer and
 * rebuilding the target with the same presentation. Navigation lands where the name's content
 * starts inside the call's first argument. When that position cannot be computed, it falls back to
 * the call's own navigation.
 */
package org.jetbrains.plugins.ruby.testing.rspec.model.navigation;

import com.intellij.model.Pointer;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.backend.navigation.NavigationRequest;
import com.intellij.platform.backend.navigation.NavigationTarget;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RSpecSharedContextNavigationTarget implements NavigationTarget {

  private final RCall myCall;
  private final TargetPresentation myTargetPresentation;

  public RSpecSharedContextNavigationTarget(@NotNull RCall call, @NotNull TargetPresentation targetPresentation) {
    myCall = call;
    myTargetPresentation = targetPresentation;
  }

  @Override
  public @NotNull Pointer<RSpecSharedContextNavigationTarget> createPointer() {
    // Copied to a local so that the lambda captures only the presentation, not this target.
    TargetPresentation presentation = myTargetPresentation;
    return Pointer.delegatingPointer(
      SmartPointerManager.createPointer(myCall),
      callPointer -> new RSpecSharedContextNavigationTarget(callPointer, presentation)
    );
  }

  @Override
  public @Nullable NavigationRequest navigationRequest() {
    final VirtualFile file = PsiUtilCore.getVirtualFile(myCall);
    final PsiElement argument = myCall.getCallArguments().getFirstElement();
    // Without a file or a first argument there is no offset to compute, so the call's default
    // navigation is used.
    if (file == null || argument == null) {
      return myCall.navigationRequest();
    }
    // Navigate to the start of the name's content inside the first argument
    final TextRange range = RubyPsiUtil.getContentTextRangeInElement(argument);
    // The content range is relative to the argument, so it is shifted by the argument's start; an
    // argument starting at 40 with content from 1 gives offset 41.
    final int offset = argument.getTextRange().getStartOffset() + range.getStartOffset();
    return NavigationRequest.sourceNavigationRequest(myCall.getProject(), file, offset);
  }

  @Override
  public @NotNull TargetPresentation computePresentation() {
    return myTargetPresentation;
  }
}
