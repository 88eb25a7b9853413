/*
 * Element type pairing an RCondition with a compound-statement body, forming one elsif branch of
 * RIfStatement.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;

public interface RElsifBlock extends RPsiElement {
  RCompoundStatement getBody();

  RCondition getCondition();
}
