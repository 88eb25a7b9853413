package org.jetbrains.plugins.ruby.ruby.lang.psi.indexes;

import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StringStubIndexExtension;

/**
 * A Ruby stub index keyed by strings; it holds elements of one PSI class.
 */
public abstract class RubyStringStubIndexExtension<T extends PsiElement> extends StringStubIndexExtension<T> {
  protected abstract Class<T> getPsiClass();
}
