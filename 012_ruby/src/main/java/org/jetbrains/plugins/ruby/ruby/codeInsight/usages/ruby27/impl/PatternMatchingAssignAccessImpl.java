/*
 * A write access for a variable bound by a pattern. It matches no branch of
 * RubyUsagesVisitor.accept, so visiting it calls nothing.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ruby27.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.WriteAccess;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl.AccessImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A variable bound by a pattern (`in {name: x}`).
 */
public class PatternMatchingAssignAccessImpl extends AccessImpl implements WriteAccess {
  public PatternMatchingAssignAccessImpl(@NotNull RPsiElement usage) {
    super(usage);
  }
}
