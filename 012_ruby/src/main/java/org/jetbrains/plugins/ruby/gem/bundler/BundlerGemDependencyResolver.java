/*
 * Resolves a module's gem requirements against the SDK gems, skipping requirements the module
 * satisfies as local project dependencies. Each remaining requirement takes the first SDK gem that
 * satisfies it; requirements with no match contribute nothing.
 */
package org.jetbrains.plugins.ruby.gem.bundler;

import com.intellij.openapi.module.Module;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.GemDependencyResolver;

public class BundlerGemDependencyResolver extends GemDependencyResolver {
  private final @NotNull Module myModule;

  public BundlerGemDependencyResolver(@NotNull Module module,
                                      @NotNull Collection<GemInfo> rootGems,
                                      @NotNull Set<@NotNull GemDependency> additionalRequirements) {
    super(rootGems, additionalRequirements);
    myModule = module;
  }

  @Override
  protected void doResolve() {
    Set<GemInfo> result = new HashSet<>();
    // myRequirements and mySdkGems are inherited fields.
    for (GemDependency requirement : myRequirements) {
      if (requirement.isLocalProjectDependency(myModule)) {
        continue;
      }
      // Takes the first satisfying gem in mySdkGems order; later matches are ignored.
      GemInfo gem = ContainerUtil.find(mySdkGems, requirement::isSatisfied);
      if (gem != null) {
        result.add(gem);
      }
    }
    // The result is a set, so a gem matched by several requirements appears once.
    myResolveResult = result;
    isResolved = true;
  }
}
