package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.summary.Summary;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;

public abstract class RMethodBase {
  /** The summary of the method's body, or null when it was not computed. */
  public abstract Summary getSummary();

  /** The method's parameter list, or null when it has none. */
  public abstract RArgumentList getArgumentList();
}
