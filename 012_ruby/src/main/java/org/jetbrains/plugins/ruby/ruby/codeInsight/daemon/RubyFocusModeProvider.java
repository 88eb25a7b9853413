/*
 * Computes the editor focus-mode zones for a Ruby file. Every module, class and method becomes a
 * zone. In files whose name marks them as RSpec tests, block calls for examples, example groups,
 * shared groups and before/after hooks are zones too. The PSI tree is walked post-order, so
 * children are emitted before their parents. Each zone is widened back to the element's leading
 * comments.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.daemon;

import com.intellij.codeInsight.daemon.impl.focusMode.FocusModeProvider;
import com.intellij.openapi.util.Segment;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SyntaxTraverser;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

public final class RubyFocusModeProvider implements FocusModeProvider {
  @Override
  public @NotNull List<? extends Segment> calcFocusZones(@NotNull PsiFile psiFile) {
    // The RSpec file check runs once per file rather than per element, and it gates only the
    // block-call branch in isApplicable.
    boolean isRspecFile = RSpecUtil.isFileWithRSpecTestFileName(psiFile.getVirtualFile());
    List<TextRange> list = SyntaxTraverser.psiTraverser(psiFile)
      .postOrderDfsTraversal()
      .filter(it -> isApplicable(it, isRspecFile))
      .map(it -> {
        // the zone starts at the leading comments of the element, if any
        List<PsiComment> comments = RubyCommentsUtilCore.getPsiComments(it);
        // The first returned comment gives the start offset. For example, a comment starting at 10
        // above a method spanning 30..80 yields the zone 10..80.
        return comments.isEmpty() ? it.getTextRange() :
               TextRange.create(comments.get(0).getTextRange().getStartOffset(), it.getTextRange().getEndOffset());
      })
      .toList();
    return list;
  }

  private static boolean isApplicable(@Nullable PsiElement e, boolean isRspecFile) {
    // && binds tighter than ||, so the RSpec condition applies only to block calls. Modules,
    // classes and methods qualify in any file, and a null element fails every instanceof test.
    return e instanceof RModule || e instanceof RClass || e instanceof RMethod
           || isRspecFile && e instanceof RBlockCall && isRspecCall((RBlockCall)e);
  }

  private static boolean isRspecCall(@NotNull RBlockCall e) {
    // The block's call must be an RCall before any of the RSpecUtil example, group, shared-group
    // or hook checks are consulted.
    return (e.getCall() instanceof RCall) &&
           (RSpecUtil.isExampleCall(e) ||
            RSpecUtil.isExampleGroupCall(e) ||
            RSpecUtil.isSharedExampleGroupCall(e) ||
            RSpecUtil.isExampleBeforeAfterCall(e));
  }
}
