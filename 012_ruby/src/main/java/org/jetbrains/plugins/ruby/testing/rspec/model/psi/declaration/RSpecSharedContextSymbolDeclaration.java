/*
 * Declares a shared-context symbol at a call argument that is a simple string or symbol literal.
 * The factory rejects other arguments, as well as literals whose evaluated value is empty. The
 * declaration is renamable and is reported as a declaration usage. The symbol's name is the text
 * inside the argument's content range.
 */
package org.jetbrains.plugins.ruby.testing.rspec.model.psi.declaration;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.psi.declaration.RenamablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.testing.rspec.model.impl.RSpecSharedContextSymbol;
import org.jetbrains.plugins.ruby.testing.rspec.model.usages.RSpecUsageTypes;

public final class RSpecSharedContextSymbolDeclaration implements RenamablePsiSymbolDeclaration {

  public static @Nullable PsiSymbolDeclaration create(@NotNull RubyCallArgumentContext context) {
    final PsiElement element = context.getArgumentElement();
    // For a non-literal argument no evaluation is attempted and the text stays null, so no
    // declaration is made.
    final String text = RubyPsiUtil.isSimpleStringOrSymbol(element) ? RubyInterpretUtil.evaluateStringOrSymbolElement(element) : null;
    // isEmpty covers both the null from a non-literal and an empty evaluated value, so no nameless
    // symbol is created.
    return StringUtil.isEmpty(text) ? null : new RSpecSharedContextSymbolDeclaration(element);
  }

  private final PsiElement myElement;

  private RSpecSharedContextSymbolDeclaration(@NotNull PsiElement element) {
    myElement = element;
  }

  @Override
  public @NotNull PsiElement getDeclaringElement() {
    return myElement;
  }

  @Override
  public @NotNull TextRange getRangeInDeclaringElement() {
    return RubyPsiUtil.getContentTextRangeInElement(myElement);
  }

  @Override
  public @NotNull RSpecSharedContextSymbol getSymbol() {
    // Builds a fresh symbol on each call; because symbols compare by name, this equals any other
    // symbol for the same name.
    return new RSpecSharedContextSymbol(getRangeInDeclaringElement().substring(myElement.getText()));
  }

  @Override
  public @NotNull PsiUsage getUsage() {
    // Classified as a declaration so that find-usages can tell it apart from references.
    return PsiUsageFactory.classifiedUsage(this, RSpecUsageTypes.USAGE_TYPE_DECLARATION);
  }
}
