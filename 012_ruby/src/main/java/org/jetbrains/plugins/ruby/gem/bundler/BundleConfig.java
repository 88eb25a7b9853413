/*
 * Pairs one bundler config file with the directory that relative paths in it resolve against.
 * Parsed key/value pairs are not stored here: every read goes through BundleConfigDataService,
 * which caches them per file, so an instance reflects later edits to the file. Static factories
 * build either the config found at .bundle/config under a module root or the user-wide one under
 * the home directory. Both return null unless the two files are valid and the config passes
 * isConfig.
 */
package org.jetbrains.plugins.ruby.gem.bundler;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.OSAgnosticPathUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SystemProperties;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

@SuppressWarnings("PropertyKey")
public final class BundleConfig {
  public static final String CONFIG_FILE_NAME = "config";

  private static final String BUNDLE_CONFIG_RELATIVE_PATH = FileUtil.join(".bundle", CONFIG_FILE_NAME);
  private static final String BUNDLE_ENV_PREFIX = "BUNDLE_";
  static final String PATH_TO_USER_BUNDLE_FOLDER = FileUtil.join(SystemProperties.getUserHome(), ".bundle");
  static final String PATH_TO_USER_BUNDLE_CONFIG = FileUtil.join(PATH_TO_USER_BUNDLE_FOLDER, CONFIG_FILE_NAME);
  private static final String LOCAL_GEM_PREFIX_CANONICAL = "local.";
  /**
   * Parsed keys that start with this prefix name local gem overrides; getLocalGemsPathNamesMap
   * strips it off.
   */
  private static final String LOCAL_GEM_PREFIX_ENV = buildEnvKey(LOCAL_GEM_PREFIX_CANONICAL);

  @NotNull
  private final VirtualFile myConfigFile;
  @NotNull
  private final VirtualFile myRoot;

  private BundleConfig(@NotNull VirtualFile configFile, @NotNull VirtualFile root) {
    myConfigFile = configFile;
    myRoot = root;
  }

  @NotNull
  public VirtualFile getConfigFile() {
    return myConfigFile;
  }

  @NotNull
  public VirtualFile getRoot() {
    return myRoot;
  }

  @NotNull
  public Map<String, String> getValues() {
    return BundleConfigDataService.getInstance().getValues(myConfigFile);
  }

  @Contract("null->null")
  @Nullable
  public String getValue(@Nullable String key) {
    return getValues().get(key);
  }

  @NotNull
  public Map<String, String> getLocalGemsPathNamesMap() {
    // The map is created only on the first matching key, so a config without overrides returns the
    // shared empty map. Example: BUNDLE_LOCAL__RACK: /src/rack yields rack -> /src/rack.
    Ref<Map<String, String>> resultRef = Ref.create();
    getValues().forEach((key, val) -> {
      if (!StringUtil.startsWith(key, LOCAL_GEM_PREFIX_ENV)) return;

      if (resultRef.isNull()) {
        resultRef.set(new HashMap<>());
      }
      resultRef.get().put(StringUtil.toLowerCase(StringUtil.trimStart(key, LOCAL_GEM_PREFIX_ENV)), val);
    });

    return resultRef.isNull() ? Collections.emptyMap() : resultRef.get();
  }

  @Contract("null->null")
  @Nullable
  public String getPathValue(@Nullable String key) {
    // A leading user-home reference such as ~ is expanded; other relative paths stay as they are
    // and are resolved later against myRoot.
    return ObjectUtils.doIfNotNull(getValue(key), value -> OSAgnosticPathUtil.expandUserHome(value));
  }

  @Contract("null->null")
  @Nullable
  public VirtualFile getPathValueVirtualFile(@Nullable String key) {
    // Runs as a non-blocking read action but waits for its result. Absolute paths are looked up in
    // the local file system without a refresh, and other paths are looked up below myRoot; an
    // invalid or non-directory root gives null.
    return ReadAction.nonBlocking(() -> {
      if (!myRoot.isValid() || !myRoot.isDirectory() || key == null) return null;

      String pathName = getPathValue(key);
      if (StringUtil.isEmpty(pathName)) return null;

      return FileUtil.isAbsolute(pathName) ? VfsUtil.findFileByIoFile(new File(pathName), false) :
             myRoot.findFileByRelativePath(pathName);
    }).executeSynchronously();
  }
  @Nullable
  public VirtualFile getBundlePathVirtualFile() {
    return getPathValueVirtualFile("BUNDLE_PATH");
  }

  @Nullable
  public List<String> getBundleWithout() {
    // The value is a colon-separated group list, so development:test gives [development, test]; an
    // absent key gives null.
    return ObjectUtils.doIfNotNull(getValue("BUNDLE_WITHOUT"), value -> Arrays.asList(value.split(":")));
  }

  @SuppressWarnings("unused")
  @Nullable
  public VirtualFile getBundleGemfileVirtualFile() {
    return getPathValueVirtualFile("BUNDLE_GEMFILE");
  }

  @NotNull
  private static String buildEnvKey(@NotNull String canonicalKey) {
    // Dots become double underscores and the result is upper-cased in the default locale, so
    // local. becomes BUNDLE_LOCAL__.
    return BUNDLE_ENV_PREFIX + StringUtil.replace(canonicalKey, ".", "__").toUpperCase(Locale.getDefault());
  }

  @Contract("null, _ -> null; _, null -> null")
  @Nullable
  private static BundleConfig create(@Nullable VirtualFile configFile, @Nullable VirtualFile configRoot) {
    // The validity checks and isConfig are evaluated together inside one read action.
    return ReadAction.nonBlocking(() -> {
      if (configFile != null && configRoot != null && configRoot.isValid() && configFile.isValid() && isConfig(configFile))
        return new BundleConfig(configFile, configRoot);
      return null;
    }).executeSynchronously();
  }

  @Contract("null -> null")
  @Nullable
  static BundleConfig createConfig(@Nullable Module module) {
    if (module == null) return null;

    Ref<BundleConfig> configRef = Ref.create();
    // The callback stores create's result for the file it is given and returns false. If it is
    // called more than once, the last result is kept, and null is returned when no file is found.
    RModuleUtil.processFilesInModuleRoot(module, false, false, (file, root) -> {
      configRef.set(create(file, root));
      return false;
    }, BUNDLE_CONFIG_RELATIVE_PATH);
    return configRef.get();
  }

  @Contract("null -> null")
  @Nullable
  static BundleConfig createUserConfig(@Nullable Module module) {
    if (module == null) return null;

    VirtualFile[] roots = RModuleUtil.getContentRoots(module);
    // Relative paths in the user config resolve against the module's first content root, and a
    // module with no content roots gets no user config.
    return roots.length == 0 ? null : createUserConfig(roots[0]);
  }

  @Nullable
  private static BundleConfig createUserConfig(@NotNull VirtualFile configRoot) {
    return create(VfsUtil.findFileByIoFile(new File(PATH_TO_USER_BUNDLE_CONFIG), false), configRoot);
  }

  /**
   * A file qualifies only if it is not a directory, is named config, and BundlerUtil.isBundlerDir
   * accepts its parent; null gives false.
   */
  public static boolean isConfig(@Nullable VirtualFile file) {
    return file != null && !file.isDirectory() && CONFIG_FILE_NAME.equals(file.getName()) &&
           BundlerUtil.isBundlerDir(file.getParent());
  }
}
