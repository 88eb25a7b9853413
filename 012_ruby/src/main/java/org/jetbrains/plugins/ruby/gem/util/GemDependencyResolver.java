/*
 * Base for lazy dependency resolvers. The constructor fixes a sorted candidate pool and the root
 * requirements. resolveDependencies runs the subclass's doResolve once, then returns its stored
 * result.
 */
package org.jetbrains.plugins.ruby.gem.util;

import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemManager;

public abstract class GemDependencyResolver {
  protected final Set<GemInfo> mySdkGems;
  protected final Set<GemDependency> myRequirements;

  protected boolean isResolved;
  protected Set<GemInfo> myResolveResult;

  public GemDependencyResolver(@NotNull Collection<? extends GemInfo> sdkGems,
                               @NotNull Set<@NotNull GemDependency> additionalRequirements) {
    List<GemInfo> additionalGems = GemManager.buildGemsFromPathRequirements(additionalRequirements);
    // The LinkedHashSet keeps the GEM_COMPARATOR order (name, then newest version first), which
    // subclasses rely on when taking the first match.
    mySdkGems = new LinkedHashSet<>(ContainerUtil.sorted(ContainerUtil.concat(sdkGems, additionalGems), RubyGemSearchUtil.GEM_COMPARATOR));
    // Set.copyOf makes an immutable snapshot and throws on null elements.
    myRequirements = Set.copyOf(additionalRequirements);
  }

  @NotNull
  public Set<GemInfo> resolveDependencies() {
    update();

    // If a subclass never set a result, callers get an empty set; otherwise they get a read-only
    // view.
    return myResolveResult != null
           ? Collections.unmodifiableSet(myResolveResult)
           : Collections.emptySet();
  }

  protected abstract void doResolve();

  private void update() {
    if (!isResolved) {
      doResolve();
    }
  }

  @NotNull
  protected static List<GemDependency> asRequirements(@NotNull GemInfo gem) {
    //noinspection UnnecessaryLocalVariable
    List<GemDependency> list = Arrays.asList(gem.getDependencies());
    // Arrays.asList gives a fixed-size list backed by the gem's dependency array.
    return list;
  }
}
