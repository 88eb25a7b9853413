package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.RBaseStringNavigator;

public class RSymbolNavigator {
  /** The symbol whose name the element is ({@code :foo}), or null. */
  public static RSymbol getSymbolByObject(PsiElement element) {
    // Identity check: only the symbol's own content element matches, not other children such as
    // the colon.
    return element != null && element.getParent() instanceof RSymbol symbol && symbol.getContent() == element ? symbol : null;
  }

  /** The symbol whose name the element is, or whose quoted name ({@code :"foo"}) the element stands in, or null. */
  public static RSymbol getSymbolByObjectOrStringContent(PsiElement element) {
    RSymbol symbol = getSymbolByObject(element);
    // Falls back to the string the element is, or is a direct part of, so the content of a quoted
    // symbol also finds it.
    return symbol != null ? symbol : getSymbolByObject(RBaseStringNavigator.getByPsiElement(element));
  }
}
