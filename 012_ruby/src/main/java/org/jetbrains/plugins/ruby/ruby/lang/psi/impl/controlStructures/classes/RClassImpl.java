package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes;

import com.intellij.psi.PsiNameIdentifierOwner;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

public interface RClassImpl extends RClass, PsiNameIdentifierOwner {
  int getOriginalTextOffset();
}
