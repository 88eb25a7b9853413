/*
 * Package-private base for renamable Ruby references; it only joins the searchable base with the
 * renamable interface, passing element and range straight through.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.reference;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

abstract class RubyRenamablePsiSymbolReferenceBase<E extends PsiElement>
    extends RubySearchablePsiSymbolReferenceBase<E>
    implements RubyRenamablePsiSymbolReference
{
  RubyRenamablePsiSymbolReferenceBase(@NotNull E element, @NotNull TextRange rangeInElement) {
    super(element, rangeInElement);
  }
}
