package org.jetbrains.plugins.ruby.version.management.rbenv.gemsets;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.util.ExecUtil;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.util.ClearableLazyValue;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.ui.RubySdkGemsetsSettings;
import org.jetbrains.plugins.ruby.remote.RubyRemoteInterpreterManager;
import org.jetbrains.plugins.ruby.gem.workspace.sync.RubySdkGemLibraryManager;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.version.management.RubySdkInfo;
import org.jetbrains.plugins.ruby.version.management.rbenv.RbenvSdkData;

/**
 * rbenv-gemset support: a module's ".rbenv-gemsets" file names the gemsets it uses, global ones
 * (installed under the interpreter's "gemsets" directory, each registered as its own SDK) and
 * local ones (names starting with ".", directories in the project); "-global" and other words
 * starting with "-" are options.
 */
public final class RbenvGemsetManager {
  private static final Logger LOG = Logger.getInstance(RbenvGemsetManager.class);

  public static final String RBENV_GEMSETS_FILE_NAME = ".rbenv-gemsets";
  private static final String GEMSETS_FOLDER_NAME = "gemsets";
  /**
   * Forward slashes only; paths are converted before the check.
   */
  private static final String RBENV_VERSIONS_PATH = "/.rbenv/versions/";
  private static final String RBENV_GEMSET_PLUGIN_PATH = ".rbenv/plugins/rbenv-gemset";

  /**
   * Marks the config writes made here, which the config watcher skips.
   */
  public static final Object RBENV_GEMSETS_CONFIG_REQUESTOR = new Object();

  /**
   * Whether the rbenv-gemset plugin is installed in the user's rbenv.
   */
  public static final ClearableLazyValue<Boolean> RBENV_PLUGIN_INSTALLED =
    ClearableLazyValue.create(() -> Files.isDirectory(Path.of(System.getProperty("user.home"), RBENV_GEMSET_PLUGIN_PATH)));

  private RbenvGemsetManager() {
  }

  public static boolean isRbenvSdk(@Nullable Sdk sdk) {
    return RbenvSdkData.from(sdk) != null;
  }

  /**
   * An rbenv SDK on this machine, not a remote one.
   */
  public static boolean isLocalRbenvSdk(@Nullable Sdk sdk) {
    return isRbenvSdk(sdk) && !RubyRemoteInterpreterManager.isRemoteSdk(sdk);
  }

  /**
   * An interpreter rbenv installed, such as "~/.rbenv/versions/3.2.2/bin/ruby".
   */
  public static boolean isRbenvSdkPath(@Nullable String interpreterPath) {
    return interpreterPath != null && interpreterPath.replace('\\', '/').contains(RBENV_VERSIONS_PATH);
  }

  public static boolean isGemsetSdk(@Nullable Sdk sdk) {
    return getRbenvGemset(sdk) != null;
  }

  public static boolean isGemsetSdk(@NotNull RubySdkInfo sdkInfo) {
    return sdkInfo.getGemSet() != null;
  }

  /**
   * The gemset of an rbenv gemset SDK, else null.
   */
  public static @Nullable String getRbenvGemset(@Nullable Sdk sdk) {
    RbenvSdkData data = RbenvSdkData.from(sdk);
    return data == null ? null : data.getGemsetName();
  }

  /**
   * The rbenv distribution of the SDK, such as "3.2.2".
   */
  public static @Nullable String getSdkVersion(@Nullable Sdk sdk) {
    RbenvSdkData data = RbenvSdkData.from(sdk);
    return data == null ? null : data.getDistributionId();
  }

  /**
   * A gemset SDK shares its root's interpreter home, so the root's distribution serves.
   */
  public static @Nullable String getGemsetSdkVersion(@Nullable Sdk rootSdk) {
    return getSdkVersion(rootSdk);
  }

  private static @NotNull List<Sdk> getSdksOfSameInterpreter(@NotNull Sdk sdk) {
    List<Sdk> result = new ArrayList<>();
    for (Sdk other : RubySdkUtil.getAllRubySdks()) {
      // The same interpreter means the same home path; the root SDK and its gemset SDKs all share
      // it.
      if (isRbenvSdk(other) && Objects.equals(other.getHomePath(), sdk.getHomePath())) result.add(other);
    }
    return result;
  }

