/*
 * Tells the Ruby structure machinery which RSpec calls count as structure entries and which of
 * them it should descend into. Examples, example groups, shared example groups and before/after
 * hooks all count as structure calls.
 */
package org.jetbrains.plugins.ruby.testing.rspec.structure;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.structure.StructureCallNavigationOffsetProvider;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

final public class RSpecMethodNavigationOffsetProvider implements StructureCallNavigationOffsetProvider {
  @Override
  public boolean isStructureCall(RPossibleCall rCall) {
    return RSpecUtil.isExampleCall(rCall) ||
           RSpecUtil.isExampleGroupCall(rCall) ||
           RSpecUtil.isSharedExampleGroupCall(rCall) ||
           RSpecUtil.isExampleBeforeAfterCall(rCall);
  }

  /**
   * Only example groups and shared groups have their children processed, so examples and hooks
   * stay leaf entries.
   */
  @Override
  public boolean processChildren(RBlockCall rCall) {
    return RSpecUtil.isExampleGroupCall(rCall) || RSpecUtil.isSharedExampleGroupCall(rCall);
  }
}
