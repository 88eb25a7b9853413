// Stand-in for the host platform: gives the find-usages view a rule that groups usages by the file's structure.
package com.intellij.usages.impl;

import com.intellij.openapi.project.Project;
import com.intellij.usages.rules.UsageGroupingRule;

public interface FileStructureGroupRuleProvider {
  UsageGroupingRule getUsageGroupingRule(Project project);
}
