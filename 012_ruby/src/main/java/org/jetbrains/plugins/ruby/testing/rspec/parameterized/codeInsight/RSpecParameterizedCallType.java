package org.jetbrains.plugins.ruby.testing.rspec.parameterized.codeInsight;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.plugins.ruby.testing.rspec.codeInsight.RSpecSymbolDefiningCallType;

/**
 * The parameter table call of rspec-parameterized ({@code where(:a, :b)}): each named parameter is offered in the
 * examples of the group as a {@code let} name is.
 */
public class RSpecParameterizedCallType extends RSpecSymbolDefiningCallType {
  /**
   * All behavior comes from RSpecSymbolDefiningCallType; this class gives these calls a type of
   * their own.
   */
  public RSpecParameterizedCallType(@NonNls String name) {
    super(name);
  }
}
