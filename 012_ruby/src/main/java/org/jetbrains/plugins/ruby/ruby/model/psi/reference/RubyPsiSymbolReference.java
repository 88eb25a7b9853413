package org.jetbrains.plugins.ruby.ruby.model.psi.reference;

import com.intellij.model.psi.PsiSymbolReference;

/**
 * An extended version of {@link PsiSymbolReference} for the Ruby language.
 */
public interface RubyPsiSymbolReference extends PsiSymbolReference {
}
