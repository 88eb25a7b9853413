/*
 * Tells structure-view navigation which Ruby calls are Shoulda structure entries by delegating to
 * ShouldaUtil's example and group checks.
 */
package org.jetbrains.plugins.ruby.testing.shoulda;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.structure.StructureCallNavigationOffsetProvider;

public final class ShouldaNavigationOffsetProvider implements StructureCallNavigationOffsetProvider {
  @Override
  public boolean isStructureCall(final RPossibleCall rCall) {
    return ShouldaUtil.isExampleCall(rCall) || ShouldaUtil.isExampleGroupCall(rCall);
  }

  @Override
  public boolean processChildren(final RBlockCall rCall) {
    // Only context groups are descended into; example calls stay leaves.
    return ShouldaUtil.isExampleGroupCall(rCall);
  }
}
