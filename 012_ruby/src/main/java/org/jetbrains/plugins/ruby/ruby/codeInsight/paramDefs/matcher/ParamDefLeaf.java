/*
 * Matches a single scalar argument, such as a string or symbol, to one fixed ParamDef. A match is
 * reported only when the context is at the target element.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher;

import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBracedExpression;

public class ParamDefLeaf extends ParamDefExpression {
  @SuppressWarnings("SpellCheckingInspection")
  private static final Set<@NlsSafe String> EXPECTED_TYPES = Set.of("String", "Symbol");
  private final ParamDef myDef;

  public ParamDefLeaf(ParamDef def) {
    myDef = def;
  }

  public ParamDef getDef() {
    return myDef;
  }

  @Nullable
  @Override
  public MatchResult match(MatchContext context) {
    // A leaf has nothing to walk, so it returns null unless the context already sits on the
    // target.
    return context.atTarget() ? new MatchResult(myDef, context.paramContext()) : null;
  }

  @Override
  public boolean canMatch(MatchContext context, boolean strong) {
    final PsiElement current = context.current();
    // Pairs and braced expressions are rejected, so a ParamDefOr leaves hash-shaped arguments to
    // hash alternatives.
    return !(current instanceof RAssoc) && !(current instanceof RBracedExpression);
  }

  @NotNull
  @Override
  public Set<@NlsSafe String> getArgumentExpectedTypes() {
    return EXPECTED_TYPES;
  }
}
