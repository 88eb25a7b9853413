/*
 * Keeps the IDE's local Ruby SDKs in step with the interpreters a version manager has installed on
 * disk. Initialization refreshes the roots, then gives each installation root a watcher and a file
 * listener, so a direct child being created or deleted starts an asynchronous refresh. A refresh
 * turns each subdirectory of the installation roots into SDK infos. It then removes managed SDKs
 * that no info matches and creates SDKs for infos not yet registered, matching on SDK type, home
 * executable and version-manager data. The version manager is located by trying a user-chosen
 * path, then paths stored in existing SDKs, then subclass candidates, then PATH, and the first
 * candidate that resolves to an existing real path wins.
 */
package org.jetbrains.plugins.ruby.version.management;

import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.OSAgnosticPathUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.newvfs.RefreshQueue;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.remote.RubyRemoteInterpreterManager;
import org.jetbrains.plugins.ruby.ruby.RubyFileSystemUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.utils.RubyPluginUtil;

/**
 * Base SDK refresher for Ruby version managers
 */
@SuppressWarnings("UnstableApiUsage")
public abstract class SdkRefresherVmBase extends AbstractSdkRefresher {
  /**
   * Roots that already have a watcher and listener. The set is only touched inside the
   * synchronized addRootToWatch, so each root is registered at most once even when initialization
   * runs again.
   */
  private final Set<VirtualFile> myWatchedRoots = new HashSet<>();
  /**
   * Null until addCustomPathAndRefresh sets it. When set, it is the first candidate tried by
   * getVersionManagerPath.
   */
  @Nullable private String myUserDefinedPath = null;

  @Override
  public final boolean isManagedSdk(@Nullable Sdk sdk) {
    // The handlers are compared by identity, and remote SDKs are excluded even when they carry
    // this handler.
    return RubyVersionManagerHandler.from(sdk) == getVersionManagerHandler() && !RubyRemoteInterpreterManager.isRemoteSdk(sdk);
  }

  @Override
  protected final void doInitialize() {
    // Synchronous, non-recursive refresh that reloads children, so the children read later by
    // getSdkInfos match the disk before watching starts.
    VfsUtil.markDirtyAndRefresh(false, false, true, getRootsToRefresh().toArray(VirtualFile.EMPTY_ARRAY));
    getInstallationsRoots().forEach(this::addRootToWatch);
    doAdditionalInitialization();
  }

  protected final synchronized void addRootToWatch(@NotNull VirtualFile root) {
    // add returns false for a root already in the set, which skips registering a second watcher
    // and listener.
    if (myWatchedRoots.add(root)) {
      myLog.debug("Setting watcher and listener to " + root);
      // The watch request and the listener share the plugin's unload-aware disposable, so both are
      // dropped together.
      Disposable disposable = RubyPluginUtil.getUnloadAwareDisposable();
      RubyFileSystemUtil.addRootToWatch(root.getPath(), false, disposable);
      LocalFileSystem.getInstance().addVirtualFileListener(new SdkRootsListener(root), disposable);
    }
  }

  /**
   * Hook that runs after all installation roots are watched; it is empty by default.
   */
  protected void doAdditionalInitialization() {}

  @NotNull
  protected Set<? extends RubySdkInfo> getSdkInfos() {
    Path versionManagerPath = getVersionManagerPath();
    // With no version manager the result is empty, and doRefreshSDKs then treats every managed SDK
    // as one to remove.
    if (versionManagerPath == null) {
      myLog.debug("Could not find version manager path");
      return Collections.emptySet();
    }
    myLog.debug("Found version manager in " + versionManagerPath);

    String versionManagerPathName = versionManagerPath.toString();
    return getInstallationsRoots().stream()
      .flatMap(it -> {
        myLog.debug("Looking for installations in: " + it);
        // In unit-test mode each root is refreshed synchronously and recursively before its
        // children are read.
        if (ApplicationManager.getApplication().isUnitTestMode()) {
          VfsUtil.markDirtyAndRefresh(false, true, true, it);
        }
        // Every direct child is considered, non-directories are dropped next, and each remaining
        // directory is passed on as one interpreter home. Collecting into a set collapses equal
        // infos.
        return Arrays.stream(it.getChildren());
      })
      .filter(VirtualFile::isDirectory)
      .flatMap(it -> getSdkInfosForInterpreterHome(versionManagerPathName, it))
      .collect(Collectors.toSet());
  }

