/*
 * Parses a module's Gemfile.lock into a map from gem name to GemDependency, one instance per
 * module as a module service. isLocked and getDependency reload the map lazily when the lockfile
 * is missing, invalid, replaced or has a new timestamp. getDependencies returns the last loaded
 * map without reloading. A background VFS listener watches Bundler config files and `.bundle`
 * directories; on a change it queues a config service update and resets the stored timestamp so
 * the next check re-reads the lockfile.
 */
package org.jetbrains.plugins.ruby.gem.bundler;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListenerBackgroundable;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.SmartList;
import com.intellij.util.messages.MessageBusConnection;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.util.StreamUtil;

public final class BundlerGitLockReader implements Disposable {

  private static final Logger LOG = Logger.getInstance(BundlerGitLockReader.class);
  /**
   * Null until the first reload; gem name to its locked dependency.
   */
  private Map<String, @NotNull GemDependency> myGemToDep;
  private VirtualFile myLockFile;
  /**
   * -1 means not loaded; because the listener resets it, the timestamp comparison fails and a
   * reload is forced.
   */
  private long myTimestamp = -1;

  private final Module myModule;

  public BundlerGitLockReader(Module module) {
    myModule = module;
    // The connection is tied to this disposable, so the subscription ends when the service is
    // disposed.
    MessageBusConnection connection = ApplicationManager.getApplication().getMessageBus().connect(this);
    connection.subscribe(VirtualFileManager.VFS_CHANGES_BG, new BulkFileListenerBackgroundable() {
      @Override
      public void after(final @NotNull List<? extends @NotNull VFileEvent> events) {
        // A changed bundle config refreshes the config service and forces the lockfile to be re-read
        if (isBundleConfigDirUpdated(events) || isBundleConfigFileUpdated(events)) {
          BundleConfigServiceImpl.getInstance(myModule.getProject()).queueUpdate();
          myTimestamp = -1;
        }
      }

      // For created, moved or deleted files, a `.bundle` directory is looked at through its
      // children and any other file is tested directly.
      private static boolean isBundleConfigDirUpdated(final @NotNull List<? extends @NotNull VFileEvent> events) {
        return events.stream()
          .mapMulti(StreamUtil.select(VFileCreateEvent.class, VFileMoveEvent.class, VFileDeleteEvent.class))
          .map(VFileEvent::getFile)
          .filter(Objects::nonNull)
          .flatMap(vFile -> vFile.isDirectory() && vFile.getName().equals(".bundle") ? Arrays.stream(vFile.getChildren()) : Stream.of(vFile))
          .anyMatch(BundleConfig::isConfig);
      }

      // Content changes count here, while creation is caught by the directory check above.
      private static boolean isBundleConfigFileUpdated(final @NotNull List<? extends @NotNull VFileEvent> events) {
        return events.stream()
          .mapMulti(StreamUtil.select(VFileContentChangeEvent.class, VFileMoveEvent.class, VFileDeleteEvent.class))
          .map(VFileEvent::getFile)
          .filter(Objects::nonNull)
          .anyMatch(BundleConfig::isConfig);
      }
    });
  }

  /**
   * The map is empty until isLocked or getDependency has triggered a load; this method does not
   * load it.
   */
  public Map<String, @NotNull GemDependency> getDependencies() {
    return myGemToDep == null ? Collections.emptyMap() : Collections.unmodifiableMap(myGemToDep);
  }

  @Override
  public void dispose() {

  }

  public static BundlerGitLockReader getInstance(@NotNull Module module) {
    return module.getService(BundlerGitLockReader.class);
  }

  /**
   * Returns null when the lockfile has no spec with that name, or when there is no lockfile.
   */
  public @Nullable GemDependency getDependency(String dependency) {
    checkReload();
    return myGemToDep.get(dependency);
  }

  public boolean isLocked() {
    checkReload();
    return myLockFile != null;
  }