  /**
   * The rbenv SDK without a gemset of the gemset SDK's interpreter.
   */
  public static @Nullable Sdk findRootRbenvSdk(@NotNull Sdk gemsetSdk) {
    for (Sdk sdk : getSdksOfSameInterpreter(gemsetSdk)) {
      // The first rbenv SDK of the home that has no gemset, in getAllRubySdks order.
      if (!isGemsetSdk(sdk)) return sdk;
    }
    return null;
  }

  /**
   * The SDK of the gemset of the SDK's interpreter, or null.
   */
  public static @Nullable Sdk getGemsetSdk(@NotNull Sdk sdk, @NotNull String gemset) {
    for (Sdk other : getSdksOfSameInterpreter(sdk)) {
      if (gemset.equals(getRbenvGemset(other))) return other;
    }
    return null;
  }

  /**
   * The gemset SDKs of the SDK's interpreter.
   */
  public static @NotNull List<Sdk> getGemsetsSdk(@NotNull Sdk sdk) {
    List<Sdk> result = new ArrayList<>();
    for (Sdk other : getSdksOfSameInterpreter(sdk)) {
      if (isGemsetSdk(other)) result.add(other);
    }
    return result;
  }

  public static boolean isGemsetOfSdk(@NotNull Sdk sdk, @NotNull Sdk gemsetSdk) {
    return isGemsetSdk(gemsetSdk) && isRbenvSdk(sdk) && Objects.equals(sdk.getHomePath(), gemsetSdk.getHomePath());
  }

  /**
   * The SDK with the SDKs of the module's current gemsets; an SDK that is not rbenv's alone.
   */
  public static @NotNull List<Sdk> getCurrentGemsetSdks(@NotNull Sdk sdk, @NotNull Module module) {
    if (!isRbenvSdk(sdk)) return List.of(sdk);
    List<Sdk> result = new ArrayList<>(List.of(sdk));
    for (String gemset : getCurrentGemsetsOnly(module)) {
      Sdk gemsetSdk = getGemsetSdk(sdk, gemset);
      // Skips the given SDK when it is itself the SDK of one of the gemsets.
      if (gemsetSdk != null && !result.contains(gemsetSdk)) result.add(gemsetSdk);
    }
    return result;
  }

  /**
   * The interpreter's "gemsets" directory, or null.
   */
  public static @Nullable VirtualFile getGemsetsFolder(@NotNull Sdk sdk) {
    String homePath = sdk.getHomePath();
    if (homePath == null) return null;
    // ".../versions/3.2.2/bin/ruby" goes up two levels to ".../versions/3.2.2", whose "gemsets"
    // directory holds the global gemsets. Shorter paths give null.
    Path interpreterHome = Path.of(homePath).getParent();
    interpreterHome = interpreterHome == null ? null : interpreterHome.getParent();
    if (interpreterHome == null) return null;
    return LocalFileSystem.getInstance().findFileByNioFile(interpreterHome.resolve(GEMSETS_FOLDER_NAME));
  }

  public static boolean hasGemset(@NotNull Sdk sdk, @NotNull String gemset) {
    VirtualFile folder = getGemsetsFolder(sdk);
    VirtualFile gemsetFolder = folder == null ? null : folder.findChild(gemset);
    return gemsetFolder != null && gemsetFolder.isDirectory();
  }

  public static void refreshGemsetFolder(@NotNull Sdk rootSdk, @NotNull String gemset) {
    VirtualFile folder = getGemsetsFolder(rootSdk);
    // Synchronous and recursive, so the gemsets created beforehand are visible when this returns.
    if (folder != null) VfsUtil.markDirtyAndRefresh(false, true, true, folder);
  }

