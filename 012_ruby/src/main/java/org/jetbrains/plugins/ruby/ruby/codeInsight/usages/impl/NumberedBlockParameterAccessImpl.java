package org.jetbrains.plugins.ruby.ruby.codeInsight.usages.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.ParameterAccess;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A numbered block parameter (`_1`, `_2`, ...): it declares itself where it is used.
 */
public class NumberedBlockParameterAccessImpl extends AccessImpl implements ParameterAccess {
  /**
   * Unlike AbstractParameter, stores no argument or scope: the usage element is both declaration
   * and use.
   */
  public NumberedBlockParameterAccessImpl(@NotNull RPsiElement usage) {
    super(usage);
  }
}
