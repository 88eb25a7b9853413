/*
 * Reference for the leading `::` of a YARD constant path such as `::Hello`. It resolves to the
 * top-level symbol of the element's containing file, and the provider uses it as the qualifier of
 * the name that follows. It always reports itself as a constant reference, and renaming it always
 * throws.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.references;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RPsiPolyVariantReferenceBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.SymbolResolveResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.TopLevelSymbolImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * In reference ::Hello, :: is a top level element
 */
public class YARDTopLevelReference extends RPsiPolyVariantReferenceBase {

  protected YARDTopLevelReference(@NotNull PsiElement element, @NotNull RPsiElement realContext) {
    super(element, realContext);
  }

  @Override
  protected boolean isConstantReference() {
    return true;
  }

  @Override
  protected ResolveResult @NotNull [] multiResolveInner(boolean incompleteCode) {
    final PsiFile containingFile = myElement.getContainingFile();
    // A missing containing file gives no resolve results instead of a symbol.
    if (containingFile == null) return ResolveResult.EMPTY_ARRAY;
    // Always exactly one result, wrapping a top-level symbol built from the containing file.
    return new ResolveResult[]{new SymbolResolveResult(new TopLevelSymbolImpl(containingFile), true)};
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    // Always throws, so a rename never edits the `::` text.
    throw new IncorrectOperationException("Renaming for YARD top level reference isn't supported");
  }
}
