/*
 * Builds a resolve result for a PSI element found by name, pairing the element with a symbol. The
 * symbol is the container's own symbol when the element is an RContainer that SymbolUtil can map;
 * otherwise it is a new TEXT_RESOLVE PsiElementSymbol carrying the given name. The name is kept so
 * that a smart pointer can rebuild an equal result after the PSI tree changes.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve;

import com.intellij.model.Pointer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/**
 * if element isn't symbol psi container, it will be created PsiElementSymbol with Type TEXT_RESOLVE
 */
public final class TextResolveResult extends SymbolPsiResolveResult {
  /**
   * Only read by createPointer, so a rebuilt result gets the same name as this one.
   */
  private final String myName;

  public TextResolveResult(@NotNull PsiElement element, @NotNull String name) {
    // createSymbol is static so it can run before the super constructor, which receives the
    // symbol.
    super(element, createSymbol(element, name), false);
    myName = name;
  }

  @NotNull
  public Pointer<TextResolveResult> createPointer() {
    // Copying to a local lets the lambda capture just the string rather than this result, so the
    // pointer does not hold the old result.
    final String name = myName;
    // Each dereference builds a fresh result from the element the smart pointer currently finds,
    // reusing the saved name.
    return Pointer.delegatingPointer(SmartPointerManager.createPointer(getElement()), it -> new TextResolveResult(it, name));
  }

  @Override
  public @NotNull PsiElement getElement() {
    // Turns the inherited field into a non-null return, throwing NullPointerException if it was
    // never set.
    return Objects.requireNonNull(myElement);
  }

  @NotNull
  @Override
  public String toString() {
    return String.format("TextResolveResult[symbol=%s element=%s]", mySymbol, getElement().getText());
  }

  /**
   * The name is used only on the fallback path, either for a non-container element or for a
   * container that SymbolUtil maps to null.
   */
  private static @NotNull Symbol createSymbol(@NotNull PsiElement element, @NotNull String name) {
    if (element instanceof RContainer) {
      Symbol symbolByContainer = SymbolUtil.getSymbolByContainer((RContainer)element);
      if (symbolByContainer != null) return symbolByContainer;
    }
    return new PsiElementSymbol<>(element, name, Type.TEXT_RESOLVE);
  }
}
