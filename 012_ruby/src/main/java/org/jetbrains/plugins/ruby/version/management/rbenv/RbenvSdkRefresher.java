/*
 * Finds Ruby interpreters installed through rbenv and their gemsets, turns each into an SDK
 * candidate, and keeps the IDE watching the directories involved. The rbenv root is computed once
 * per version manager executable and cached. Its "versions" directory is the installation root
 * that the base class scans. Each interpreter home yields one plain SDK info plus one per gemset
 * subdirectory, and after an SDK is created its home and gemsets folder become watch roots. When a
 * project opens, one VFS listener per Ruby module reacts to new or changed gemset config files: it
 * re-reads the gemsets, stores them in the module settings and refreshes gem libraries.
 */
package org.jetbrains.plugins.ruby.version.management.rbenv;

import com.google.common.annotations.VisibleForTesting;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.messages.MessageBusConnection;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.ui.RubySdkGemsetsSettings;
import org.jetbrains.plugins.ruby.gem.workspace.sync.RubySdkGemLibraryManager;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.RubyFileSystemUtil;
import org.jetbrains.plugins.ruby.ruby.run.RubyLocalRunner;
import org.jetbrains.plugins.ruby.utils.RubyPluginUtil;
import org.jetbrains.plugins.ruby.version.management.RubySdkInfo;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerSdkData;
import org.jetbrains.plugins.ruby.version.management.SdkRefresherVmBase;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetManager;

@VisibleForTesting
public final class RbenvSdkRefresher extends SdkRefresherVmBase {
  private static final Logger LOG = Logger.getInstance(RbenvSdkRefresher.class);

  // cache of computed rbenv roots per version manager executable path
  private static final Map<Path, String> ROOTS_MAP = new ConcurrentHashMap<>();

  public static @NotNull RbenvSdkRefresher getInstance() {
    return EP_NAME.findExtensionOrFail(RbenvSdkRefresher.class);
  }

  @Override
  protected void doAdditionalInitialization() {
    // Each child directory of an installation root is treated as a Ruby home, so only existing
    // homes get their gemsets folders watched here; homes created later are handled in
    // runPostCreateSdkAction.
    getInstallationsRoots()
      .stream()
      .flatMap(it -> Stream.of(it.getChildren()))
      .filter(VirtualFile::isDirectory)
      .forEach(this::addGemsetsToWatchRoots);
  }

  @Override
  public @NotNull RbenvVersionManagerHandler getVersionManagerHandler() {
    return RbenvVersionManagerHandler.getInstance();
  }

  /**
   * Adds a watch root only when a "gemsets" child exists and is a directory; otherwise it only
   * logs, so homes without gemsets are harmless.
   */
  private void addGemsetsToWatchRoots(@NotNull VirtualFile rubyHome) {
    final VirtualFile gemsetsDirectory = rubyHome.findChild("gemsets");
    if (gemsetsDirectory != null && gemsetsDirectory.isDirectory()) {
      addRootToWatch(gemsetsDirectory);
      return;
    }

    LOG.debug("No gemset directory for " + rubyHome);
  }

  @Override
  protected @NotNull List<String> getPossibleVersionManagersPaths() {
    return RbenvVersionManagerHandler.POSSIBLE_RBENV_PATHS;
  }

  @Override
  protected @NotNull Stream<? extends RubySdkInfo> getSdkInfosForInterpreterHome(@NotNull String versionManagerPathName,
                                                                                 @NotNull VirtualFile interpreterHome) {
    LOG.debug("Processing potential home " + interpreterHome);

    // The plain SDK info (null gemset) always comes first. For example, a home with gemsets/app
    // and gemsets/tools yields three infos: null, "app", "tools".
    Stream<RubySdkInfo> result = Stream.of(new RubySdkInfo(versionManagerPathName, interpreterHome, null));

    VirtualFile gemsetsDir = interpreterHome.findChild("gemsets");
    if (gemsetsDir != null) {
      myLog.debug("Got a gemset directory: " + gemsetsDir);

      // Directories that FileTypeManager marks as ignored are skipped, so they never become gemset
      // SDKs.
      result = Stream.concat(result, Stream.of(gemsetsDir.getChildren())
                                           .filter(it -> it.isDirectory() &&
                                                         !FileTypeManager.getInstance().isFileIgnored(it))
                                           .map(it -> {
                                                  myLog.debug("Found gemset: " + it);

                                                  return new RubySdkInfo(versionManagerPathName, interpreterHome, it.getName());
                                                }
                                           )
      );
    }

    return result;
  }

  @Override
  protected void runPostCreateSdkAction(@NotNull RubySdkInfo sdkInfo) {
    // A gemset SDK shares its interpreter home with the plain SDK, so only the plain one adds the
    // home as a watch root. The gemsets folder is checked in both cases.
    if (!RbenvGemsetManager.isGemsetSdk(sdkInfo)) {
      RubyFileSystemUtil.addRootToWatch(sdkInfo.getInterpreterHome().getPath(),
                                        false,
                                        RubyPluginUtil.getUnloadAwareDisposable());
    }

    addGemsetsToWatchRoots(sdkInfo.getInterpreterHome());
  }

