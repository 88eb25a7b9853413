/*
 * Internal base class for searchable Ruby references: the element and the text range within it go
 * unchanged to the generic reference base, while the Ruby searchable interface supplies the type.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.reference;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.reference.PsiSymbolReferenceBase;

/**
 * @see PsiSymbolReferenceBase
 */
@ApiStatus.Internal
public abstract class RubySearchablePsiSymbolReferenceBase<E extends PsiElement>
    extends PsiSymbolReferenceBase<E>
    implements RubySearchablePsiSymbolReference
{
  RubySearchablePsiSymbolReferenceBase(@NotNull E element, @NotNull TextRange rangeInElement) {
    super(element, rangeInElement);
  }
}
