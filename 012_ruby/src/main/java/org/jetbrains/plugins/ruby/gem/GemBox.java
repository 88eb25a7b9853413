/*
 * Describes one gem location for one SDK, identified by its URL, and lists the default gems that
 * ship with that Ruby. getDefaultGems resolves the root, then reads version-suffixed spec file
 * names from the "default" subfolder of the spec folder. It finds each gem's library file on the
 * SDK load path, mapped to local paths, and turns the pair into a GemInfo. Equality and hashing
 * use only the SDK and the URL.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.PathMappingSettings;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelService;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.ruby.sdk.RbConfig;
import org.jetbrains.plugins.ruby.ruby.sdk.implementation.RubyImplementationHandler;

public final class GemBox {

  /**
   * Appended to the gem name to build the summary of a default gem, for example "This json is
   * bundled with Ruby".
   */
  static final String DEFAULT_GEM_SUMMARY_SUFFIX = " is bundled with Ruby";

  private final static Logger LOG = Logger.getInstance(GemBox.class);

  /**
   * In unit-test mode getRoot skips the VFS refresh unless this flag is set through
   * enforceRefreshInTests.
   */
  private static boolean ourForceRefreshInTests = false;

  @NotNull private final Sdk mySdk;

  @NotNull private final String myGemUrl;

  public GemBox(@NotNull Sdk sdk, @NotNull String gemUrl) {
    mySdk = sdk;
    myGemUrl = gemUrl;
  }

  @NotNull
  public static String getDefaultGemName(@NotNull final VirtualFile gemFile) {
    // For "json-2.3.0.gemspec" the name without extension is "json-2.3.0". The last hyphen is at
    // index 4, so the name is "json" and the version is "2.3.0". For "test-unit" the tail "unit"
    // has no digit, so the whole string is the name.
    final String nameWithoutExtension = gemFile.getNameWithoutExtension();
    final int idx = nameWithoutExtension.lastIndexOf("-");
    return hasVersion(idx, nameWithoutExtension) ? nameWithoutExtension.substring(0, idx) : nameWithoutExtension;
  }

  @Nullable
  public static String getDefaultGemVersion(@NotNull final VirtualFile gemFile) {
    final String nameWithoutExtension = gemFile.getNameWithoutExtension();
    final int idx = nameWithoutExtension.lastIndexOf("-");
    return hasVersion(idx, nameWithoutExtension) ? nameWithoutExtension.substring(idx + 1) : null;
  }

  /**
   * A tail after the last hyphen counts as a version only if it holds at least one digit, which
   * keeps hyphenated names such as "test-unit" whole.
   */
  private static boolean hasVersion(final int idx, final String name) {
    return idx >= 0 && StringUtil.containsAnyChar(name.substring(idx + 1), "0123456789");
  }

  public String getUrl() {
    return myGemUrl;
  }

  public @NotNull List<GemInfo> getDefaultGems() {
    VirtualFile root = getRoot();
    if (root == null) return Collections.emptyList();
    Map<String, GemInfo> defaults = new HashMap<>();
    addDefaultGems(root, defaults);
    // The result is an immutable copy in HashMap order, so callers get no stable ordering. A
    // missing root gives an empty list.
    return List.copyOf(defaults.values());
  }

  private void addDefaultGems(@NotNull VirtualFile gemBoxRoot,
                              @NotNull Map<String, GemInfo> gemsMap) {
    debug("Looking for default gems in ", myGemUrl, " for ", mySdk);
    final LanguageLevel languageLevel = RubyLanguageLevelService.getEffectiveLanguageLevel(mySdk);
    // Below Ruby 2.0 the map is left untouched.
    if (languageLevel.isLessThan(LanguageLevel.RUBY20)) {
      debug("Too low language level: ", languageLevel);
      return; // default gems introduced in Ruby 2.0.0
    }
    final VirtualFile specFolder = GemUtil.getSpecFolder(gemBoxRoot);
    if (null == specFolder) {
      debug("No spec folder for ", gemBoxRoot);
      return;
    }
    VirtualFile defaultSpecsFolder = specFolder.findChild("default");
    if (null == defaultSpecsFolder || !defaultSpecsFolder.isDirectory()) {
      debug("No default subfolder in specs root: ", specFolder);
      return;
    }
    RbConfig config = RbConfig.from(mySdk);
    if (config == null) {
      LOG.warn("Sdk without RbConfig " + mySdk);
      return;
    }
    // Load path entries are SDK-side paths. They are converted to local paths, and any that do not
    // resolve to a VirtualFile are dropped.
    PathMappingSettings mappings = RubyRunner.notNullFrom(mySdk).addDefaultMappings(null);
    List<@NotNull String> loadpath = RubyImplementationHandler.notNullFrom(mySdk).getLoadPath();
    List<VirtualFile> loadPaths = loadpath.stream()
      .map(p -> {
        File file = new File(mappings.convertToLocal(p));
        return VfsUtil.findFileByIoFile(file, false);
      })
      .filter(Objects::nonNull)
      .toList();
    if (loadPaths.isEmpty()) {
      LOG.warn("Empty loadpath in " + mySdk);
      return;
    }

    debug("Processing default specs folder: ", defaultSpecsFolder);
    debug("Loadpaths for: ", mySdk, "; ", loadPaths);
    for (VirtualFile file : defaultSpecsFolder.getChildren()) {
      String defaultGemName = getDefaultGemName(file);
      // test-unit is skipped, and so is any spec whose file name carries no version.
      if ("test-unit".equals(defaultGemName)) continue;
      String defaultGemVersion = getDefaultGemVersion(file);
      if (defaultGemVersion == null) continue;
      GemSpecContext context = new GemSpecContext();
      context.putData(GemsSpecKeys.NAME, defaultGemName);
      context.putData(GemsSpecKeys.VERSION, defaultGemVersion);
      context.putData(GemsSpecKeys.SUMMARY, "This " + defaultGemName + DEFAULT_GEM_SUMMARY_SUFFIX);
      context.putData(GemsSpecKeys.SDK, mySdk);
      context.putData(GemsSpecKeys.FROM_PATH, false);
      VirtualFile mainFile = null;
      // Hyphens in the gem name become path separators, so "net-http" is looked up as "net/http".
      String relativePath = FileUtil.toSystemIndependentName(FileUtil.join(defaultGemName.split("-")));
      // The first load path that contains the relative path wins, so load path order decides which
      // file is used.
      for (VirtualFile loadPath : loadPaths) {
        mainFile = loadPath.findFileByRelativePath(relativePath);
        if (mainFile != null) break;
      }
      if (mainFile == null) {
        debug("Unable to find a library file for gem ", defaultGemName, " relative path ", relativePath);
        continue;
      }
      GemInfo gemInfo = GemInfo.create(context, mainFile.getUrl(), null);
      if (gemInfo == null) {
        debug("Could not create a geminfo for ", context, " and ", mainFile);
        continue;
      }
      // Entries are keyed by the GemInfo URL, so a later spec that resolves to the same URL
      // replaces the earlier one.
      gemsMap.put(gemInfo.getUrl(), gemInfo);
      debug("Found gem ", gemInfo, " in ", mainFile);
    }
  }

  @Nullable
  public VirtualFile getRoot() {
    // Outside tests, or when refresh is forced, the URL is refreshed before lookup so that newly
    // created folders are found.
    final VirtualFile rubyGemBox = (!ourForceRefreshInTests && ApplicationManager.getApplication().isUnitTestMode()) ?
                 VirtualFileManager.getInstance().findFileByUrl(myGemUrl) :
                 VirtualFileManager.getInstance().refreshAndFindFileByUrl(myGemUrl);

    // A root that is found but no longer valid is treated as absent.
    return rubyGemBox != null && rubyGemBox.isValid() ? rubyGemBox : null;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    GemBox gemBox = (GemBox)o;

    if (!mySdk.equals(gemBox.mySdk)) return false;
    if (!myGemUrl.equals(gemBox.myGemUrl)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = mySdk.hashCode();
    result = 31 * result + myGemUrl.hashCode();
    return result;
  }

  @TestOnly
  public static void enforceRefreshInTests(boolean flag) {
    ourForceRefreshInTests = flag;
  }

  @Override
  public @NotNull String toString() {
    return "GemBox{" + "mySdk=%s".formatted(mySdk) + ", myGemUrl='%s'}".formatted(myGemUrl);
  }

  private static void debug(@NotNull String message, Object @NotNull ... args) {
    // In tests the message goes to trace level only when trace is enabled. Otherwise args go to
    // the logger's debug call.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      if (LOG.isTraceEnabled()) {
        LOG.trace(message.formatted(args));
      }
    } else {
      LOG.debug(message, args);
    }
  }
}
