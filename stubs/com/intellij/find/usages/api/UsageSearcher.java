// Stand-in for the host platform: finds usages of search targets; registered under com.intellij.searcher.usageSearcher.
package com.intellij.find.usages.api;

public interface UsageSearcher {
  default java.util.Collection<? extends com.intellij.util.Query<? extends Usage>> collectSearchRequests(UsageSearchParameters parameters) {
    return java.util.List.of();
  }
}
