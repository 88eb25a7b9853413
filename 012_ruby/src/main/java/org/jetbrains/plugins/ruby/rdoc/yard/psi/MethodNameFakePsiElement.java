package org.jetbrains.plugins.ruby.rdoc.yard.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.DocumentationMethodSymbol;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RDocumentationSymbolsHolder;

/** The name of a method declared in a documentation comment ({@code @!method name}). */
public class MethodNameFakePsiElement extends RangeInDocumentFakePsiElement {
  public MethodNameFakePsiElement(@NotNull PsiElement document, @NotNull TextRange rangeInDocument) {
    super(document, rangeInDocument);
  }

  public MethodNameFakePsiElement(@NotNull RangeInDocumentFakePsiElement element) {
    super(element);
  }

  /** The documented method of this name in the nearest class, module or block holding the comment. */
  @SuppressWarnings("unchecked")
  public @Nullable DocumentationMethodSymbol<RangeInDocumentFakePsiElement> getDocumentationMethod() {
    // Starts at the comment holding this name and walks outward.
    for (PsiElement element = getParent(); element != null; element = element.getParent()) {
      if (element instanceof RDocumentationSymbolsHolder holder) {
        // The first holder decides: without a method of this name there, the result is null and
        // outer holders are not searched.
        DocumentationSymbol<?> symbol = holder.getDocumentationSymbols().get(getName());
        return symbol instanceof DocumentationMethodSymbol ? (DocumentationMethodSymbol<RangeInDocumentFakePsiElement>)symbol : null;
      }
    }
    return null;
  }
}
