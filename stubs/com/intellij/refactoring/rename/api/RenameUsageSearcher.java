// Stand-in for the host platform: finds the usages a rename updates; registered under com.intellij.searcher.renameUsageSearcher.
package com.intellij.refactoring.rename.api;

import com.intellij.util.Query;

import java.util.Collection;

public interface RenameUsageSearcher {
  Collection<? extends Query<? extends RenameUsage>> collectSearchRequests(RenameUsageSearchParameters parameters);
}
