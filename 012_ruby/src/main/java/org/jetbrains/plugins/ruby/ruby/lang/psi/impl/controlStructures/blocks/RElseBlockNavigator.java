/*
 * Maps a compound statement back to the else branch that holds it as its body.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks;

import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElseBlock;

public class RElseBlockNavigator {
  /** The else branch whose body this is, or null. */
  public static RElseBlock getByCompoundStatement(RCompoundStatement statement) {
    // Both the parent's type and identity with getBody are checked, so any other child of an else
    // block gives null.
    return statement != null && statement.getParent() instanceof RElseBlock elseBlock && elseBlock.getBody() == statement
           ? elseBlock : null;
  }
}
