/*
 * Pairs a usage with its enclosing RClass. RubyUsagesVisitor.accept has no branch for
 * RClassAccess, so it passes this over.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.RClassAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

public class RClassAccessImpl extends AccessImpl implements RClassAccess {
  @NotNull private final RClass myClass;

  public RClassAccessImpl(@NotNull RPsiElement usage, @NotNull RClass rClass) {
    super(usage);
    myClass = rClass;
  }

  @NotNull
  @Override
  public RClass getRClass() {
    return myClass;
  }
}