  private void checkReload() {
    ReadAction.run(() -> {
      // Runs under a read lock so that the VFS checks and the lockfile parsing in reload see a
      // consistent file state.
      if (myGemToDep == null || (myLockFile == null) || (!myLockFile.isValid()) || (myLockFile.getTimeStamp() != myTimestamp))
        myGemToDep = reload();
    });
  }

  private @NotNull Map<String, @NotNull GemDependency> reload() {
    myLockFile = BundlerUtil.getGemfileLock(myModule);
    // The timestamp is recorded before the validity check, so an invalid file is still compared
    // against it next time.
    myTimestamp = myLockFile != null ? myLockFile.getTimeStamp() : -1L;
    if ((myLockFile == null) || (!myLockFile.isValid()))
      return Collections.emptyMap();

    // A null result means the lockfile could not be parsed; an empty map is returned, and because
    // the timestamp is stored the same contents are not parsed again.
    GemfileLock lockFile = GemfileLock.Companion.from(myLockFile);
    if (lockFile == null) {
      LOG.warn("Unable to parse the lockfile: " + myLockFile);
      return Collections.emptyMap();
    }

    return buildDependenciesMap(lockFile, myLockFile.getParent());
  }

  @ApiStatus.Internal
  public static @NotNull Map<String, @NotNull GemDependency> buildDependenciesMap(@NotNull GemfileLock lockFile,
                                                                                  @Nullable VirtualFile relativeRoot) {
    Map<String, @NotNull GemDependency> result = new HashMap<>();

    // Every dependency gets the same platform list derived from the lockfile's PLATFORMS.
    final String[] platformsArray = computePlatformsArrays(lockFile);
    for (GemfileLock.SpecSection specSection : lockFile.getSpecSections()) {
      String ref = null;
      boolean inGit = false;
      // Git sections carry a short revision; path sections get a URL resolved relative to the
      // lockfile's directory.
      if (specSection instanceof GemfileLock.GitSection gitSection) {
        ref = gitSection.getShortRevision();
        inGit = true;
      }

      String url = null;
      boolean inPath = false;
      if (specSection instanceof GemfileLock.PathSection) {
        inPath = true;
        url = GemUtil.getGemUrlFromPath(specSection.getRemote(), relativeRoot);
      }

      for (GemfileLock.GemSpec gemSpec : specSection.getSpecs()) {
        String version = gemSpec.getVersion();
        // Specs without a version cannot be pinned and are skipped.
        if (version == null)
          continue;
        GemDependency dependency =
          GemDependency.create(gemSpec.getName(), new String[]{version}, url, null, inGit, ref, true, inPath, platformsArray, null);
        // A gem listed in several sections keeps the entry from the last section processed.
        if (dependency != null)
          result.put(gemSpec.getName(), dependency);
      }
    }

    String bundledWith = lockFile.getBundledWith();
    if (bundledWith != null) {
      // bundler is pinned exactly, e.g. BUNDLED WITH 2.4.10 becomes "=2.4.10", and this replaces
      // any bundler spec taken from the sections.
      GemDependency bundlerDependency = GemDependency.create("bundler", "=" + bundledWith);
      if (bundlerDependency == null) {
        LOG.error("Unable to create a bundler dependency from: " + bundledWith);
      }
      else {
        result.put("bundler", bundlerDependency);
      }
    }
      return result;
  }

  /**
   * Each platform is reduced to "java" or "ruby" by substring, stopping at the first one that
   * matches neither; e.g. ["universal-java-17", "x86_64-linux", "ruby"] gives ["java"].
   */
  private static String @NotNull [] computePlatformsArrays(@NotNull GemfileLock lockFile) {
    List<String> platforms = null;
    for (String platform : lockFile.getPlatforms()) {
      if (platforms == null) {
        platforms = new SmartList<>();
      }
      if (platform.contains("java")) {
        platforms.add("java");
      }
      else if (platform.contains("ruby")) {
        platforms.add("ruby");
      }
      else break;
    }
    return ArrayUtilRt.toStringArray(platforms);
  }
}
