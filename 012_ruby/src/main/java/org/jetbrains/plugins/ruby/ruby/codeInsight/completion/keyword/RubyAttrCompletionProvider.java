/*
 * Completes the arguments of attribute-style calls. If the expression around the caret is an
 * argument of a call whose call type is RubyAttrCallTypeImpl,
 * ReferenceCompletionUtil.collectCompletionForAttrArgs produces the items. It feeds them straight
 * into the result set; any other position adds nothing.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.keyword;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Consumer;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.ReferenceCompletionUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyAttrCallTypeImpl;

public class RubyAttrCompletionProvider extends RubyTrackedCompletionProvider {
  /**
   * The constructor is private, so this field holds the only instance.
   */
  public static final RubyAttrCompletionProvider INSTANCE = new RubyAttrCompletionProvider();

  private RubyAttrCompletionProvider() {
    super(RubyLanguage.INSTANCE);
  }

  @Override
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    PsiElement element = parameters.getPosition();

    final RExpression expression = PsiTreeUtil.getParentOfType(element, RExpression.class);
    // Precondition: some RExpression must enclose the caret; the assert is the only check made.
    assert expression != null;

    // The call is found only when the expression is one of its arguments; otherwise the result is
    // null and nothing is added.
    final RCall rCall = RCallNavigator.getByRArgument(expression);
    if (rCall != null && rCall.getCallType() instanceof RubyAttrCallTypeImpl) {
      // CompletionResultSet is itself a consumer of lookup elements, so the raw cast lets the
      // helper add items directly.
      ReferenceCompletionUtil.collectCompletionForAttrArgs(element, (Consumer)result);
    }
  }
}