  /**
   * Returns SDK information for the interpreter installed in the given home directory
   * One interpreter can provide more than one SDK for IntelliJ,
   * so several infos may be returned for the given {@code interpreterHome}
   * <p>
   * Usually, if possible, it is called from {@link #getSdkInfos()}
   * for each direct child of roots previously returned by {@link #getInstallationsRoots()}
   *
   * @param interpreterHome       is a home directory of the interpreter, used to create SDK
   * @param versionManagerPathName is filesystem path to the version manager
   * @see #getSdkInfos
   */
  @NotNull
  protected Stream<? extends RubySdkInfo> getSdkInfosForInterpreterHome(@NotNull String versionManagerPathName,
                                                                        @NotNull VirtualFile interpreterHome) {
    // Default: exactly one info per home, with a null third argument.
    return Stream.of(new RubySdkInfo(versionManagerPathName, interpreterHome, null));
  }

  @Override
  protected final void doRefreshSDKs() {
    myLog.debug("Refreshing sdks");
    Set<? extends RubySdkInfo> sdkInfos = getSdkInfos();
    myLog.debug("Got " + sdkInfos.size() + " sdk infos");
    List<? extends Sdk> registeredSdks = SdkRefresherUtilKt.getRegisteredRubySdks();
    myLog.debug("Got " + registeredSdks.size() + " ruby sdks");
    // Only managed SDKs are candidates for removal. Creation is checked against all registered
    // Ruby SDKs, so an info matching any registered SDK is never created twice.
    Collection<? extends Sdk> managedSdk = ContainerUtil.filter(registeredSdks, this::isManagedSdk);
    myLog.debug("Got " + managedSdk.size() + " sdks managed by me");

    Collection<? extends RubySdkInfo> toCreate = ContainerUtil.filter(sdkInfos, info -> {
      // Infos without an SDK type or executable are skipped here, which the asserts in the
      // creation loop rely on.
      boolean result = info != null && info.getSdkType() != null && info.getRubyExecutable() != null && canBeRegistered(info, registeredSdks);
      if (result) {
        myLog.debug("Should be created: " + info);
      }
      return result;
    });
    myLog.debug(toCreate.size() + " sdks should be created");
    // A managed SDK is kept only if some info equals it. For example, if an interpreter directory
    // was deleted, its info is gone and its SDK is removed.
    Collection<? extends Sdk> toRemove = ContainerUtil.filter(managedSdk, sdk -> {
      assert sdk != null;
      for (RubySdkInfo sdkInfo : sdkInfos) {
        if (equal(sdkInfo, sdk)) {
          return false;
        }
      }
      myLog.debug("Should be removed: " + sdk);
      return true;
    });
    myLog.debug(toRemove.size() + " sdks should be removed");
    // Removal runs before creation.
    cleanUpSDKs(toRemove);
    for (RubySdkInfo sdkInfo : toCreate) {
      RubySdkType sdkType = sdkInfo.getSdkType();
      VirtualFile rubyExecutable = sdkInfo.getRubyExecutable();

      assert rubyExecutable != null;
      assert sdkType != null;

      myLog.debug("Creating new sdk: " + rubyExecutable);
      // The additional data stored here is what equalsInVersionsFramework compares against, so on
      // the next refresh this SDK counts as already existing.
      sdkType.createAndAddLocalSdk(rubyExecutable, getVersionManagerHandler().createAdditionalData(sdkInfo));
      // Hook called once for each SDK created in this refresh.
      runPostCreateSdkAction(sdkInfo);
    }
  }

  @Contract(pure = true)
  @NotNull
  public abstract RubyVersionManagerHandlerBase<?> getVersionManagerHandler();

  protected void runPostCreateSdkAction(@NotNull RubySdkInfo sdkInfo) {}

  /**
   * Linear scan, so a refresh costs infos times registered SDKs comparisons.
   */
  private boolean canBeRegistered(@NotNull RubySdkInfo sdkInfo, @NotNull Collection<? extends Sdk> registeredSdks) {
    for (Sdk sdk : registeredSdks) {
      if (equal(sdkInfo, sdk)) {
        myLog.debug("Already exists: " + sdkInfo + " => " + sdk);
        return false;
      }
    }
    return true;
  }

  private boolean equal(@NotNull RubySdkInfo sdkInfo, @NotNull Sdk sdk) {
    // The SDK type must be the same instance, the home directory must equal the executable
    // (Comparing.equal accepts nulls), and the version-manager data must match.
    return sdk.getSdkType() == sdkInfo.getSdkType()
           && Comparing.equal(sdk.getHomeDirectory(), sdkInfo.getRubyExecutable())
           && equalsInVersionsFramework(sdkInfo, sdk);
  }

