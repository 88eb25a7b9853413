/*
 * Supplies completion variants for an exception name typed as a Ruby constant. The shared instance
 * gives up unless the caret leaf sits directly inside an RConstant. It then works out the fully
 * qualified name of the enclosing class or module and the text typed before the caret. These go,
 * with the project and resolve scope, to RubyCompletableExceptionWrapper, which adds the lookup
 * items to the result set.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.exception;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName.RubyCompletableExceptionWrapper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

public final class RubyExceptionCompletionProviderV2 extends RubyTrackedCompletionProvider {
  /**
   * The constructor is private, so this field holds the only instance.
   */
  public static final RubyExceptionCompletionProviderV2 INSTANCE = new RubyExceptionCompletionProviderV2();

  private RubyExceptionCompletionProviderV2() {
    super(RubyLanguage.INSTANCE);
  }

  @Override
  protected void addCompletionsTracked(@NotNull CompletionParameters parameters,
                                       @NotNull ProcessingContext context,
                                       @NotNull CompletionResultSet result) {
    Project project = parameters.getPosition().getProject();
    SearchScope searchScope = parameters.getPosition().getResolveScope();

    // Only a caret whose immediate parent is a constant is handled; any other parent yields no
    // variants at all.
    RConstant invocationPoint = ObjectUtils.tryCast(parameters.getPosition().getParent(), RConstant.class);
    if (invocationPoint == null) {
      return;
    }
    // Outside any class or module there is no nesting to report, so FQN.INVALID is passed instead
    // of null.
    FQN containerFqn = ObjectUtils.coalesce(ObjectUtils.doIfNotNull(RubyPsiUtil.getContainingClassOrModule(invocationPoint),
                                                                    klass -> klass.getFQNWithNesting()),
                                            FQN.INVALID);
    // When the constant is part of a larger (possibly qualified) reference, that whole reference
    // supplies the prefix, so a qualifier typed before it is kept; otherwise the constant alone is
    // used.
    PsiElement reference = ObjectUtils.coalesce(RReferenceNavigator.getRRefenceOrTopReference(invocationPoint),
                                                invocationPoint);
    // Completion inserts the dummy identifier at the caret, so cutting before its last occurrence
    // leaves only what was typed, e.g. "Foo::Ba" followed by the dummy gives "Foo::Ba"; if it is
    // absent the whole text is kept.
    String prefix = StringUtil.substringBeforeLast(reference.getText(), CompletionUtil.DUMMY_IDENTIFIER_TRIMMED);

    RubyCompletableExceptionWrapper wrapper = new RubyCompletableExceptionWrapper(
      project, searchScope, invocationPoint, containerFqn, prefix
    );
    wrapper.addCompletionVariants(parameters, context, result);
  }
}
