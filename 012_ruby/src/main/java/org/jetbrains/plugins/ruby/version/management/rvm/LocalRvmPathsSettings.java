/*
 * Finds the local RVM home and its rubies and gems folders, and caches each in a lazy value.
 * computeRvmHome tries the rvm_path environment variable, then /usr/share/rvm, then ~/.rvm, then
 * the known system-wide paths. If the chosen home is under /usr/share/rvm, it also sets the
 * installation type to multi-user, or to mixed mode when ~/.rvmrc exports the user gems path. The
 * interpreters and gems folders are derived from the home. The getters never compute on a pooled
 * thread that holds read access: there they return null and schedule initialize in the background
 * instead.
 */
package org.jetbrains.plugins.ruby.version.management.rvm;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.EnvironmentUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SystemProperties;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.utils.VirtualFileUtil;

public class LocalRvmPathsSettings implements RvmSettings {
  public static final @NonNls String SHARE_RVM_PATH = "/usr/share/rvm";
  private static final Logger LOG = Logger.getInstance(LocalRvmPathsSettings.class);
  /**
   * Candidate system-wide homes; an entry qualifies when its rubies subpath exists.
   */
  private static final String[] KNOW_RVM_HOME_PATHS = new String[]{"/usr/local/rvm"};

  /**
   * Matched as a plain substring of ~/.rvmrc, so a line with different spacing or quoting does not
   * count.
   */
  private static final @NonNls String RVMRC_EXPORT_GEM_PATH = "export rvm_gems_path=\"${HOME}/.rvm/gems\"";
  /**
   * Only computeRvmHome changes this, through doDecideMultiUserOrMixed, so it is reliable only
   * after the home has been computed.
   */
  private RVMInstallationType myRVMInstallationType = RVMInstallationType.SINGLE;

  /**
   * Each lazy value caches a null result too, so a folder that is missing is not searched for
   * again on later calls.
   */
  private final NullableLazyValue<VirtualFile> myGemsFolderProvider = NullableLazyValue.lazyNullable(this::computeGemsFolder);
  private final NullableLazyValue<VirtualFile> myInterpretersFolderProvider = NullableLazyValue.lazyNullable(this::computeInterpretersFolder);
  private final NullableLazyValue<VirtualFile> myRVMHomeProvider = NullableLazyValue.lazyNullable(this::computeRvmHome);
  /**
   * Static, so it is shared by every instance; it lets at most one background initialization be
   * scheduled at a time.
   */
  private static final AtomicBoolean myInitializing = new AtomicBoolean();

  /**
   * This is the case the getters treat as unsafe for computing values; the log message in
   * getLazyValueSafely names a deadlock as the risk.
   */
  private static boolean isPooledThreadWithReadAction() {
    Application application = ApplicationManager.getApplication();
    return application.isReadAccessAllowed() && !application.isDispatchThread();
  }

  /**
   * The order matters: getRvmExecutable computes the home, and with it the installation type,
   * before getGemsFolder reads isMixedMode.
   */
  void initialize() {
    if (!isPooledThreadWithReadAction()) {
      getRvmExecutable();
      getInterpretersFolder();
      getGemsFolder();
      return;
    }
    if (!myInitializing.getAndSet(true)) {
      // If the pooled thread has no read access, the nested initialize computes the values
      // directly. The finally block clears the flag even if computing throws.
      ApplicationManager.getApplication().executeOnPooledThread(() -> {
        try {
          initialize();
        }
        finally {
          myInitializing.set(false);
        }
      });
    }
  }

  public @Nullable VirtualFile getRvmHome() {
    return getLazyValueSafely(myRVMHomeProvider);
  }

  public @Nullable VirtualFile getInterpretersFolder() {
    return getLazyValueSafely(myInterpretersFolderProvider);
  }

  private @Nullable VirtualFile computeInterpretersFolder() {
    final VirtualFile rvmHome = getRvmHome();
    return rvmHome == null ? null : rvmHome.findChild("rubies");
  }

  public @Nullable VirtualFile getGemsFolder() {
    return getLazyValueSafely(myGemsFolderProvider);
  }

  /**
   * A value that is already computed is returned on any thread. A null result can therefore mean
   * either that nothing was found or that the value is still being computed in the background.
   */
  private @Nullable <T> T getLazyValueSafely(@NotNull NullableLazyValue<T> lazyValue) {
    if (lazyValue.isComputed()) {
      return lazyValue.getValue();
    }
    if (isPooledThreadWithReadAction()) {
      LOG.debug("Initializing lazy values safely to avoid the deadlock.");
      initialize();
      return null;
    }
    return lazyValue.getValue();
  }

