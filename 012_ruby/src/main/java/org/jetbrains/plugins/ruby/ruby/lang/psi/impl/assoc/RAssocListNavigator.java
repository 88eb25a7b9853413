package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.assoc;

public class RAssocListNavigator {
  /** The hash the pair is written in, or null. */
  public static org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList getByAssoc(
    org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc assoc) {
    // Null for a null pair, or for one whose direct parent is not an RAssocList.
    return assoc != null && assoc.getParent() instanceof org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList list ? list : null;
  }
}
