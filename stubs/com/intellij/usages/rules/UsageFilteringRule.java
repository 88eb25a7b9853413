// Stand-in for the host platform: hides usages from a usage view.
package com.intellij.usages.rules;

import com.intellij.usages.Usage;
import com.intellij.usages.UsageTarget;

public interface UsageFilteringRule {
  boolean isVisible(Usage usage, UsageTarget[] targets);

  UsageFilteringRule[] EMPTY_ARRAY = new UsageFilteringRule[0];
}
