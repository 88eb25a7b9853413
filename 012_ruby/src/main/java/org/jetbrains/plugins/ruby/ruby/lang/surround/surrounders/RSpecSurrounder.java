/*
 * Wraps the selected statements in a "describe section do ... end" block, offered only when the
 * file has an RSpec test file name. After insertion, getTextRange points at the first argument of
 * the describe call, which is the "section" placeholder.
 */
package org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

public class RSpecSurrounder extends RubySurrounderBase {
  @Override
  public TextRange getTextRange(RPsiElement element) {
    // Returns null unless the element is a do-block call whose call has at least one argument.
    if (element instanceof RDoBlockCall) {
      final RPossibleCall call = ((RDoBlockCall)element).getCall();
      if (call instanceof RCall) {
        final List<RPsiElement> list = ((RCall)call).getArguments();
        if (!list.isEmpty()) {
          RPsiElement arg = list.get(0);
          return arg.getTextRange();
        }
      }
    }
    return null;
  }

  @Override
  public String getSurroundPrefix() {
    return "describe section do\n";
  }

  @Override
  public String getSurroundSuffix() {
    return "\nend";
  }

  @NonNls
  public String getTemplateDescription() {
    return "describe...";
  }

  @Override
  public boolean isApplicable(PsiElement @NotNull [] elements) {
    // An empty selection is never applicable. Only the first element's file name is checked.
    if (elements.length > 0) {
      final PsiElement first = elements[0];
      final PsiFile file = first.getContainingFile();
      return RSpecUtil.isFileWithRSpecTestFileName(file.getVirtualFile());
    }
    return false;
  }
}
