package org.jetbrains.plugins.ruby.rails.facet;

import com.intellij.facet.Facet;
import com.intellij.facet.FacetManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.configuration.BaseRailsFacetConfiguration;
import org.jetbrains.plugins.ruby.rails.facet.configuration.StandardRailsPaths;

/**
 * Answers whether a module is a Rails application and where its application root is, from the configuration of its
 * Rails facet.
 */
public final class RailsFacetUtil {
  private RailsFacetUtil() {
  }

  /**
   * The configuration of the module's Rails facet, or null when the module has none (or is gone).
   */
  @Nullable
  public static BaseRailsFacetConfiguration getRailsFacetConfiguration(@Nullable Module module) {
    // A disposed module is not asked for its facet manager.
    if (module == null || module.isDisposed()) return null;
    final FacetManager facetManager = FacetManager.getInstance(module);
    if (facetManager == null) return null;
    for (Facet<?> facet : facetManager.getAllFacets()) {
      // The first facet with a Rails configuration wins, in the order the facet manager lists
      // them.
      if (facet.getConfiguration() instanceof BaseRailsFacetConfiguration configuration) return configuration;
    }
    return null;
  }

  /**
   * A module supports Rails when it has a Rails facet whose configuration is set up.
   */
  @Contract("null -> false")
  public static boolean hasRailsSupport(@Nullable Module module) {
    // A Rails facet without an application root yet counts as no Rails support.
    final BaseRailsFacetConfiguration configuration = getRailsFacetConfiguration(module);
    return configuration != null && configuration.isInitialized();
  }

  @Nullable
  public static String getRailsAppHomeDirUrl(@Nullable Module module) {
    final BaseRailsFacetConfiguration configuration = getRailsFacetConfiguration(module);
    // Null rather than the URL of an empty root while the configuration has no root yet.
    return configuration != null && configuration.isInitialized() ? configuration.getRailsApplicationRootUrl() : null;
  }

  @Nullable
  public static String getRailsAppHomeDirPath(@Nullable Module module) {
    final BaseRailsFacetConfiguration configuration = getRailsFacetConfiguration(module);
    // Null rather than "" while the configuration has no root yet.
    return configuration != null && configuration.isInitialized() ? configuration.getRailsApplicationRootPath() : null;
  }

  @Nullable
  public static VirtualFile getRailsAppHomeDir(@Nullable Module module) {
    final String url = getRailsAppHomeDirUrl(module);
    // Null also when the URL points to no existing file.
    return url == null ? null : VirtualFileManager.getInstance().findFileByUrl(url);
  }

  @Nullable
  public static StandardRailsPaths getRailsAppStaticPaths(@Nullable Module module) {
    final BaseRailsFacetConfiguration configuration = getRailsFacetConfiguration(module);
    // Null while uninitialized, so no paths are built from an empty root.
    return configuration != null && configuration.isInitialized() ? configuration.getStaticPaths() : null;
  }
}
