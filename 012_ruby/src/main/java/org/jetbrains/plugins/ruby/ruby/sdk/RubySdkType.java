package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkModificator;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.containers.ContainerUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemUtil;
import org.jetbrains.plugins.ruby.remote.RubyRemoteInterpreterManager;
import org.jetbrains.plugins.ruby.ruby.run.RubyLocalRunner;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerSdkData;
import org.jetbrains.plugins.ruby.version.management.system.RubySystemVersionManagerHandler;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The kind of SDK a Ruby interpreter is: its home is the interpreter's executable.
 */
public class RubySdkType extends SdkType {
  /**
   * The type id kept with every SDK of this type; SDKs stored under another id are not Ruby SDKs.
   */
  public static final String RUBY_SDK_TYPE_ID = "RUBY_SDK";
  private static final Logger LOG = Logger.getInstance(RubySdkType.class);

  public RubySdkType() {
    super(RUBY_SDK_TYPE_ID);
  }

  /**
   * For subtypes with an id of their own, as JRubySdkType.
   */
  protected RubySdkType(@NotNull String name) {
    super(name);
  }

  public static @NotNull RubySdkType getInstance() {
    // The registered instance of this class, not a new object.
    return findInstance(RubySdkType.class);
  }

  @Override
  public @NotNull String getPresentableName() {
    return "Ruby SDK";
  }

  /**
   * A home is valid when it is an executable file.
   */
  @Override
  public boolean isValidSdkHome(@Nullable String path) {
    if (path == null) return false;
    File file = new File(path);
    // A directory or a file without the executable bit fails.
    return file.isFile() && file.canExecute();
  }

  /**
   * The SDK's home is a valid interpreter.
   */
  public boolean sdkHasValidPath(@NotNull Sdk sdk) {
    return isValidSdkHome(sdk.getHomePath());
  }

  @Override
  public @NotNull String suggestSdkName(@Nullable String currentSdkName, @NotNull String sdkHome) {
    // An existing name is kept; otherwise the executable's file name, "ruby" for /usr/bin/ruby.
    return currentSdkName != null ? currentSdkName : new File(sdkHome).getName();
  }

  /**
   * A home is valid when it is a file, executable unless the SDK lives on Windows (where files have
   * no executable bit).
   */
  public boolean isValidSdkHome(@Nullable String path, boolean isWindows) {
    if (path == null) return false;
    File file = new File(path);
    // On Windows only being a file counts.
    return file.isFile() && (isWindows || file.canExecute());
  }

  /** The interpreters found on this machine: on the PATH and at the usual install places of the executable. */
  @Override
  public @NotNull Collection<String> suggestHomePaths() {
    // Besides the PATH, two fixed places; a subtype's executable name is used in both, so JRuby
    // looks for /usr/bin/jruby.
    return RubySdkUtil.suggestRubyHomePaths(this, new String[0], new String[]{"/usr/bin/" + getRubyExecutable(), "/usr/local/bin/" + getRubyExecutable()});
  }

  /** What the interpreter prints for {@code -v}, e.g. "ruby 3.1.2p20 (2022-04-12 revision 4491bb740a) [x86_64-linux-gnu]"; null when it cannot run. */
  @Override
  public @Nullable String getVersionString(@NotNull String sdkHome) {
    try {
      // Not under progress, so the call cannot be cancelled; a non-zero exit comes back as
      // ExecutionException and gives null.
      return RubyVersionUtil.getFullVersion(RubyLocalRunner.getRunner(null), sdkHome, false);
    }
    catch (ExecutionException e) {
      LOG.warn(e);
      return null;
    }
  }

  /**
   * Fills in a new SDK from its interpreter, as the SDK's configurator does: its RbConfig, version, gems and language
   * level; an interpreter whose gem environment cannot be read leaves the SDK as it was. An SDK made for a home alone
   * gets the data of a Ruby no version manager owns first. Then the SDK's load path is worked out through the load-path
   * initializer ({@link #initializeLoadPath}), which the readers of the SDK's roots wait for.
   */
  @Override
  public void setupSdkPaths(@NotNull Sdk sdk) {
    // An SDK made from a home alone has no Ruby data; it gets the system version manager's data,
    // committed before the configurator is looked up.
    if (RubySdkAdditionalData.from(sdk) == null) {
      SdkModificator modificator = sdk.getSdkModificator();
      modificator.setSdkAdditionalData(new RubySdkAdditionalData().withVersionManagerSdkAdditionalData(RubySystemVersionManagerHandler.getInstance().createAdditionalData()));
      ApplicationManager.getApplication().runWriteAction((Runnable)modificator::commitChanges);
    }
    RubySdkConfigurator<?> configurator = RubySdkConfigurator.from(sdk);
    // Without a configurator neither the SDK nor its load path is set up.
    if (configurator == null) return;
    try {
      configurator.initSdk(sdk);
    }
    catch (RubySdkConfigurationException e) {
      // A failed setup is only logged; the load path is still scheduled.
      LOG.warn(e);
    }
    // Goes through the initializer so readers of the roots can wait for it instead of seeing empty
    // roots.
    RubySdkLoadPathInitializer.INSTANCE.scheduleInitialization(sdk, () -> initializeLoadPath(sdk));
  }