  /**
   * Subclasses may override this to change how version-manager data is matched.
   */
  protected boolean equalsInVersionsFramework(@NotNull RubySdkInfo info, @NotNull Sdk sdk) {
    RubyVersionManagerHandlerBase<?> versionManagerHandler = getVersionManagerHandler();

    return versionManagerHandler.createAdditionalData(info).equals(RubyVersionManagerSdkData.from(sdk));
  }

  private void cleanUpSDKs(@NotNull Collection<? extends Sdk> toRemove) {
    // Skips the write action entirely when there is nothing to remove.
    if (toRemove.isEmpty()) return;
    ProjectJdkTable jdkTable = ProjectJdkTable.getInstance();
    // Removing from ProjectJdkTable requires a write action. runAndWait blocks the caller until
    // every removal is done, so creation only starts afterwards.
    WriteAction.runAndWait(() -> toRemove.forEach(it -> {
      myLog.debug("Removing sdk: " + it.getName());
      jdkTable.removeJdk(it);
    }));
  }

  @Nullable
  @Override
  public String suggestSdkName(@NotNull String executablePath,
                               @NotNull String distributionId,
                               @NotNull RubyVersionManagerSdkData versionManagerSdkAdditionalData) {
    RubyVersionManagerHandler<?> versionManagerHandler = getVersionManagerHandler();
    // Data from another handler gives null. For example, handler id vm with distribution 3.2.0
    // yields "vm: 3.2.0".
    if (versionManagerHandler != versionManagerSdkAdditionalData.getHandler()) return null;
    return versionManagerHandler.getId() + ": " + distributionId;
  }

  @Override
  protected boolean isPermitted() {
    // The refresher is never permitted on Windows, whatever the base class allows.
    return super.isPermitted() && !SystemInfo.isWindows;
  }

  /**
   * The base implementation of this method tries to find version manager in the following order:
   * <ul>
   *   <li>try to find version manager by user-defined path</li>
   *   <li>try to find version manager by path of other defined sdks</li>
   *   <li>try to find version manager by predefined path, which is defined in {@link #getPossibleVersionManagersPaths()}</li>
   *   <li>try to find version manager in directories from {@code PATH} environment variable</li>
   *   <li>otherwise try to find version manager in {@code PATH} using {@link PathEnvironmentVariableUtil#findInPath(String)}
   *   and real resolved path</li>
   * </ul>
   *
   * @return a path to found version manager or {@code null} if it is not found
   */
  @Nullable
  public Path getVersionManagerPath() {
    // Candidate order sets priority, because only the first one that resolves is used.
    ArrayList<String> possiblePaths = new ArrayList<>();
    ContainerUtil.addIfNotNull(possiblePaths, getUserDefinedPath());
    possiblePaths.addAll(getVersionManagerPathsFromExistingSdks());
    possiblePaths.addAll(getPossibleVersionManagersPaths());

    // The PATH hit is the last candidate. If no candidate resolves, discoverVersionManagerByOs
    // searches PATH again.
    ObjectUtils.doIfNotNull(
      PathEnvironmentVariableUtil.findInPath(getVersionManagerHandler().getVersionManagerExecutableName()),
      file -> possiblePaths.add(file.getPath())
    );

    // Each candidate has ~ expanded and is resolved to a real path; candidates that are missing or
    // fail to resolve become null and are skipped.
    return possiblePaths.stream()
      .map(it -> getRealPathSafe(Paths.get(OSAgnosticPathUtil.expandUserHome(it))))
      .filter(Objects::nonNull)
      .findFirst()
      .orElseGet(this::discoverVersionManagerByOs);
  }

  @Contract("null->null")
  @Nullable
  protected final Path getRealPathSafe(@Nullable Path originalPath) {
    // A null or missing path yields null without trying to resolve it.
    if (originalPath != null && originalPath.toFile().exists()) {
      try {
        // toRealPath resolves symbolic links, so a PATH entry that is a link gives the location it
        // points to.
        Path realPath = originalPath.toRealPath();
        if (!realPath.equals(originalPath)) {
          myLog.debug("Got real path: " + originalPath + " -> " + realPath);
        }
        return realPath.toFile().exists() ? realPath : null;
      }
      catch (IOException e) {
        // Resolution failures are logged and treated as not found instead of being thrown.
        myLog.warn(e.getMessage() + " while resolving " + originalPath);
        return null;
      }
    }
    return null;
  }

