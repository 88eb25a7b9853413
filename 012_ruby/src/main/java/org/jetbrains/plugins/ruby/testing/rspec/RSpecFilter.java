/*
 * Immutable pair of an RSpec filter string and a flag telling whether that string is a regular
 * expression.
 */
package org.jetbrains.plugins.ruby.testing.rspec;

import org.jetbrains.annotations.NotNull;

public class RSpecFilter {

  @NotNull private final String myFilter;
  private final boolean myContainsRegex;


  public RSpecFilter(final @NotNull String filter, boolean containsRegex) {
    myFilter = filter;
    myContainsRegex = containsRegex;
  }


  public @NotNull String getFilter() {
    return myFilter;
  }


  public boolean containsRegex() {
    return myContainsRegex;
  }
}