  /**
   * Resolves <home>/bin/rvm; returns null if there is no home, if bin is absent or not a
   * directory, or if rvm is missing.
   */
  public @Nullable VirtualFile getRvmExecutable() {
    final VirtualFile rvmHome = getRvmHome();
    if (rvmHome == null) return null;
    final VirtualFile rvmBin = rvmHome.findChild("bin");
    if (rvmBin != null && rvmBin.isDirectory()) {
      return rvmBin.findChild("rvm");
    }
    return null;
  }

  @Override
  public @Nullable String getRvmHomePath() {
    return ObjectUtils.doIfNotNull(getRvmHome(), rvmHome -> rvmHome.getPath());
  }

  public boolean isMixedMode() {
    return myRVMInstallationType == RVMInstallationType.MIXED_MODE;
  }

  /**
   * Reads ~/.rvmrc through the VFS. On a match it sets the type to MIXED_MODE; otherwise it leaves
   * the type unchanged.
   */
  private boolean ensureMixedMode() {
    final VirtualFile userHome = VfsUtil.getUserHomeDir();
    if (userHome == null) return false;
    final VirtualFile rvmrcFile = userHome.findChild(".rvmrc");
    if (rvmrcFile == null) return false;

    final String rvmrcFileContent = LoadTextUtil.loadText(rvmrcFile).toString();
    if (StringUtil.contains(rvmrcFileContent, RVMRC_EXPORT_GEM_PATH)) {
      myRVMInstallationType = RVMInstallationType.MIXED_MODE;
      return true;
    }
    return false;
  }

  private @Nullable VirtualFile computeGemsFolder() {
    // In mixed mode, ~/.rvm/gems is preferred. If ~/.rvm or its gems folder is absent, the code
    // falls through to <home>/gems.
    if (isMixedMode()) {
      final VirtualFile userHomeRVM = findUserHomeRVM();
      if (userHomeRVM != null) {
        final VirtualFile gemFolder = userHomeRVM.findChild("gems");
        if (gemFolder != null) {
          return gemFolder;
        } else {
          LOG.warn("Cannot find gems folder for Mixed Mode installed RVM in /usr/share/rvm");
        }
      }
    }
    final VirtualFile rvmHome = getRvmHome();
    return rvmHome == null ? null : rvmHome.findChild("gems");
  }

  private void doDecideMultiUserOrMixed() {
    // Sets MULTI_USER first; ensureMixedMode can then raise it to MIXED_MODE.
    myRVMInstallationType = RVMInstallationType.MULTI_USER;
    ensureMixedMode();
  }

  private @Nullable VirtualFile computeRvmHome() {
    // Returning here matters, because determineCustomRvmPath and determineNonLocalRvmPath throw on
    // Windows.
    if (SystemInfo.isWindows) {
      return null;
    }

    final String customRVMPath = determineCustomRvmPath();
    if (customRVMPath != null) {
      final String customRVMUrl = VirtualFileUtil.constructLocalUrl(customRVMPath);
      // A plain string prefix test: rvm_path=/usr/share/rvm/ and /usr/share/rvm both take this
      // branch.
      if (customRVMPath.startsWith(SHARE_RVM_PATH)) {
        doDecideMultiUserOrMixed();
      }
      final VirtualFile rvmHome = VirtualFileManager.getInstance().refreshAndFindFileByUrl(customRVMUrl);
      if (rvmHome == null) {
        LOG.warn("Cannot find custom rvm home directory: " + customRVMPath);
      }
      // An rvm_path that is set wins even when it does not resolve; the result is then null and no
      // other location is tried.
      return rvmHome;
    }

    //if /usr/share/rvm exists we should use it instead of ~/.rvm
    VirtualFile rvmHome = findShareRVM();
    if (rvmHome != null) {
      doDecideMultiUserOrMixed();
      return rvmHome;
    }

    //search standard home directory
    rvmHome = findUserHomeRVM();
    if (rvmHome != null) return rvmHome;

    //try to find system-wide installation
    String systemWideRVMPath = determineNonLocalRvmPath();
    // Reached only when neither /usr/share/rvm nor ~/.rvm qualified.
    if (systemWideRVMPath != null) {
      LOG.info("System wide RVM detected: " + systemWideRVMPath);
      String systemWideRVMUrl = VirtualFileUtil.constructLocalUrl(systemWideRVMPath);
      rvmHome = VirtualFileManager.getInstance().refreshAndFindFileByUrl(systemWideRVMUrl);
      if (rvmHome == null) {
        LOG.warn("Cannot find rvm home directory: " + systemWideRVMPath);
      }
      return rvmHome;
    }

    LOG.info("RVM installation wasn't detected.");
    return null;
  }