  @Nullable
  private Path discoverVersionManagerByOs() {
    String executableName = getVersionManagerHandler().getVersionManagerExecutableName();

    myLog.debug("Attempting to discover " + executableName + " in PATH");
    // Last resort, reached when every earlier candidate failed.
    File targetFile = PathEnvironmentVariableUtil.findInPath(executableName);
    if (targetFile == null) {
      myLog.debug("Not found");
      return null;
    }

    myLog.debug("Found " + targetFile);
    return getRealPathSafe(targetFile.toPath());
  }

  /**
   * @return predefined paths relative to what env vars or home directory
   * @see #getPathByEnvironmentVariable
   * @see OSAgnosticPathUtil#expandUserHome
   */
  @NotNull
  protected abstract List<String> getPossibleVersionManagersPaths();

  @NotNull
  protected final List<VirtualFile> getInstallationsRoots() {
    // Each name has ~ expanded and is looked up with a refresh. Missing entries and
    // non-directories are dropped, and duplicates are removed while keeping order.
    return getInstallationsRootsPathNames()
      .stream()
      .map(it -> VfsUtil.findFileByIoFile(new File(OSAgnosticPathUtil.expandUserHome(it)), true))
      .filter(it -> it != null && it.exists() && it.isDirectory())
      .distinct()
      .collect(Collectors.toList());
  }

  @NotNull
  protected List<String> getInstallationsRootsPathNames() {
    // Empty by default, so unless a subclass overrides this, nothing is watched and getSdkInfos
    // finds no installations.
    return Collections.emptyList();
  }

  @NotNull
  protected Collection<? extends @NotNull VirtualFile> getRootsToRefresh() {
    // Subclasses may widen the set of roots refreshed beyond the installation roots.
    return getInstallationsRoots();
  }

  /**
   * The roots are refreshed asynchronously. Once that finishes, a pooled thread initializes if
   * needed and refreshes SDKs against the updated file system, and the callback is then queued on
   * the UI thread.
   */
  public void refreshVfsRootsAndSdks(@NotNull Runnable onRefreshed) {
    Application app = ApplicationManager.getApplication();
    RefreshQueue.getInstance().refresh(
      true, false,
      () -> app.executeOnPooledThread(() -> {
        initializeIfNecessary();
        refreshSDKs();
        app.invokeLater(onRefreshed);
      }), getRootsToRefresh());
  }

  @Nullable
  protected static Path getPathByEnvironmentVariable(@NotNull String envVar, @NotNull Path resolvePath) {
    // For example, variable X=/opt/m with resolvePath bin/m gives /opt/m/bin/m; an unset variable
    // gives null.
    String rootDir = EnvironmentUtil.getValue(envVar);
    if (rootDir == null) return null;
    return Path.of(rootDir).resolve(resolvePath);
  }

  @Nullable
  public String getUserDefinedPath() {
    return myUserDefinedPath;
  }

  /**
   * @return a set of paths to version managers based on existing SDKs or an empty set if there are no such paths available
   */
  @NotNull
  protected final Set<String> getVersionManagerPathsFromExistingSdks() {
    // Only managed SDKs whose data records a version-manager path contribute. The set drops
    // duplicates but gives no fixed order among these candidates.
    return Arrays.stream(ProjectJdkTable.getInstance().getAllJdks())
      .filter(this::isManagedSdk)
      .map(RubyVersionManagerSdkData::from)
      .filter(it -> it instanceof RubyVersionManagerSdkDataBase && ((RubyVersionManagerSdkDataBase)it).hasVersionManagerPath())
      .map(it -> ((RubyVersionManagerSdkDataBase)it).getVersionManagerPath())
      .collect(Collectors.toSet());
  }

  protected final void addCustomPathAndRefresh(@NotNull VirtualFile userFile) {
    // The chosen path becomes the highest-priority candidate, and the asynchronous refresh
    // re-scans SDKs with it.
    myUserDefinedPath = userFile.getPath();
    refreshAsynchronously();
  }

  /**
   * The listener is registered on the whole local file system, so it has to filter events to its
   * own root.
   */
  private class SdkRootsListener implements VirtualFileListener {
    @NotNull
    private final VirtualFile myRoot;

    SdkRootsListener(@NotNull VirtualFile root) {
      myRoot = root;
    }

    @Override
    public void fileCreated(@NotNull VirtualFileEvent event) {
      refresh(event);
    }

    private void refresh(VirtualFileEvent event) {
      VirtualFile eventFile = event.getFile();
      // Only direct children of the watched root trigger a refresh; a file created deeper, such as
      // inside an interpreter directory, is ignored.
      if (myRoot.equals(eventFile.getParent())) {
        refreshAsynchronously();
      }
    }

    @Override
    public void fileDeleted(@NotNull VirtualFileEvent event) {
      refresh(event);
    }
  }
}
