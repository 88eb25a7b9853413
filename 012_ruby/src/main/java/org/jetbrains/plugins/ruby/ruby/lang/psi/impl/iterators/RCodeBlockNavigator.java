/*
 * Finds the code block whose body is the given compound statement, checking both parent and
 * identity.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import com.intellij.psi.PsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public class RCodeBlockNavigator {
  /** The block whose body the compound statement is. */
  public static RCodeBlock getByBlockCmsSt(PsiElement statement) {
    // The identity check rejects statements that only sit under a block. A block whose
    // getCompoundStatement returns null, as RCodeBlockBase's does, never matches.
    return statement != null && statement.getParent() instanceof RCodeBlock block && block.getCompoundStatement() == statement ? block : null;
  }
}
