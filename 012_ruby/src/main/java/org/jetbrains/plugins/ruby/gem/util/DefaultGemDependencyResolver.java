/*
 * Resolves every gem that a set of requirements needs, working through a breadth-first queue.
 * Requirements are first merged per gem name. Each one is then matched to a candidate gem, and
 * that gem's own dependencies are queued in turn. Candidates come from the base class's SDK gem
 * set, which is sorted so that, within one name, the newest satisfying version is found first.
 * Needing two versions of the same gem is logged, not rejected.
 */
package org.jetbrains.plugins.ruby.gem.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.containers.SortedList;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;

public class DefaultGemDependencyResolver extends GemDependencyResolver {
  private static final Logger LOG = Logger.getInstance(DefaultGemDependencyResolver.class);

  /**
   * The root gems become the candidate pool, which the base constructor sorts and extends with
   * gems built from path requirements.
   */
  public DefaultGemDependencyResolver(@NotNull Collection<GemInfo> rootGems, @NotNull Set<@NotNull GemDependency> additionalRequirements) {
    super(rootGems, additionalRequirements);
  }

  @Override
  protected void doResolve() {
    Map<String, GemInfo> requiredGems = new HashMap<>();
    List<GemInfo> result = new SortedList<>(RubyGemSearchUtil.GEM_COMPARATOR);
    Queue<GemDependency> queue = new LinkedList<>(mergeRequirements(myRequirements));

    while (!queue.isEmpty()) {
      GemDependency requirement = queue.poll();
      // Skipping requirements that a chosen gem already meets also stops dependency cycles from
      // queueing gems forever.
      if (ContainerUtil.exists(result, requirement::isSatisfied)) {
        continue;
      }

      GemInfo gem = findGemByDependency(mySdkGems, requirement, result);
      // A requirement that no gem satisfies is dropped without error, so the result may be
      // partial.
      if (gem != null) {
        result.add(gem);

        // Example: if rack 2.0 was chosen and a later gem requires rack 1.6, both versions stay in
        // the result and a warning is logged.
        GemInfo oldGem = requiredGems.put(gem.getName(), gem);
        if (oldGem != null && !gem.equals(oldGem)) {
          String msg = "Two different versions of gem is required (" + oldGem + ", " + gem + ") because of " + requirement;
          if (ApplicationManager.getApplication().isUnitTestMode()) {
            LOG.debug(msg);
          }
          else {
            LOG.warn(msg);
          }
        }

        queue.addAll(asRequirements(gem));
      }
    }
    // Setting isResolved makes later resolveDependencies calls reuse this immutable copy.
    myResolveResult = Set.copyOf(result);
    isResolved = true;
  }

  /**
   * For each name, a new requirement is skipped when an existing one canEat it, and any existing
   * ones it can eat are removed.
   */
  private static Collection<GemDependency> mergeRequirements(Set<GemDependency> requirements) {
    MultiMap<String, GemDependency> result = MultiMap.createSet();
    for (GemDependency requirement : requirements) {
      String name = requirement.getName();
      Collection<GemDependency> deps = result.get(name);
      boolean shouldAdd = true;
      if (!deps.isEmpty()) {
        // Loops over an array copy because entries are removed from deps inside the loop.
        for (GemDependency dep : deps.toArray(new GemDependency[0])) {
          if (dep.canEat(requirement)) {
            shouldAdd = false;
          }
          else if (requirement.canEat(dep)) {
            deps.remove(dep);
          }
        }
      }
      if (shouldAdd) {
        result.putValue(name, requirement);
      }
    }
    return result.values();
  }

  @Nullable
  private static GemInfo findGemByDependency(@NotNull Set<GemInfo> sdkGems,
                                             @NotNull GemDependency dependency,
                                             @NotNull List<GemInfo> addedGems) {
    GemInfo maxGem = ContainerUtil.find(addedGems, dependency::isSatisfied);
    return maxGem != null
           ? maxGem
           : ContainerUtil.find(sdkGems, dependency::isSatisfied);
  }
}
