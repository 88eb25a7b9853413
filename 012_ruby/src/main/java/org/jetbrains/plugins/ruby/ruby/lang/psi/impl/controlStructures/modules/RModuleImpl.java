package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.modules;

import com.intellij.psi.PsiNameIdentifierOwner;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;

public interface RModuleImpl extends RModule, PsiNameIdentifierOwner {
  int getOriginalTextOffset();
}