  /**
   * The load-path work of an SDK: the roots of its load path ({@link RubySdkAdditionalData#buildSdkLoadPath}: the gems
   * roots, the interpreter's load path, the bundled stubs; those not on disk left out) are kept as the data's temporary
   * roots at once, for readers that waited on the initializer, then become the SDK's class and source roots on the
   * event thread, where the data is marked as initialized.
   */
  static void initializeLoadPath(@NotNull Sdk sdk) {
    RubySdkAdditionalData data = RubySdkAdditionalData.from(sdk);
    if (data == null) return;
    Set<String> urls;
    try {
      urls = data.buildSdkLoadPath(sdk);
    }
    catch (ProcessCanceledException e) {
      // ProcessCanceledException is a RuntimeException; rethrown first so cancellation is not
      // taken for a broken interpreter below.
      throw e;
    }
    catch (RuntimeException e) {
      // an interpreter whose RbConfig could not be read: its gems roots are all it has
      LOG.warn("Cannot build the load path of " + sdk, e);
      urls = new LinkedHashSet<>(data.getGemsRootUrls());
    }
    List<VirtualFile> roots = new ArrayList<>();
    for (String url : urls) {
      // Refreshed so roots just made on disk are found; missing URLs, plain files and repeats are
      // left out, and URL order is kept.
      VirtualFile root = VirtualFileManager.getInstance().refreshAndFindFileByUrl(url);
      if (root != null && root.isDirectory() && !roots.contains(root)) roots.add(root);
    }
    // Published at once for waiting readers; an unmodifiable copy, as the list itself is also used
    // by the later step.
    data.myTemporaryRoots = List.copyOf(roots);
    // Roots change only on the event thread inside a write action; invokeLater lets this run from
    // any thread.
    ApplicationManager.getApplication().invokeLater(() -> ApplicationManager.getApplication().runWriteAction(() -> {
      SdkModificator modificator = sdk.getSdkModificator();
      // All old roots go first, so the SDK ends with exactly this load path, each root as both
      // class and source root.
      modificator.removeRoots(OrderRootType.CLASSES);
      modificator.removeRoots(OrderRootType.SOURCES);
      roots.forEach(root -> RubySdkUtil.addToSourceAndClasses(modificator, root));
      modificator.commitChanges();
      // Marked initialized only after the commit; the temporary roots are dropped because the
      // SDK's own roots now hold them.
      data.myInitializedPaths = true;
      data.myTemporaryRoots = null;
    }));
  }

  /** The name of the interpreter's executable. */
  public @NotNull String getRubyExecutable() {
    return "ruby";
  }

  /** The stub file of the core classes inside the bundled stubs of a language level. */
  public @NotNull String getBuiltinsName() {
    return "builtins.rb";
  }

  public boolean isLocalSdk(@NotNull Sdk sdk) {
    return !RubyRemoteInterpreterManager.isRemoteSdk(sdk);
  }

  /** The interpreter's version, then the version manager's name for it when it has one. */
  public @NotNull String createSdkName(@NotNull String interpreterPath, @NotNull String versionName,
                                       @NotNull RubyVersionManagerSdkData<?> versionManagerSdkData) {
    String text = versionManagerSdkData.getPresentableText();
    // Version "3.2.2" with text "x" gives "3.2.2 (x)"; empty or null text gives the version alone.
    return StringUtil.isEmpty(text) ? versionName : versionName + " (" + text + ")";
  }

  /** Registers an SDK of this type for the interpreter, with Ruby data naming its version manager, set up from the interpreter. */
  public @NotNull Sdk createAndAddLocalSdk(@NotNull VirtualFile interpreter, @NotNull RubyVersionManagerSdkData<?> versionManagerSdkData) {
    String interpreterPath = interpreter.getPath();
    // An interpreter that cannot report its version is named and versioned by its file name.
    String version = StringUtil.notNullize(getVersionString(interpreterPath), interpreter.getName());
    Sdk sdk = ProjectJdkTable.getInstance().createSdk(createSdkName(interpreterPath, version, versionManagerSdkData), this);
    SdkModificator modificator = sdk.getSdkModificator();
    modificator.setHomePath(interpreterPath);
    modificator.setVersionString(version);
    modificator.setSdkAdditionalData(new RubySdkAdditionalData().withVersionManagerSdkAdditionalData(versionManagerSdkData));
    // Home and data are committed before setupSdkPaths reads them; as the data is already Ruby
    // data, setupSdkPaths keeps it.
    ApplicationManager.getApplication().runWriteAction((Runnable)modificator::commitChanges);
    setupSdkPaths(sdk);
    // Registered after setup was started; the roots themselves arrive later, on the event thread.
    ApplicationManager.getApplication().runWriteAction((Runnable)() -> ProjectJdkTable.getInstance().addJdk(sdk));
    return sdk;
  }

  public static @NotNull List<Sdk> getAllValidRubySdks() {
    // Only SDKs that RubySdkUtil.isSDKValid accepts.
    return ContainerUtil.filter(RubySdkUtil.getAllRubySdks(), RubySdkUtil::isSDKValid);
  }

  public static boolean hasValidRubySdk() {
    return !getAllValidRubySdks().isEmpty();
  }

  public static @Nullable String getPlatform(@Nullable Sdk sdk) {
    RubySdkAdditionalData data = RubySdkAdditionalData.from(sdk);
    return data == null ? null : data.getPlatform();
  }

  /** The URLs of the gems roots among the SDK's class roots. */
  public static @NotNull List<String> findGemsRoots(@NotNull SdkModificator sdkModificator) {
    // Root order is kept; only URLs GemUtil counts as gems roots stay.
    return ContainerUtil.filter(ContainerUtil.map(Arrays.asList(sdkModificator.getRoots(OrderRootType.CLASSES)), VirtualFile::getUrl),
                                GemUtil::isGemsRootUrl);
  }

  /** Adds the bundled stubs of the SDK's language level, where the installation has them. */
  public static void addRubyStubsUrls(@NotNull Set<String> urls, @NotNull Sdk sdk) {
    Path stubs = RubySdkUtil.findStubsDir(sdk);
    // Without a stubs directory the set is left as it was.
    if (stubs != null) urls.add(VfsUtilCore.pathToUrl(stubs.toString()));
  }
}
