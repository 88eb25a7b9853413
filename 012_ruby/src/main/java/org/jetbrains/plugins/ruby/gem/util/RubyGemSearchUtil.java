/*
 * Shared gem ordering and lookup helpers. GEM_COMPARATOR sorts by name and then by descending
 * version, so "first" means newest. One lookup picks a match from a given collection. The others
 * return null for a null SDK, search the current rbenv gemset's SDKs when a module is given
 * (otherwise only the given SDK), and return the first gem the search service yields.
 */
package org.jetbrains.plugins.ruby.gem.util;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.VersionComparatorUtil;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetManager;

public final class RubyGemSearchUtil {
  /**
   * Versions are reversed so that, within one name, the newest sorts first.
   */
  public static final Comparator<GemInfo> GEM_COMPARATOR = Comparator
    .comparing(GemInfo::getName)
    .thenComparing(GemInfo::getVersion, VersionComparatorUtil.COMPARATOR.reversed());

  private RubyGemSearchUtil() { }

  /**
   * Find gem with maximal version
   */
  @Nullable
  public static GemInfo findGem(@NotNull Collection<? extends GemInfo> gems, @NotNull Predicate<GemInfo> predicate) {
    // Taking the minimum under the reversed-version comparator yields the highest version; for
    // example, between 1.2 and 2.0 of one name, 2.0 is returned. An empty match gives null.
    return gems.stream()
      .filter(predicate)
      .min(GEM_COMPARATOR)
      .orElse(null);
  }

  @Nullable
  public static GemInfo findGem(@Nullable com.intellij.openapi.module.Module module,
                                @Nullable Sdk sdk,
                                @NotNull String gemName) {
    // A null version leaves the version constraint to the search service.
    return findGem(module, sdk, gemName, null);
  }

  /**
   * Search among gems installed in passed sdk
   */
  @Nullable
  public static GemInfo findGem(@Nullable com.intellij.openapi.module.Module module,
                                @Nullable Sdk sdk,
                                @NotNull String gemName,
                                @Nullable String gemVersion) {
    if (sdk == null) return null;
    final List<Sdk> sdks = module != null
                           ? RbenvGemsetManager.getCurrentGemsetSdks(sdk, module)
                           : List.of(sdk);

    return ContainerUtil.getFirstItem(RubyGemSearchService.getInstance().findGems(sdks, gemName, gemVersion));
  }

  @Nullable
  public static GemInfo findGem(@Nullable com.intellij.openapi.module.Module module,
                                @Nullable Sdk sdk,
                                @NotNull GemDependency dependency) {
    if (sdk == null) {
      return null;
    }
    final List<Sdk> sdks = module != null
                           ? RbenvGemsetManager.getCurrentGemsetSdks(sdk, module)
                           : List.of(sdk);

    // The dependency's isSatisfied check is the filter, so both name and version constraints apply
    // together.
    return ContainerUtil.getFirstItem(RubyGemSearchService.getInstance().findGems(sdks, dependency::isSatisfied));
  }

  @Nullable
  public static GemInfo findGem(@Nullable com.intellij.openapi.module.Module module,
                                @Nullable Sdk sdk,
                                @NotNull Predicate<GemInfo> predicate) {
    if (sdk == null) {
      return null;
    }
    final List<Sdk> sdks = module != null
                           ? RbenvGemsetManager.getCurrentGemsetSdks(sdk, module)
                           : List.of(sdk);

    return ContainerUtil.getFirstItem(RubyGemSearchService.getInstance().findGems(sdks, predicate));
  }
}
