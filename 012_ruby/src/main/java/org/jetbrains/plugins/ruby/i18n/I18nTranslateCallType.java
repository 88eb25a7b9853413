/*
 * Describes a translate-style call and reads its `scope` and `default` hash options from the
 * call's arguments through RubyInterpretUtil. A call matches only when it has arguments. The scope
 * helper returns evaluated names only when every scope element is a simple string or symbol, and
 * an absent scope option counts as simple. The default option gives two things: a literal fallback
 * text taken from its last element, and the symbol elements that act as alternative keys.
 */
package org.jetbrains.plugins.ruby.i18n;

import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.EmptyCallType;

public class I18nTranslateCallType extends EmptyCallType {

  private static final @NotNull String OPTION_DEFAULT = "default";
  private static final @NotNull String OPTION_SCOPE = "scope";

  I18nTranslateCallType(@NonNls String commandName) {
    super(commandName);
  }

  public boolean isCompatible(@NotNull RPossibleCall possibleCall) {
    // A call with no arguments has no key to translate, so it is not treated as this call type.
    return !possibleCall.getArguments().isEmpty();
  }

  public static @NotNull List<String> getScopeOption(@NotNull RPossibleCall possibleCall) {
    List<? extends RPsiElement> scopeElements = RubyInterpretUtil.getOptionValueElements(possibleCall, OPTION_SCOPE);

    // The null check is needed because isSimpleScopeOption also returns true when the option is
    // absent. If any element is not a simple string or symbol, the whole scope is dropped rather
    // than partly used.
    if (scopeElements != null && isSimpleScopeOption(possibleCall)) {
      return ContainerUtil.map(scopeElements, RubyInterpretUtil::evaluateStringOrSymbolElement);
    }

    return Collections.emptyList();
  }

  public static @Nullable String getDefaultTranslationOption(@NotNull RPossibleCall possibleCall) {
    List<? extends RPsiElement> defaultElements = RubyInterpretUtil.getOptionValueElements(possibleCall, OPTION_DEFAULT);
    // Only the last element counts. For `default: [:other_key, "Text"]` the string literal gives
    // the fallback text. A trailing symbol, or a missing option, yields null.
    RPsiElement lastDefaultElement = ContainerUtil.getLastItem(defaultElements);
    return lastDefaultElement instanceof RStringLiteral ? RubyInterpretUtil.evaluateStringOrSymbolElement(lastDefaultElement) : null;
  }

  public static @Unmodifiable @NotNull List<PsiElement> getDefaultKeysOptionElements(@NotNull RPossibleCall possibleCall) {
    List<? extends RPsiElement> defaultElements = RubyInterpretUtil.getOptionValueElements(possibleCall, OPTION_DEFAULT);
    if (defaultElements == null) {
      return Collections.emptyList();
    }

    // Only symbol elements are kept, since they name other keys. String literals in the same
    // option are left out.
    return ContainerUtil.filter(defaultElements, RSymbol.class::isInstance);
  }

  public static boolean isSimpleScopeOption(@NotNull RPossibleCall possibleCall) {
    List<? extends RPsiElement> scopeElements = RubyInterpretUtil.getOptionValueElements(possibleCall, OPTION_SCOPE);
    // Any single non-simple element, such as a variable, makes the whole option non-simple.
    return scopeElements == null || scopeElements.stream().allMatch(RubyPsiUtil::isSimpleStringOrSymbol);
  }
}