  /**
   * Runs "rbenv gemset create version name"; a failure is logged (the caller, a background fix, refreshes the gemsets
   * folder either way).
   */
  public static void createGemset(@NotNull Sdk rootSdk, @NotNull Module module, @NotNull Project project,
                                  @NotNull String gemset, @Nullable String version) {
    RbenvSdkData data = RbenvSdkData.notNullFrom(rootSdk);
    String rbenv = data.getVersionManagerPath();
    // Falls back to "rbenv" on PATH when the data has no path. The version defaults to the SDK's
    // distribution.
    GeneralCommandLine commandLine = new GeneralCommandLine(rbenv == null ? "rbenv" : rbenv, "gemset", "create",
                                                            Objects.requireNonNullElse(version, data.getDistributionId()), gemset)
      .withWorkDirectory(project.getBasePath());
    try {
      var output = ExecUtil.execAndGetOutput(commandLine);
      // A nonzero exit is only logged, with stderr; nothing is thrown to the caller.
      if (output.getExitCode() != 0) {
        LOG.warn("Cannot create gemset " + gemset + ": " + output.getStderr());
      }
    }
    catch (ExecutionException e) {
      LOG.warn("Cannot create gemset " + gemset, e);
    }
  }

  /**
   * The module's ".rbenv-gemsets", at its first content root that has one.
   */
  public static @Nullable VirtualFile getConfigVirtualFile(@NotNull Module module) {
    // Content roots are tried in order; a directory with the file's name is skipped.
    for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
      VirtualFile config = root.findChild(RBENV_GEMSETS_FILE_NAME);
      if (config != null && !config.isDirectory()) return config;
    }
    return null;
  }

  public static boolean isRbenvGemsetConfig(@NotNull Module module, @NotNull VirtualFile file) {
    return file.equals(getConfigVirtualFile(module));
  }

  /**
   * The words of the module's ".rbenv-gemsets", options included, as rbenv reads them.
   */
  public static @NotNull List<String> getCommandLineRbenvGemsets(@NotNull Module module, @Nullable Sdk sdk) {
    VirtualFile config = getConfigVirtualFile(module);
    if (config == null) return List.of();
    String text = LoadTextUtil.loadText(config).toString().strip();
    // Any whitespace separates words: " .gems -global\n rails" gives [".gems", "-global",
    // "rails"]. An empty file gives an empty list.
    return text.isEmpty() ? List.of() : Arrays.asList(text.split("\\s+"));
  }

  /**
   * The gemsets the module's ".rbenv-gemsets" names, without options.
   */
  public static @NotNull List<String> getRbenvCurrentGemsets(@NotNull Module module) {
    List<String> result = new ArrayList<>();
    for (String word : getCommandLineRbenvGemsets(module, null)) {
      // Words starting with "-", such as "-global", are options rather than gemsets.
      if (!word.startsWith("-")) result.add(word);
    }
    return result;
  }

  public static @NotNull Set<String> getCurrentGemsetsOnly(@NotNull Module module) {
    // Drops repeated names and keeps the file's order.
    return new LinkedHashSet<>(getRbenvCurrentGemsets(module));
  }

  /**
   * The gemsets chosen for the module with the SDK in the IDE's settings.
   */
  public static @NotNull List<String> getRbenvConfiguredGemsets(@NotNull Module module, @NotNull Sdk sdk) {
    // Keyed by the SDK's home path and copied into a new list.
    return new ArrayList<>(RubySdkGemsetsSettings.getInstance().getOrCreateModuleSdkGemsetsMap(module).get(sdk.getHomePath()));
  }

  /**
   * Writes the gemsets into the module's ".rbenv-gemsets", made at its first content root when
   * missing; a file that cannot be written is logged.
   */
  public static void applyRbenvGemsetsToConfig(@NotNull Module module, @NotNull Collection<String> gemsets) {
    try {
      writeRbenvGemsetsConfig(module, gemsets);
    }
    catch (IOException e) {
      LOG.warn("Cannot write " + RBENV_GEMSETS_FILE_NAME + " of " + module.getName(), e);
    }
  }

  private static void writeRbenvGemsetsConfig(@NotNull Module module, @NotNull Collection<String> gemsets) throws IOException {
    // Creating and writing virtual files needs a write action.
    WriteAction.run(() -> {
      VirtualFile config = getConfigVirtualFile(module);
      if (config == null) {
        VirtualFile root = RModuleUtil.getInstance().getFirstContentRoot(module);
        // A module without content roots gets no file, and nothing is written.
        if (root == null) return;
        config = root.createChildData(RBENV_GEMSETS_CONFIG_REQUESTOR, RBENV_GEMSETS_FILE_NAME);
      }
      // Names are joined by single spaces on one line, replacing the whole content: ["rails",
      // ".gems"] gives "rails .gems".
      config.setBinaryContent(String.join(" ", gemsets).getBytes(StandardCharsets.UTF_8), -1, -1, RBENV_GEMSETS_CONFIG_REQUESTOR);
    });
  }

  public static void saveConfigFile(@NotNull Module module) {
    VirtualFile config = getConfigVirtualFile(module);
    Document document = config == null ? null : FileDocumentManager.getInstance().getDocument(config);
    // Writes unsaved editor changes to disk, only when a document is loaded for the file.
    if (document != null) FileDocumentManager.getInstance().saveDocument(document);
  }

  /**
   * The project directory of a local gemset (a name starting with "."), or null.
   */
  public static @Nullable VirtualFile getLocalGemsetFolder(@NotNull Module module, @NotNull String gemset) {
    for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
      // The gemset name is used as the directory name, so ".gems" is looked up directly under each
      // content root.
      VirtualFile folder = root.findChild(gemset);
      if (folder != null && folder.isDirectory()) return folder;
    }
    return null;
  }

  public static boolean hasLocalGemset(@NotNull Module module, @NotNull String gemset) {
    return getLocalGemsetFolder(module, gemset) != null;
  }

  /**
   * The directories of the module's current local gemsets.
   */
  public static @NotNull List<VirtualFile> getLocalGemsetFolders(@NotNull Module module, @Nullable Sdk sdk) {
    List<VirtualFile> result = new ArrayList<>();
    for (String gemset : getCurrentGemsetsOnly(module)) {
      // Only names starting with "." are local; the others are global gemsets under the
      // interpreter.
      if (!gemset.startsWith(".")) continue;
      VirtualFile folder = getLocalGemsetFolder(module, gemset);
      if (folder != null) result.add(folder);
    }
    return result;
  }

  public static @Nullable VirtualFile createLocalGemset(@NotNull Module module, @NotNull String gemset) {
    VirtualFile root = RModuleUtil.getInstance().getFirstContentRoot(module);
    if (root == null) return null;
    try {
      // Made in the first content root only, under a write action. An IOException is logged and
      // gives null.
      return WriteAction.compute(() -> root.createChildDirectory(RBENV_GEMSETS_CONFIG_REQUESTOR, gemset));
    }
    catch (IOException e) {
      LOG.warn("Cannot create local gemset " + gemset, e);
      return null;
    }
  }

  /**
   * Excludes the module's local gemset directories from its content, so their gems are not
   * indexed as project sources.
   */
  public static void excludeLocalGemsets(@NotNull Module module) {
    for (VirtualFile folder : getLocalGemsetFolders(module, null)) {
      excludeFolder(module, folder);
    }
  }

  public static void excludeAndUpdateLocalGemset(@NotNull Module module, @Nullable VirtualFile gemsetFolder) {
    if (gemsetFolder == null) return;
    excludeFolder(module, gemsetFolder);
    refreshAttachedGemsetSdks(module);
  }

  private static void excludeFolder(@NotNull Module module, @NotNull VirtualFile folder) {
    // The folder's parent is passed as the content root, which holds because local gemset folders
    // are found as direct children of a content root.
    ModuleRootModificationUtil.updateExcludedFolders(module, folder.getParent(), List.of(), List.of(folder.getUrl()));
  }

  /**
   * Reloads the gem libraries, so the module sees the gems of its gemsets.
   */
  public static void refreshAttachedGemsetSdks(@NotNull Module module) {
    RubySdkGemLibraryManager.getInstance().refresh();
  }
}
