// Stand-in for the host platform: puts usages into groups in the find-usages view.
package com.intellij.usages.rules;

import com.intellij.usages.Usage;
import com.intellij.usages.UsageGroup;
import com.intellij.usages.UsageTarget;

import java.util.List;

public interface UsageGroupingRule {
  List<UsageGroup> getParentGroupsFor(Usage usage, UsageTarget[] targets);
}
