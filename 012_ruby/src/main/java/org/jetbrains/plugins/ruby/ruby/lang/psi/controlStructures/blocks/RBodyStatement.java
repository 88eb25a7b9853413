package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks;

import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * A body with its {@code rescue}, {@code else} and {@code ensure} clauses (of a method, block or {@code begin}).
 */
public interface RBodyStatement extends RPsiElement {
  default RCompoundStatement getCompoundStatement() {
    // The first direct compound child, or null; rescue, else and ensure bodies are their own
    // children.
    return PsiTreeUtil.getChildOfType(this, RCompoundStatement.class);
  }

  default List<RRescueBlock> getRescueBlocks() {
    // Every direct rescue child, in tree order; the list is empty, not null, when there is none.
    return PsiTreeUtil.getChildrenOfAnyType(this, RRescueBlock.class);
  }

  default RElseBlock getElseBlock() {
    return PsiTreeUtil.getChildOfType(this, RElseBlock.class);
  }

  default REnsureBlock getEnsureBlock() {
    return PsiTreeUtil.getChildOfType(this, REnsureBlock.class);
  }
}
