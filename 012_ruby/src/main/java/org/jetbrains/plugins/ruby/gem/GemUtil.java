package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetManager;

/**
 * Where gems live: a gems root (such as ".../gems/3.1.0/gems") holds one directory per installed
 * gem, and its "specifications" sibling holds their gemspecs.
 */
public final class GemUtil {
  public static final String GEMS_FOLDER = "gems";
  public static final String SPECIFICATIONS_FOLDER = "specifications";
  public static final String GEMSPEC_EXTENSION = "gemspec";
  /**
   * Where Rails 2 applications keep their plugins.
   */
  private static final String RAILS_PLUGINS_PATH = "vendor/plugins";
  private static final String LIB_FOLDER = "lib";

  private GemUtil() {
  }

  /**
   * The "specifications" directory beside a gems root, or null.
   */
  public static @Nullable VirtualFile getSpecFolder(@Nullable VirtualFile gemsRoot) {
    // For example, .../gems/3.1.0/gems gives .../gems/3.1.0/specifications, but only when that is
    // a directory.
    VirtualFile parent = gemsRoot == null ? null : gemsRoot.getParent();
    VirtualFile specifications = parent == null ? null : parent.findChild(SPECIFICATIONS_FOLDER);
    return specifications != null && specifications.isDirectory() ? specifications : null;
  }

  public static boolean isGemsRootUrl(@Nullable String url) {
    // Accepts the URL with or without a trailing slash. Only the last segment is checked, so any
    // directory named gems counts.
    return url != null && (url.endsWith("/" + GEMS_FOLDER) || url.endsWith("/" + GEMS_FOLDER + "/"));
  }

  /**
   * The "lib" directories of the gems in a gems root.
   */
  public static @NotNull List<VirtualFile> getAllGemsLibUrls(@NotNull VirtualFile gemsRoot) {
    List<VirtualFile> result = new ArrayList<>();
    for (VirtualFile gem : gemsRoot.getChildren()) {
      // Plain files are skipped, and a gem without a lib directory adds nothing.
      VirtualFile lib = gem.isDirectory() ? gem.findChild(LIB_FOLDER) : null;
      if (lib != null && lib.isDirectory()) result.add(lib);
    }
    return result;
  }

  /** A file with the gemspec extension. */
  public static boolean isGemspecFile(@NotNull VirtualFile file) {
    return !file.isDirectory() && GEMSPEC_EXTENSION.equals(file.getExtension());
  }

  /**
   * The gemspec in the directory, or null.
   */
  public static @Nullable VirtualFile findGemspecFile(@Nullable VirtualFile dir) {
    if (dir == null || !dir.isDirectory()) return null;
    for (VirtualFile child : dir.getChildren()) {
      // Whichever gemspec getChildren lists first is returned when there are several.
      if (!child.isDirectory() && GEMSPEC_EXTENSION.equals(child.getExtension())) return child;
    }
    return null;
  }

