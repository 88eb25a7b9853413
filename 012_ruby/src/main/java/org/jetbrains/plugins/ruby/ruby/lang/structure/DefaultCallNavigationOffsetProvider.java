/*
 * Fallback structure-call provider: it marks no call as a structure call. It lets navigation
 * descend into a block call only when the block's body directly holds a method or singleton-method
 * definition.
 */
package org.jetbrains.plugins.ruby.ruby.lang.structure;

import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

public final class DefaultCallNavigationOffsetProvider implements StructureCallNavigationOffsetProvider {
  @Override
  public boolean isStructureCall(final RPossibleCall call) {
    return false;
  }

  @Override
  public boolean processChildren(final RBlockCall call) {
    // getChildOfAnyType looks only at direct children of the compound statement, so a def nested
    // deeper, for example inside an if, does not count.
    return PsiTreeUtil.getChildOfAnyType(call.getBlock().getCompoundStatement(),
                                              RMethod.class,
                                              RSingletonMethod.class) != null;
  }
}
