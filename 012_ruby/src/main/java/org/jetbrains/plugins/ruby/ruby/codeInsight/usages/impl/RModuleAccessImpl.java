/*
 * Pairs a usage with its enclosing RModule. RubyUsagesVisitor.accept has no branch for
 * RModuleAccess, so it passes this over.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.RModuleAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;

public class RModuleAccessImpl extends AccessImpl implements RModuleAccess {
  @NotNull private final RModule myModule;

  public RModuleAccessImpl(@NotNull RPsiElement usage, @NotNull RModule module) {
    super(usage);
    myModule = module;
  }

  @NotNull
  @Override
  public RModule getModule() {
    return myModule;
  }
}
