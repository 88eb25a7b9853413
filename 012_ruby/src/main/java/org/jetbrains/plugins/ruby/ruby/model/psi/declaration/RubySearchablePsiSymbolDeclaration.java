/*
 * By default, a Ruby searchable declaration reports itself as a usage of declaration type when
 * usages are gathered.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.declaration;

import com.intellij.find.usages.api.PsiUsage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.declaration.SearchablePsiSymbolDeclaration;
import org.jetbrains.plugins.ruby.model.usages.PsiUsageFactory;
import org.jetbrains.plugins.ruby.ruby.model.usages.RubyUsageTypes;

public interface RubySearchablePsiSymbolDeclaration extends RubyPsiSymbolDeclaration, SearchablePsiSymbolDeclaration {
  @Override
  default @NotNull PsiUsage getUsage() {
    // The declaration itself is the usage source, and no read or write access kind is attached.
    return PsiUsageFactory.classifiedUsage(this, RubyUsageTypes.USAGE_TYPE_DECLARATION);
  }
}