  @Override
  public boolean isRvmSupportEnabled() {
    // Non-Unix systems are rejected before any lookup, so the home is never computed there.
    if (!SystemInfo.isUnix) {
      return false;
    }

    final VirtualFile rvmInterpretersDir = getInterpretersFolder();
    return rvmInterpretersDir != null && rvmInterpretersDir.isDirectory();
  }

  /**
   * One shared instance registered as an application service.
   */
  public static LocalRvmPathsSettings getInstance() {
    return ApplicationManager.getApplication().getService(LocalRvmPathsSettings.class);
  }

  private static @Nullable VirtualFile findShareRVM() {
    Path shareRvmPath = Path.of(SHARE_RVM_PATH);
    // Checks the disk first, so an absent or empty directory returns null without a VFS lookup.
    // The VFS lookup refreshes so that it can see the directory.
    if (!Files.isDirectory(shareRvmPath)) {
      LOG.debug("Share rvm directory doesn't exist: " + shareRvmPath);
      return null;
    }
    if (isEmptyDir(shareRvmPath)) {
      LOG.debug("Share rvm directory is empty: " + shareRvmPath);
      return null;
    }

    final VirtualFile shareRvmVirtualFile = VfsUtil.findFile(shareRvmPath, true);
    if (shareRvmVirtualFile == null) {
      LOG.warn("Couldn't find an existing share rvm directory in VFS: " + shareRvmPath);
    }
    return shareRvmVirtualFile;
  }

  private static @Nullable VirtualFile findUserHomeRVM() {
    // Same checks as findShareRVM, applied to <user home>/.rvm.
    final Path userHomePath = Path.of(SystemProperties.getUserHome());
    final Path rvmHomePath = userHomePath.resolve(".rvm");
    if (!Files.isDirectory(rvmHomePath)) {
      LOG.debug("Local rvm directory doesn't exist: " + rvmHomePath);
      return null;
    }
    if (isEmptyDir(rvmHomePath)) {
      LOG.debug("Local rvm directory is empty: " + rvmHomePath);
      return null;
    }

    final VirtualFile rvmHomeVirtualFile = VfsUtil.findFile(rvmHomePath, true);
    if (rvmHomeVirtualFile == null) {
      LOG.warn("Couldn't find an existing local rvm directory in VFS: " + rvmHomePath);
    }
    return rvmHomeVirtualFile;
  }

  private static @Nullable String determineCustomRvmPath() {
    if (SystemInfo.isWindows) {
      throw new UnsupportedOperationException("RVM support isn't implemented for Windows");
    }
    final String customRvmPath = EnvironmentUtil.getValue("rvm_path"); //specified rvm environment variable
    // Both an unset and an empty rvm_path give null.
    if (!StringUtil.isEmpty(customRvmPath)) {
      return customRvmPath;
    }
    return null;
  }

  private static @Nullable String determineNonLocalRvmPath() {
    if (SystemInfo.isWindows) {
      throw new UnsupportedOperationException("RVM support isn't implemented for Windows");
    }
    for (String knowRvmHomePath : KNOW_RVM_HOME_PATHS) {
      final String markerPath = knowRvmHomePath + "/rubies";
      final File file = new File(markerPath);
      // Returns the first entry whose rubies path exists; File.exists also accepts a plain file
      // named rubies.
      if (file.exists()) return knowRvmHomePath;
    }
    return null;
  }

  private static boolean isEmptyDir(final Path dir) {
    // Only the first entry is read, so large directories are not listed in full.
    try (Stream<Path> entries = Files.list(dir)) {
      if (entries.findFirst().isPresent()) return false;
    }
    catch (IOException e) {
      LOG.warn("Failed to check if directory '" + SHARE_RVM_PATH + "' is empty: " + e.getMessage());
    }
    // This is also reached after an IOException, so an unreadable directory is treated as empty
    // and skipped.
    return true;
  }

  enum RVMInstallationType {
    /**
     * Local RVM installation
     */
    SINGLE,
    /**
     * Multi-user RVM installation
     */
    MULTI_USER,
    /**
     * Mixed mode RVM installation
     */
    MIXED_MODE
  }
}
