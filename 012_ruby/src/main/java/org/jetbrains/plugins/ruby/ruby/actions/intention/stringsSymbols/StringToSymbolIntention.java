/*
 * Offers replacing a string literal with a symbol literal, for example `'name'` with `:name`. It
 * is available only when the literal's content passes `RubyTextUtil.isCID`, when no symbol is
 * already found for the element, and when the topmost enclosing call is not a file call such as
 * `require`. `invoke` relies on `isAvailable` having found a string literal.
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
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RSymbolNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.RBaseStringNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyFileCallType;

public final class StringToSymbolIntention extends BaseElementAtCaretIntentionAction implements DumbAware {

  @Override
  @NotNull
  public String getText() {
    return RBundle.message("ruby.intentions.string.to.symbol");
  }

  @NotNull
  @Override
  @IntentionFamilyName
  public String getFamilyName() {
    return RBundle.message("ruby.intentions.string.to.symbol");
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    final RBaseString string = RBaseStringNavigator.getByPsiElement(element);
    // The topmost enclosing call is used rather than the nearest one, so a string nested anywhere
    // inside a file call is excluded.
    final RCall call = PsiTreeUtil.getTopmostParentOfType(element, RCall.class);
    if (call != null && call.getCallType() instanceof RubyFileCallType) {
      //exclude string like 'require' from auto generating symbol
      return false;
    }
    // All three conditions must hold. `RSymbolNavigator` returning non-null means the element
    // already belongs to a symbol, so there is nothing to convert.
    return string != null && RubyTextUtil.isCID(string.getContent()) && RSymbolNavigator.getSymbolByObjectOrStringContent(element) == null;
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    final RBaseString string = RBaseStringNavigator.getByPsiElement(element);
    // The assertion depends on `isAvailable` having resolved a string. With assertions disabled, a
    // null would fail on the next line instead.
    assert string != null;
    // The symbol text is `:` plus the raw content, parsed in the element's context. For example,
    // the content `name` produces `:name`.
    string.replace(RubyElementFactoryCore.createElementFromText(element, ":" + string.getContent()));
  }
}