  /**
   * The gemspec at the module's content roots, or null.
   */
  public static @Nullable VirtualFile findGemspecFile(@NotNull Module module) {
    // Content roots are tried in order, and the first one holding a gemspec wins.
    for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
      VirtualFile gemspec = findGemspecFile(root);
      if (gemspec != null) return gemspec;
    }
    return null;
  }

  /**
   * The gemspec of an installed gem: in its directory, else in the "specifications" directory of
   * its gems root, named after its directory.
   */
  public static @Nullable VirtualFile findGemspecFileInSpecOrCurrent(@NotNull VirtualFile gemDirectory) {
    VirtualFile gemspec = findGemspecFile(gemDirectory);
    if (gemspec != null) return gemspec;
    VirtualFile specFolder = getSpecFolder(gemDirectory.getParent());
    // For example, a gem directory rake-13.0.6 maps to specifications/rake-13.0.6.gemspec;
    // findChild gives null when that file is missing.
    return specFolder == null ? null : specFolder.findChild(gemDirectory.getName() + "." + GEMSPEC_EXTENSION);
  }

  /**
   * A module that is itself a gem: it has a gemspec.
   */
  public static boolean isGemModule(@NotNull Module module) {
    return findGemspecFile(module) != null;
  }

  /**
   * The URLs of the SDK's gems roots.
   */
  public static @NotNull Set<String> determineGemUrlsForSDK(@NotNull Sdk sdk) {
    RubySdkAdditionalData data = RubySdkAdditionalData.from(sdk);
    // A new set on every call, so callers may add to it; the SDK's root order is kept.
    return data == null ? new LinkedHashSet<>() : new LinkedHashSet<>(data.getGemsRootUrls());
  }

  /**
   * The gems roots of the SDK and, for an rbenv SDK, of its gemset SDKs.
   */
  public static @NotNull Set<String> determineGemUrlsForSdkConsideringRbenvGemsets(@NotNull Sdk sdk) {
    Set<String> result = determineGemUrlsForSDK(sdk);
    // Only a base rbenv SDK collects its gemsets' roots; a gemset SDK gives just its own.
    if (RbenvGemsetManager.isRbenvSdk(sdk) && !RbenvGemsetManager.isGemsetSdk(sdk)) {
      for (Sdk gemsetSdk : RbenvGemsetManager.getGemsetsSdk(sdk)) {
        result.addAll(determineGemUrlsForSDK(gemsetSdk));
      }
    }
    return result;
  }

  /**
   * The URL of a path gem: its path, resolved against the directory when relative.
   */
  public static @NotNull String getGemUrlFromPath(@NotNull String path, @Nullable VirtualFile relativeRoot) {
    // Only paths starting with "/" count as absolute here; such a path, or one with no base
    // directory, is taken as is.
    if (relativeRoot == null || path.startsWith("/")) return VfsUtilCore.pathToUrl(path);
    VirtualFile gemRoot = relativeRoot.findFileByRelativePath(path);
    // When nothing exists at the path, the URL comes from the plain join. For example, /app and
    // ../engine give /app/../engine, not normalized.
    return gemRoot != null ? gemRoot.getUrl() : VfsUtilCore.pathToUrl(relativeRoot.getPath() + "/" + path);
  }

  /**
   * The dependencies no gem the module uses with the SDK satisfies.
   */
  public static @NotNull Set<GemDependency> getMissingDependencies(@Nullable Sdk sdk,
                                                                   @NotNull Module module,
                                                                   @NotNull Collection<GemDependency> dependencies) {
    Set<GemDependency> missing = new LinkedHashSet<>();
    for (GemDependency dependency : dependencies) {
      // Path gems are never reported missing, since they are not looked up among installed gems.
      if (!dependency.isFromPath() && RubyGemSearchUtil.findGem(module, sdk, dependency) == null) missing.add(dependency);
    }
    return missing;
  }

  public static boolean isGemExecutableRubyScriptExists(@Nullable Module module, @Nullable Sdk sdk, @NotNull String gemName,
                                                        @NotNull String scriptName) {
    return RubyGemExecutionContext.getScriptPath(sdk, module, gemName, scriptName) != null;
  }

  /**
   * Whether the module uses one of the gems, or has one of the Rails plugins.
   */
  public static boolean isGemOrRailsPluginSupportEnabled(@NotNull Module module, String @NotNull [] gemNames,
                                                         String @NotNull [] pluginNames) {
    for (String gemName : gemNames) {
      // Looks only at the gems the module uses.
      if (RubyProjectGemSearchService.Companion.findGem(module, gemName) != null) return true;
    }
    return findRailsPlugin(module, pluginNames) != null;
  }

  /**
   * Like {@link #isGemOrRailsPluginSupportEnabled}, with the gems looked up among all the SDK's gems
   * rather than the ones the module uses.
   */
  public static boolean isGemOrRailsPluginSupportProbablyEnabled(@NotNull Module module, @NotNull Sdk sdk,
                                                                 String @NotNull [] gemNames, String @NotNull [] pluginNames) {
    for (String gemName : gemNames) {
      // A gem the SDK has counts even if the module does not use it.
      if (RubyGemSearchUtil.findGem(module, sdk, gemName) != null) return true;
    }
    return findRailsPlugin(module, pluginNames) != null;
  }

  /**
   * The "lib" directory of the gem the module uses, else of one of the Rails plugins.
   */
  public static @Nullable VirtualFile getGemOrRailsPluginLibDir(@NotNull Module module, @NotNull String gemName,
                                                                String @NotNull [] pluginNames) {
    GemInfo gem = RubyProjectGemSearchService.Companion.findGem(module, gemName);
    // Once the gem is found, its lib folder is returned as is and plugins are not tried.
    if (gem != null) return gem.getLibFolder();
    VirtualFile plugin = findRailsPlugin(module, pluginNames);
    VirtualFile lib = plugin == null ? null : plugin.findChild(LIB_FOLDER);
    return lib != null && lib.isDirectory() ? lib : null;
  }

  private static @Nullable VirtualFile findRailsPlugin(@NotNull Module module, String @NotNull [] pluginNames) {
    // Roots form the outer loop, so a plugin in an earlier root wins over a name listed earlier.
    for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
      VirtualFile plugins = root.findFileByRelativePath(RAILS_PLUGINS_PATH);
      if (plugins == null) continue;
      for (String pluginName : pluginNames) {
        VirtualFile plugin = plugins.findChild(pluginName);
        if (plugin != null && plugin.isDirectory()) return plugin;
      }
    }
    return null;
  }
}
