/*
 * Stores the usage element that every access kind returns from getElement. The access classes here
 * extend it and pass their usage to this constructor.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.Access;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A plain usage: the base of every access kind.
 */
public class AccessImpl implements Access {
  @NotNull
  private final RPsiElement myUsage;

  public AccessImpl(@NotNull RPsiElement usage) {
    myUsage = usage;
  }

  @NotNull
  @Override
  public RPsiElement getElement() {
    return myUsage;
  }
}