  @Override
  public @Nullable String suggestSdkName(@NotNull String executablePath,
                                         @NotNull String distributionId,
                                         @NotNull RubyVersionManagerSdkData versionManagerSdkAdditionalData) {
    String baseName = super.suggestSdkName(executablePath, distributionId, versionManagerSdkAdditionalData);
    if (baseName == null) return null;

    // The cast requires rbenv SDK data; any other subtype would throw ClassCastException. With a
    // base name "ruby-3.2.0" and gemset "app", the result is "ruby-3.2.0 [app]".
    String gemset = ((RbenvSdkData)versionManagerSdkAdditionalData).getGemsetName();

    if (gemset == null || StringUtil.isEmpty(gemset))
      return baseName;
    return baseName + " [" + gemset + "]";
  }

  @Override
  public void onProjectOpened(@NotNull Project project) {
    RbenvGemsetManager.RBENV_PLUGIN_INSTALLED.drop();

    // The connection is tied to an unload-aware disposable for the project, so the listeners
    // subscribed below are removed along with it.
    MessageBusConnection projectConnection = project.getMessageBus().connect(RubyPluginUtil.getUnloadAwareDisposable(project));
    configureGemsetsAfterProjectOpened(project, projectConnection);
  }

  private static void configureGemsetsAfterProjectOpened(@NotNull Project project,
                                                         @NotNull MessageBusConnection projectConnection) {
    // Modules are read once when the project opens; a Ruby module added later gets no listener
    // from this method.
    final Module[] rubyModules = RModuleUtil.getInstance().getAllModulesWithRubySupport(project);

    for (Module module : rubyModules) {
      // Each module is passed to excludeLocalGemsets before its listener is subscribed.
      RbenvGemsetManager.excludeLocalGemsets(module);

      final RbenvGemsetsConfigFileListener gemsetsListener = new RbenvGemsetsConfigFileListener(module);

      projectConnection.subscribe(VirtualFileManager.VFS_CHANGES, gemsetsListener);
    }
  }

  /**
   * Bound to one module, so each Ruby module receives every VFS batch and checks the files against
   * its own gemset config.
   */
  private static class RbenvGemsetsConfigFileListener implements BulkFileListener {
    private final Module myModule;

    RbenvGemsetsConfigFileListener(@NotNull Module module) {
      myModule = module;
    }

    @Override
    public void after(@NotNull List<? extends @NotNull VFileEvent> events) {

      for (VFileEvent event : events) {
        // Only create and content-change events can produce a new or edited config; deletions,
        // moves and renames are ignored.
        if (event instanceof VFileCreateEvent ||
          event instanceof VFileContentChangeEvent) {
          applyGemsetConfigChanged(event);
        }
      }
    }

    private void applyGemsetConfigChanged(@NotNull VFileEvent event) {
      final Object requestor = event.getRequestor();
      // Events raised with the gemset manager's own requestor are skipped, so writes it makes do
      // not trigger another re-read.
      if (requestor == RbenvGemsetManager.RBENV_GEMSETS_CONFIG_REQUESTOR) {
        return;
      }

      if (event.getFile() == null) {
        return;
      }


      // Gemsets are stored per SDK home, so without a Ruby SDK on the module there is nothing to
      // update.
      final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(myModule);
      if (sdk == null) {
        return;
      }

      // here we update gemsets in module

      if (RbenvGemsetManager.isRbenvGemsetConfig(myModule, event.getFile())) {
        // The gemsets are read from the command line for this module and SDK. They are stored in
        // the map under the SDK home path, and the map is written back to settings before the
        // refresh, so gem libraries are rebuilt from the new values.
        final Collection<String> gemsets = RbenvGemsetManager.getCommandLineRbenvGemsets(myModule, sdk);
        final MultiMap<String, String> map =
          RubySdkGemsetsSettings.getInstance().getOrCreateModuleSdkGemsetsMap(myModule);
        map.put(sdk.getHomePath(), gemsets);
        RubySdkGemsetsSettings.getInstance().putModuleSdkGemsetsMap(myModule, map);

        RubySdkGemLibraryManager.getInstance().refresh();
      }
    }
  }

  @Override
  protected @NotNull List<String> getInstallationsRootsPathNames() {
    myLog.debug("Seeking for installation root");

    // When no version manager path is known, doIfNotNull yields null. Otherwise rbenv is queried
    // through the local runner at most once per path.
    final String rbenvRoot = ObjectUtils.doIfNotNull(getVersionManagerPath(),
                                         path -> ROOTS_MAP
                                           .computeIfAbsent(path, it ->
                                             StringUtil.notNullize(RbenvVersionManagerHandler.computeRootFor(it, RubyLocalRunner.getRunner(null)))
                                           )
    );

    // Both a missing path and a cached empty result end here, so the base class gets no roots to
    // scan.
    if (rbenvRoot == null || rbenvRoot.isEmpty()) {
      myLog.debug("Could not find rbenv root");
      return Collections.emptyList();
    }

    myLog.debug("Found root at " + rbenvRoot);

    // For example, a root of "/opt/rbenv" gives "/opt/rbenv/versions".
    return Collections.singletonList(Paths.get(rbenvRoot).resolve("versions").toString());
  }
}
