// Stand-in for the host platform: a group of Run Anything items, and the matcher its items are matched by.
package com.intellij.ide.actions.runAnything.groups;

import com.intellij.psi.codeStyle.NameUtil;
import com.intellij.util.Function;

public abstract class RunAnythingGroup {
  public static final Function<String, NameUtil.MatcherBuilder> RUN_ANYTHING_MATCHER_BUILDER = pattern -> NameUtil.buildMatcher("*" + pattern);
}
