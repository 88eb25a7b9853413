/*
 * Offers an editor intention that rewrites the Ruby symbol literal around the caret as a
 * single-quoted string with the same value. Both isAvailable and invoke climb from the caret
 * element to the nearest enclosing RSymbol. The intention is offered only when that symbol's value
 * passes RubyTextUtil.isCID, and invoke then swaps the symbol for an element parsed from the
 * quoted text.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.stringsSymbols;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.RubyTextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;

// Translates:
// :symbol
//         into:
// 'symbol'

public final class SymbolToStringIntention extends BaseElementAtCaretIntentionAction implements DumbAware {
  @Override
  public @NotNull String getText() {
    return RBundle.message("ruby.intentions.symbol.to.string");
  }
  @Override @IntentionFamilyName
  public @NotNull String getFamilyName() {  // the Intention name
    return RBundle.message("ruby.intentions.symbol.to.string");
  }

  @Override
  public boolean isAvailable(@NotNull final Project project, @NotNull final Editor editor, @NotNull final PsiElement element) {
    final RSymbol symbol = PsiTreeUtil.getParentOfType(element, RSymbol.class);
    // A caret outside any symbol yields null here and hides the intention.
    return symbol != null && RubyTextUtil.isCID(symbol.getValue());
  }

  @Override
  public void invoke(@NotNull final Project project, @NotNull final Editor editor, @NotNull final PsiElement element) throws IncorrectOperationException {
    final RSymbol symbol = PsiTreeUtil.getParentOfType(element, RSymbol.class);
    // The platform calls invoke only after isAvailable found a symbol, so the lookup is expected
    // to succeed again.
    assert symbol != null;
    // For :foo the text 'foo' is parsed in the context of the caret element and replaces the whole
    // symbol node.
    symbol.replace(RubyElementFactoryCore.createElementFromText(element, "'" + symbol.getValue() + "'"));
  }
}
