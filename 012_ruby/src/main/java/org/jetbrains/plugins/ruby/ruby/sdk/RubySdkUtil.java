/*
 * Provides static helpers for Ruby SDKs: telling whether an Sdk is a Ruby one, whether its
 * interpreter exists and which language level or implementation it has, plus resolving its library
 * roots, converting paths between Windows, Cygwin and remote forms, and locating the bundled stub
 * and signature folders. getSdkRoots may run the load-path initializer synchronously. Until the
 * modificator is committed, it answers from the temporary roots kept in RubySdkAdditionalData. The
 * test-only factories build mock SDKs, tag them with MOCK_SDK_KEY, which isMockSdk and
 * isRubyInterpreterExist read, and register them in ProjectJdkTable inside write actions. Stub
 * lookups go from a LanguageLevel to a folder name and then to a directory under a root chosen by
 * how the plugin is running.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.CommonBundle;
import com.intellij.ide.highlighter.ArchiveFileType;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkModificator;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.PathUtil;
import com.intellij.util.PlatformUtils;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.RubyGemsEnvironment;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.remote.RubyRemoteInterpreterManager;
import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.RubyFileSystemUtil;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.nativerb.RubyStubBuilderService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelService;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkUtil;
import org.jetbrains.plugins.ruby.utils.OSUtil;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerSdkData;
import org.jetbrains.plugins.ruby.version.management.rvm.LocalRvmPathsSettings;
import org.jetbrains.plugins.ruby.version.management.rvm.RVMSupportUtil;
import org.jetbrains.plugins.ruby.version.management.rvm.RvmSdkData;
import org.jetbrains.plugins.ruby.version.management.rvm.RvmVersionManagerHandler;
import org.jetbrains.plugins.ruby.version.management.system.RubySystemVersionManagerHandler;

public final class RubySdkUtil {
    /**
     * Used in both directions: cygwinizePath builds paths such as "/cygdrive/C/ruby/lib", and
     * unCygwinizePath strips this prefix to get back a drive-letter path.
     */
    @NonNls private static final String CYGDRIVE = "/cygdrive/";
    /**
     * Cygwin-style prefix that unCygwinizePath replaces with the install directory derived from
     * the SDK home.
     */
    @NonNls private static final String USR = "/usr/";
    /**
     * Parent folder name of the per-level stub folders; getStubsRoot resolves it against the
     * plugin or IDE home.
     */
    @NonNls public static final String RUBYSTUBS = "rubystubs";
    /**
     * Per-level stub folder names, each returned by getStubsFolderName for one LanguageLevel; a
     * level without an entry here makes that method throw.
     */
    @NonNls private static final String RUBYSTUBS_DIR18 = "rubystubs18";
    @NonNls private static final String RUBYSTUBS_DIR19 = "rubystubs19";
    @NonNls private static final String RUBYSTUBS_DIR20 = "rubystubs20";
    @NonNls private static final String RUBYSTUBS_DIR21 = "rubystubs21";
    @NonNls private static final String RUBYSTUBS_DIR22 = "rubystubs22";
    @NonNls private static final String RUBYSTUBS_DIR23 = "rubystubs23";
    @NonNls private static final String RUBYSTUBS_DIR24 = "rubystubs24";
    @NonNls private static final String RUBYSTUBS_DIR25 = "rubystubs25";
    @NonNls private static final String RUBYSTUBS_DIR26 = "rubystubs26";
    @NonNls private static final String RUBYSTUBS_DIR27 = "rubystubs27";
    @NonNls private static final String RUBYSTUBS_DIR30 = "rubystubs30";
    @NonNls private static final String RUBYSTUBS_DIR31 = "rubystubs31";
    @NonNls private static final String RUBYSTUBS_DIR32 = "rubystubs32";
    @NonNls private static final String RUBYSTUBS_DIR33 = "rubystubs33";
    @NonNls private static final String RUBYSTUBS_DIR34 = "rubystubs34";
    @NonNls private static final String RUBYSTUBS_DIR40 = "rubystubs40";

    /**
     * Signature folders are named as this prefix followed by LanguageLevel.getCode(), so unlike
     * the stubs they need no per-level constants.
     */
    public static final @NonNls String RUBYSIGS = "rubysigs";

    /**
     * Suffix that getStubsRoot checks on the jar path of RubyUtil to tell a packed run from
     * sources apart from an exploded one.
     */
    @NonNls private static final String JAR = ".jar";

    private static final Logger LOGGER = Logger.getInstance(RubySdkUtil.class);

    /**
     * Matches a path that starts with a drive letter, a colon and either slash. Group 1 is the
     * whole prefix, such as "C:\", and group 2 is the letter alone, as cygwinizePath uses them.
     */
    @NonNls private static final Pattern WINDOWS_PATH = Pattern.compile("(([a-zA-Z]):[\\\\/]).*");

    private RubySdkUtil() {
    }

    /**
     * A null SDK gives false. Otherwise the answer depends only on the SDK type, which is logged
     * at debug level along with the result.
     */
    public static boolean isRubySDK(@Nullable Sdk sdk) {
        LOGGER.debug("SDK: " + sdk);
        if (sdk == null) {
            return false;
        }
        final boolean rubySdkType = isRubySdkType(sdk.getSdkType());
        LOGGER.debug("isRubySdkType: " + rubySdkType + ". Sdk type: " + sdk.getSdkType());
        return rubySdkType;
    }

    /**
     * Uses an instanceof test, so a null id gives false and any subclass of RubySdkType passes.
     */
    public static boolean isRubySdkType(@Nullable SdkTypeId sdkTypeId) {
        return sdkTypeId instanceof RubySdkType;
    }

    @Contract("null -> false")
    public static boolean isSDKValid(@Nullable Sdk sdk) {
        // The type check must come first because isRubyInterpreterExist casts the SDK type to
        // RubySdkType without checking it.
        return isRubySDK(sdk) && isRubyInterpreterExist(sdk);
    }

    /**
     * Casts the SDK type to RubySdkType unchecked, so a non-Ruby SDK with a home path throws
     * ClassCastException; callers that cannot rule that out should use isSDKValid. A null SDK or
     * missing home path gives false.
     */
    public static boolean isRubyInterpreterExist(@Nullable Sdk rubySdk) {
        if (rubySdk == null) return false;
        final String homePath = rubySdk.getHomePath();
        if (homePath == null) return false;
        // Mock SDKs skip the system accessor and validate the home as a non-Windows path. Real
        // SDKs pass whether their own system is Windows, which can differ from the machine running
        // the IDE.
        return isMockSdk(rubySdk) ?
               ((RubySdkType)rubySdk.getSdkType()).isValidSdkHome(homePath, false) :
               ((RubySdkType)rubySdk.getSdkType()).isValidSdkHome(homePath, RubySdkSystemAccessor.notNullFrom(rubySdk).isWindows());
    }

    public static boolean isRubySdkDisposed(@NotNull Sdk sdk) {
        // Disposed means RubySdkInvalidator no longer reports the SDK as valid.
        return !RubySdkInvalidator.getInstance().isValid(sdk);
    }

    public static void checkIfRubySdkDisposed(@NotNull Sdk sdk) {
        // ProcessCanceledException makes running platform work stop quietly instead of reporting
        // an error when the SDK goes away mid-operation.
        if (isRubySdkDisposed(sdk)) {
            throw new ProcessCanceledException();
        }
    }

    @NotNull
    public static String getGemsBinFolderPath(@NotNull Sdk sdk) {
        return RubySdkAdditionalData.notNullFrom(sdk).getGemsBinDirectory();
    }

    /**
     * Only Ruby additional data whose paths are not yet initialized triggers work here. Every
     * other SDK, and an initialized Ruby one, gets the CLASSES roots of its root provider.
     */
    public static VirtualFile[] getSdkRoots(@NotNull final Sdk sdk) {
        SdkAdditionalData data = sdk.getSdkAdditionalData();
        if (data instanceof RubySdkAdditionalData additionalData) {
            if (!additionalData.myInitializedPaths) {
                if (LOGGER.isDebugEnabled()) {
                    //noinspection HardCodedStringLiteral
                    LOGGER.debug("Requesting immediate init for " + sdk + "; isDispatchThread=" + ApplicationManager.getApplication().isDispatchThread());
                }
                // On the event dispatch thread the initializer runs under a modal progress, with
                // false meaning not cancellable and a null project. Off that thread it runs
                // directly on the caller's thread.
                if (ApplicationManager.getApplication().isDispatchThread()) {
                    ProgressManager.getInstance().runProcessWithProgressSynchronously((Runnable)() ->
                                                                                          RubySdkLoadPathInitializer.INSTANCE.requestInitializationSynchronized(sdk),
                                                                                      RBundle.message("ruby.ide.sdk.init.progress.title", sdk.getName()), false, null);
                } else {
                    RubySdkLoadPathInitializer.INSTANCE.requestInitializationSynchronized(sdk);
                }
                // The sdk modificator may not be committed yet, so the temporary roots are used.
                List<VirtualFile> roots = additionalData.myTemporaryRoots;
                // A null list means nothing temporary was published, so the method falls through
                // to the committed CLASSES roots.
                if (roots != null) {
                    LOGGER.debug("Taken temporary results because modificator is not committed yet");
                    return roots.toArray(VirtualFile.EMPTY_ARRAY);
                }
            }
        }
        return sdk.getRootProvider().getFiles(OrderRootType.CLASSES);
    }

    /**
     * @deprecated Use {@link RubySdkAdditionalData#notNullFrom(Sdk)}
     */
    @Deprecated
    @ApiStatus.Internal
    @NotNull
    public static RubySdkAdditionalData getRubySdkAdditionalData(@NotNull Sdk sdk) {
        // Throws IllegalArgumentException for any SDK whose additional data is not Ruby data,
        // including null data. unCygwinizePath and getDefaultPathMappings inherit this failure.
        SdkAdditionalData data = sdk.getSdkAdditionalData();
        if (!(data instanceof RubySdkAdditionalData)) {
            throw new IllegalArgumentException("Unexpected type of sdk (" + sdk + ") addition data - " + data);
        }
        return (RubySdkAdditionalData)data;
    }

    public static PathMappingSettings getDefaultPathMappings(@NotNull Sdk sdk, @Nullable Module module) {
        // The module, which may be null, is passed through to getRunnerMappings. An SDK without
        // Ruby data throws here.
        return getRubySdkAdditionalData(sdk).getRunnerMappings(module);
    }

    /**
     * Starts from getSdkRoots, which may trigger initialization. With a project, it appends each
     * gem of each module: its generated stubs first, when present, then its valid require paths.
     * Gems shared by several modules are added once per module, because a list keeps duplicates.
     * With a null project only the SDK roots are returned.
     */
    public static VirtualFile[] getSdkRootsWithAllGems(@NotNull Sdk sdk, @Nullable Project project) {
        List<VirtualFile> urls = new ArrayList<>();
        ContainerUtil.addAll(urls, getSdkRoots(sdk));
        if (project != null) {
            for (Module module : ModuleManager.getInstance(project).getModules()) {
                for (final GemInfo gem : RubyProjectGemSearchService.Companion.getAllGems(module)) {
                    // In unit-test mode the stub builder is never asked, so tests see only require
                    // paths.
                    VirtualFile stubs = ApplicationManager.getApplication().isUnitTestMode()
                                        ? null : RubyStubBuilderService.getInstance().getStubs(gem);
                    if (stubs != null) {
                        urls.add(stubs);
                    }
                    urls.addAll(gem.getValidRequirePaths());
                }
            }
        }
        return VfsUtilCore.toVirtualFileArray(urls);
    }

    @TestOnly
    @NotNull
    public static Sdk findOrCreateMockSdk(@NotNull SdkType sdkType, @NotNull String versionName, @NotNull String interpreterPath,
                                          @NotNull List<String> sdkRoots) {
        // Passes null so the version-manager data is derived from the interpreter path.
        return findOrCreateMockSdk(sdkType, versionName, interpreterPath, sdkRoots, null);
    }

    @TestOnly
    @NotNull
    public static Sdk findOrCreateMockSdk(@NotNull SdkType sdkType,
                                          @NotNull String versionName,
                                          @NotNull String interpreterPath,
                                          @NotNull List<String> sdkRoots,
                                          @Nullable RubyVersionManagerSdkData<?> rubyVersionManagerSdkData) {
        // The defaults and the name are computed the same way as in createMockSdk, so a lookup
        // here finds an SDK that createMockSdk registered with the same arguments.
        if (rubyVersionManagerSdkData == null) {
            rubyVersionManagerSdkData = computeMockSdkVersionManagerData(interpreterPath);
        }
        String sdkName = computeMockSdkName(sdkType, versionName, interpreterPath, rubyVersionManagerSdkData);

        List<Sdk> existingSdks = ProjectJdkTable.getInstance().getSdksOfType(sdkType);
        // An SDK with the computed name is reused only when its home and its roots both match. A
        // same-named SDK that differs is removed, so the fresh SDK created after the loop does not
        // share its name.
        for (Sdk sdk : existingSdks) {
            if (sdk.getName().equals(sdkName)) {
                // interpreterPath is turned into forward-slash form before comparing with
                // getHomePath, so "C:\ruby\bin\ruby.exe" can match a home stored as
                // "C:/ruby/bin/ruby.exe".
                if (FileUtil.toSystemIndependentName(interpreterPath).equals(sdk.getHomePath()) &&
                    sdkRootsEqual(sdk, sdkRoots)) {
                    // A reused SDK is tagged again, so isMockSdk holds for it even if it was
                    // registered without going through createMockSdk.
                    MOCK_SDK_KEY.set(sdk, Boolean.TRUE);
                    return sdk;
                }
                else {
                    // Removal from the JDK table needs a write action; runAndWait blocks until the
                    // removal is done, before the loop goes on.
                    WriteAction.runAndWait(() -> {
                        ProjectJdkTable.getInstance().removeJdk(sdk);
                    });
                }
            }
        }
        return createMockSdk(sdkType, versionName, interpreterPath, sdkRoots, rubyVersionManagerSdkData);
    }

    private static boolean sdkRootsEqual(@NotNull Sdk sdk, @NotNull List<String> sdkRoots) {
        // Existing roots are collected as presentable paths of the CLASSES roots, and the
        // requested ones as system-dependent paths, so both sides use the same separators.
        Set<String> existingRoots =
            new HashSet<>(ContainerUtil.map(sdk.getRootProvider().getFiles(OrderRootType.CLASSES), VirtualFile::getPresentableUrl));
        Set<String> newRoots = ContainerUtil.map2Set(sdkRoots, FileUtil::toSystemDependentName);
        // Gem root URLs kept in Ruby additional data are added as paths too, so a requested root
        // that only appears there still counts as present.
        if (sdk.getSdkAdditionalData() instanceof RubySdkAdditionalData data) {
            for (String url : data.getGemsRootUrls()) {
                existingRoots.add(FileUtil.toSystemDependentName(VfsUtilCore.urlToPath(url)));
            }
        }
        // Equal size plus containment means set equality, ignoring order and duplicates in
        // sdkRoots. Existing {a, b} against requested {a, b, b} is equal; against {a} it is not,
        // since 2 differs from 1.
        return existingRoots.size() == newRoots.size() && existingRoots.containsAll(newRoots);
    }

    /**
     * Order matters here. Roots and data go into a modificator, the modificator is committed in a
     * write action, the committed data is marked initialized, the SDK is tagged as mock, and only
     * then is it added to the JDK table, so it is registered complete.
     */
    @TestOnly
    @NotNull
    public static Sdk createMockSdk(@NotNull SdkType sdkType, @NotNull String versionName, @NotNull String interpreterPath,
                                    @NotNull List<String> sdkRoots,
                                    @Nullable RubyVersionManagerSdkData<?> versionManagerSdkData) {
        if (versionManagerSdkData == null) {
            versionManagerSdkData = computeMockSdkVersionManagerData(interpreterPath);
        }
        String sdkName = computeMockSdkName(sdkType, versionName, interpreterPath, versionManagerSdkData);

        Sdk sdk = ProjectJdkTable.getInstance().createSdk(sdkName, sdkType);
        RubyGemsEnvironment.init(sdk);
        SdkModificator sdkModificator = sdk.getSdkModificator();
        sdkModificator.setHomePath(interpreterPath);
        sdkModificator.setVersionString(versionName);

        for (String sdkRoot : sdkRoots) {
            // Plain paths such as "/opt/gems" become file URLs; strings that already carry a
            // protocol, such as jar URLs, are kept as they are.
            if (VirtualFileManager.extractProtocol(sdkRoot) == null) {
                sdkRoot = VfsUtilCore.pathToUrl(sdkRoot);
            }
            VirtualFile root = VirtualFileManager.getInstance().refreshAndFindFileByUrl(sdkRoot);
            // Missing roots are skipped silently, except for paths containing "gemsData": there
            // the test data must exist, and the exception tells the developer to set up the
            // environment.
            if (root == null) {
                if (sdkRoot.contains("gemsData")) {
                    throw new IllegalStateException("Cannot find SDK root \"" + sdkRoot + "\". " +
                                                    "Make sure that your development environment is set up according to https://docs.example/dev-setup#tests");
                }
                continue;
            }

            // An archive root is reopened as its jar root, and the Ruby library folder inside it
            // is added too when present. If the jar root cannot be opened, root becomes null and
            // both calls to addToSourceAndClasses do nothing.
            if (FileTypeRegistry.getInstance().isFileOfType(root, ArchiveFileType.INSTANCE)) {
                root = JarFileSystem.getInstance().getJarRootForLocalFile(root);
                addToSourceAndClasses(sdkModificator, root != null ? root.findFileByRelativePath("META-INF/jruby.home/lib/ruby/1.8") : null);
            }
            addToSourceAndClasses(sdkModificator, root);
        }

        // Only Ruby SDK types get Ruby additional data, with an empty RbConfig, the normalized
        // version, a language level parsed from that version, a gems bin directory from the
        // interpreter path and an empty gem-root list that is filled in just below.
        if (sdkType instanceof RubySdkType) {
            RubySdkAdditionalData sdkAdditionalData = new RubySdkAdditionalData().withVersionManagerSdkAdditionalData(versionManagerSdkData);
            RbConfig.initEmpty(sdkAdditionalData);
            sdkModificator.setSdkAdditionalData(sdkAdditionalData);
            // Read back from the modificator, which holds the versionName set above.
            final String versionString = sdkModificator.getVersionString();
            sdkAdditionalData.setNormalizedVersionString(versionString);
            final LanguageLevel languageLevel = RubyVersionUtil.extractLanguageLevelFromVersion(versionString);
            sdkAdditionalData.setLanguageLevel(languageLevel);
            sdkAdditionalData.setGemsBinDirectory(sdkAdditionalData.computeInterpreterDir(interpreterPath));
            sdkAdditionalData.setGemsRootUrls(Collections.emptyList());
        }

        // findGemsRoots receives the modificator that already holds the roots added above, and its
        // result replaces the empty list. SDK types that are not Ruby skip this step.
        if (sdkModificator.getSdkAdditionalData() instanceof RubySdkAdditionalData sdkData) {
            sdkData.setGemsRootUrls(RubySdkType.findGemsRoots(sdkModificator));
        }

        // Committing an SDK modificator must happen inside a write action.
        ApplicationManager.getApplication().runWriteAction((Runnable)() -> sdkModificator.commitChanges());
        // The given roots are the mock's load path: there is nothing left to initialize.
        if (sdk.getSdkAdditionalData() instanceof RubySdkAdditionalData data) {
            data.myInitializedPaths = true;
        }

        MOCK_SDK_KEY.set(sdk, Boolean.TRUE);
        WriteAction.runAndWait(() -> ProjectJdkTable.getInstance().addJdk(sdk));
        return sdk;
    }

    public static boolean isMockSdk(@NotNull Sdk sdk) {
        // True only for SDKs tagged by the factories above; the flag is per instance and is not
        // part of the SDK's stored settings.
        return MOCK_SDK_KEY.isIn(sdk);
    }

    @TestOnly
    private static String computeMockSdkName(@NotNull SdkType sdkType,
                                             @NotNull String versionName,
                                             @NotNull String interpreterPath,
                                             @NotNull RubyVersionManagerSdkData<?> versionManagerSdkData) {
        // SDK types that are not Ruby, used in tests, get the bare version name as the SDK name.
        return sdkType instanceof RubySdkType rubySdkType ?
               rubySdkType.createSdkName(interpreterPath, versionName, versionManagerSdkData) : versionName;
    }

    @TestOnly
    @NotNull
    private static RubyVersionManagerSdkData<?> computeMockSdkVersionManagerData(@NotNull String interpreterPath) {
        // For an RVM interpreter, the distribution id is the name of the directory two levels
        // above the executable: for ".../rubies/ruby-3.2.0/bin/ruby" it is "ruby-3.2.0". Any other
        // path gets system version-manager data.
        return RVMSupportUtil.isRVMInterpreter(interpreterPath, LocalRvmPathsSettings.getInstance()) ?
               RvmVersionManagerHandler.getInstance().createAdditionalData()
                       .withDistributionId(Paths.get(interpreterPath).getParent().getParent().getFileName().toString())
                       .withVersionManagerPath(("mock_rvm_path")) :
               RubySystemVersionManagerHandler.getInstance().createAdditionalData();
    }

    /**
     * Per-instance user-data flag on an Sdk; isMockSdk tests only whether it is present.
     */
    private static final Key<Boolean> MOCK_SDK_KEY = Key.create("ruby.mock.sdk");

    /**
     * Adds the same file as both a CLASSES and a SOURCES root. A null file is ignored, so callers
     * may pass the result of a lookup that can fail.
     */
    static void addToSourceAndClasses(@NotNull SdkModificator sdkModificator, @Nullable VirtualFile vFile) {
        if (vFile != null) {
            sdkModificator.addRoot(vFile, OrderRootType.CLASSES);
            sdkModificator.addRoot(vFile, OrderRootType.SOURCES);
        }
    }

    @NotNull
    private static List<String> findInterpreters(@NotNull RubySdkType sdkType) {
        // Searches for the executable name the SDK type declares: macOS profile locations or
        // Windows root and Program Files first, then a search by name on any OS. The list can hold
        // duplicates, which suggestRubyHomePaths removes by putting the paths in a set.
        String interpreterName = sdkType.getRubyExecutable();
        List<String> list = new ArrayList<>();
        if (SystemInfo.isMac) {
            list.addAll(OSUtil.findExecutableInMacOSProfile(interpreterName));
        }
        else if (SystemInfo.isWindows) {
            list.addAll(OSUtil.findExecutableOnWindowsRootAndProgramFiles(interpreterName));
        }
        list.addAll(OSUtil.findExecutablesByName(interpreterName));
        return list;
    }

    /**
     * Adds the default paths for the current OS to the detected interpreters, but only those that
     * exist as regular files. The result is a HashSet, so its order is unspecified. The Windows
     * and Unix flags are checked separately, and the array for the running OS is iterated, so it
     * must not be null.
     */
    public static Collection<String> suggestRubyHomePaths(RubySdkType type,
                                                          String[] winDefaultHomePaths,
                                                          String[] unixDefaultHomePaths) {
        Set<String> paths = new HashSet<>(findInterpreters(type));
        if (SystemInfo.isWindows) {
            for (String winDefaultHomePath : winDefaultHomePaths) {
                checkedPathAdd(winDefaultHomePath, paths);
            }
        }
        if (SystemInfo.isUnix) {
            for (String unixDefaultHomePath : unixDefaultHomePaths) {
                checkedPathAdd(unixDefaultHomePath, paths);
            }
        }
        return paths;
    }

    private static void checkedPathAdd(String homePath, Set<String> paths) {
        File file = new File(homePath);
        // Missing paths and directories are rejected; only existing regular files are added.
        if (file.exists() && file.isFile()) {
            paths.add(homePath);
        }
    }

    public static String unCygwinizePath(@NotNull Sdk sdk, String path) {
        // Applies only when the SDK's own system is Windows, the path contains a forward slash and
        // the SDK is not JRuby; every other path comes back unchanged. The check goes through
        // getRubySdkAdditionalData, so an SDK without Ruby data throws here.
        if (getRubySdkAdditionalData(sdk).getSdkSystemAccessor().isWindows() && path.contains("/") && !JRubySdkUtil.isJRubySDK(sdk)) {
            if (path.startsWith(CYGDRIVE)) {
                path = path.substring(CYGDRIVE.length());
                // "/cygdrive/c/ruby/lib" loses the prefix to give "c/ruby/lib", and the first
                // character plus a colon gives "c:/ruby/lib".
                return path.charAt(0) + ":" + path.substring(1);
            }
            if (path.startsWith(USR)) {
                final RubySdkType type = (RubySdkType)sdk.getSdkType();
                final VirtualFile directory = sdk.getHomeDirectory();
                assert directory != null : "sdk home directory must not bee null (" + sdk + ")";
                // With a home of "C:/cygwin/bin/ruby.exe" and an executable name of "ruby.exe",
                // bin is "C:/cygwin/bin/", trimming "bin/" gives "C:/cygwin/", and "/usr/lib/ruby"
                // becomes "C:/cygwin/lib/ruby".
                final String bin = directory.getPath().replace(type.getRubyExecutable(), "");
                String BIN = "bin/";
                String cygwin = bin.endsWith(BIN) ? bin.substring(0, bin.length() - BIN.length()) : bin;
                path = path.replaceFirst(USR, cygwin);

            }
            return path;
        }
        return path;
    }

    public static String cygwinizePath(Sdk sdk, String path) {
        // The reverse of unCygwinizePath, but it checks the IDE host with SystemInfo rather than
        // the SDK's system. It converts only when the SDK is not JRuby and its platform contains
        // "cygwin"; a null SDK returns the path unchanged.
        if (sdk == null) return path;
        if (SystemInfo.isWindows && !JRubySdkUtil.isJRubySDK(sdk)) {
            if (!isCygwin(RubySdkType.getPlatform(sdk))) {
                return path;
            }
            Matcher m = WINDOWS_PATH.matcher(path);
            // "C:\ruby\lib" has group 1 "C:\" replaced by "/cygdrive/C/", and the remaining
            // backslashes become slashes, giving "/cygdrive/C/ruby/lib". Paths without a drive
            // letter are returned untouched, backslashes included.
            if (m.matches()) {
                final String drive = m.group(2);
                return path
                        .replace(m.group(1), CYGDRIVE + drive + "/")
                        .replace('\\', '/');
            }
            return path;
        }
        return path;
    }

    public static @NotNull Path getRubystubsRoot() {
        // Same root resolution as the private getStubsDir, without checking a level folder.
        return getStubsRoot(RUBYSTUBS);
    }

    public static Path getStubsDir(@NotNull LanguageLevel level) {
        // Goes through the private getStubsDir, which logs an error when the folder is missing but
        // still returns the path.
        return getStubsDir(RUBYSTUBS, getStubsFolderName(level));
    }

    public static Path getStubsDir(@NotNull Sdk sdk) {
        return getStubsDir(RUBYSTUBS, getStubsFolderName(sdk));
    }

    /** The bundled stubs of the SDK's language level, or null when the installation has no such folder. */
    public static @Nullable Path findStubsDir(@NotNull Sdk sdk) {
        // Unlike getStubsDir, this checks for a directory without logging. getStubsFolderName can
        // still throw for a level it does not map.
        Path dir = getStubsRoot(RUBYSTUBS).resolve(getStubsFolderName(sdk));
        return Files.isDirectory(dir) ? dir : null;
    }

    public static @NotNull Path getRubysigsRoot() {
        return getStubsRoot(RUBYSIGS);
    }

    public static @NotNull Path getRubysigsDir(@NotNull Sdk sdk) {
        return getStubsDir(RUBYSIGS, getRubysigsFolderName(sdk));
    }

    public static @NotNull Path getRubysigsDir(@NotNull LanguageLevel level) {
        return getStubsDir(RUBYSIGS, getRubysigsFolderName(level));
    }

    public static String getRubysigsFolderName(@NotNull LanguageLevel level) {
        // The folder name is the prefix followed by the level's code, with no check that such a
        // folder exists.
        return RUBYSIGS + level.getCode();
    }

    public static String getRubysigsFolderName(@NotNull Sdk sdk) {
        // Uses the effective language level from RubyLanguageLevelService, not a level parsed here
        // from the version string.
        return getRubysigsFolderName(RubyLanguageLevelService.getEffectiveLanguageLevel(sdk));
    }

    public static String getStubsFolderName(@NotNull Sdk sdk) {
        return getStubsFolderName(RubyLanguageLevelService.getEffectiveLanguageLevel(sdk));
    }

    /**
     * Each listed level maps to its own constant. Any other level throws IllegalArgumentException,
     * and a null level makes the switch itself throw NullPointerException. A new LanguageLevel
     * therefore needs a constant, a case here and a folder on disk.
     */
    public static String getStubsFolderName(LanguageLevel level) {
        final String folderName;
        switch (level) {
            case RUBY40:
                folderName = RUBYSTUBS_DIR40;
                break;
            case RUBY34:
                folderName = RUBYSTUBS_DIR34;
                break;
            case RUBY33:
                folderName = RUBYSTUBS_DIR33;
                break;
            case RUBY32:
                folderName = RUBYSTUBS_DIR32;
                break;
            case RUBY31:
                folderName = RUBYSTUBS_DIR31;
                break;
            case RUBY30:
                folderName = RUBYSTUBS_DIR30;
                break;
            case RUBY27:
                folderName = RUBYSTUBS_DIR27;
                break;
            case RUBY26:
                folderName = RUBYSTUBS_DIR26;
                break;
            case RUBY25:
                folderName = RUBYSTUBS_DIR25;
                break;
            case RUBY24:
                folderName = RUBYSTUBS_DIR24;
                break;
            case RUBY23:
                folderName = RUBYSTUBS_DIR23;
                break;
            case RUBY22:
                folderName = RUBYSTUBS_DIR22;
                break;
            case RUBY21:
                folderName = RUBYSTUBS_DIR21;
                break;
            case RUBY20:
                folderName = RUBYSTUBS_DIR20;
                break;
            case RUBY19:
                folderName = RUBYSTUBS_DIR19;
                break;
            case RUBY18:
                folderName = RUBYSTUBS_DIR18;
                break;
            default:
                throw new IllegalArgumentException("unexpected language level - " + level);
        }
        return folderName;
    }

    /**
     * This predicate and the ones after it each test for one exact level. isRubySDK is checked
     * first, so null and non-Ruby SDKs give false before the level service is asked.
     */
    public static boolean isRuby18(@Nullable Sdk sdk) {
        return isRubySDK(sdk) && RubyLanguageLevelService.getEffectiveLanguageLevel(sdk) == LanguageLevel.RUBY18;
    }

    public static boolean isRuby19(@Nullable Sdk sdk) {
        return isRubySDK(sdk) && RubyLanguageLevelService.getEffectiveLanguageLevel(sdk) == LanguageLevel.RUBY19;
    }

    public static boolean isRuby20(@Nullable Sdk sdk) {
        return isRubySDK(sdk) && RubyLanguageLevelService.getEffectiveLanguageLevel(sdk) == LanguageLevel.RUBY20;
    }

    public static boolean isRuby21(@Nullable Sdk sdk) {
        return isRubySDK(sdk) && RubyLanguageLevelService.getEffectiveLanguageLevel(sdk) == LanguageLevel.RUBY21;
    }

    public static boolean isRuby22(@Nullable Sdk sdk) {
        return isRubySDK(sdk) && RubyLanguageLevelService.getEffectiveLanguageLevel(sdk) == LanguageLevel.RUBY22;
    }

    public static boolean isRuby23(@Nullable Sdk sdk) {
        return isRubySDK(sdk) && RubyLanguageLevelService.getEffectiveLanguageLevel(sdk) == LanguageLevel.RUBY23;
    }

    public static boolean isRuby24(@Nullable Sdk sdk) {
        return isRubySDK(sdk) && RubyLanguageLevelService.getEffectiveLanguageLevel(sdk) == LanguageLevel.RUBY24;
    }

    public static boolean isRuby25(@Nullable Sdk sdk) {
        return isRubySDK(sdk) && RubyLanguageLevelService.getEffectiveLanguageLevel(sdk) == LanguageLevel.RUBY25;
    }

    public static boolean isRuby26(@Nullable Sdk sdk) {
        return isRubySDK(sdk) && RubyLanguageLevelService.getEffectiveLanguageLevel(sdk) == LanguageLevel.RUBY26;
    }

    public static boolean isRuby27(@Nullable Sdk sdk) {
        return isRubySDK(sdk) && RubyLanguageLevelService.getEffectiveLanguageLevel(sdk) == LanguageLevel.RUBY27;
    }

    public static boolean isRuby30(@Nullable Sdk sdk) {
        return isRubySDK(sdk) && RubyLanguageLevelService.getEffectiveLanguageLevel(sdk) == LanguageLevel.RUBY30;
    }

    public static boolean isRuby31(@Nullable Sdk sdk) {
        return isRubySDK(sdk) && RubyLanguageLevelService.getEffectiveLanguageLevel(sdk) == LanguageLevel.RUBY31;
    }

    public static boolean isRuby32(@Nullable Sdk sdk) {
        return isRubySDK(sdk) && RubyLanguageLevelService.getEffectiveLanguageLevel(sdk) == LanguageLevel.RUBY32;
    }

    public static boolean isRuby33(@Nullable Sdk sdk) {
        return isRubySDK(sdk) && RubyLanguageLevelService.getEffectiveLanguageLevel(sdk) == LanguageLevel.RUBY33;
    }

    public static boolean isRuby34(@Nullable Sdk sdk) {
        return isRubySDK(sdk) && RubyLanguageLevelService.getEffectiveLanguageLevel(sdk) == LanguageLevel.RUBY34;
    }

    public static boolean isRuby40(@Nullable Sdk sdk) {
        return isRubySDK(sdk) && RubyLanguageLevelService.getEffectiveLanguageLevel(sdk) == LanguageLevel.RUBY40;
    }

    /**
     * This predicate and the ones after it each test the same exact level as the matching
     * isRubyXX, but they also reject JRuby SDKs.
     */
    public static boolean isNativeRuby19(@Nullable Sdk sdk) {
        return isRuby19(sdk) && !JRubySdkUtil.isJRubySDK(sdk);
    }

    public static boolean isNativeRuby20(@Nullable Sdk sdk) {
        return isRuby20(sdk) && !JRubySdkUtil.isJRubySDK(sdk);
    }

    public static boolean isNativeRuby21(@Nullable Sdk sdk) {
        return isRuby21(sdk) && !JRubySdkUtil.isJRubySDK(sdk);
    }

    public static boolean isNativeRuby22(@Nullable Sdk sdk) {
        return isRuby22(sdk) && !JRubySdkUtil.isJRubySDK(sdk);
    }

    public static boolean isNativeRuby23(@Nullable Sdk sdk) {
        return isRuby23(sdk) && !JRubySdkUtil.isJRubySDK(sdk);
    }

    public static boolean isNativeRuby24(@Nullable Sdk sdk) {
        return isRuby24(sdk) && !JRubySdkUtil.isJRubySDK(sdk);
    }

    public static boolean isNativeRuby25(@Nullable Sdk sdk) {
        return isRuby25(sdk) && !JRubySdkUtil.isJRubySDK(sdk);
    }

    public static boolean isNativeRuby26(@Nullable Sdk sdk) {
        return isRuby26(sdk) && !JRubySdkUtil.isJRubySDK(sdk);
    }

    public static boolean isNativeRuby27(@Nullable Sdk sdk) {
        return isRuby27(sdk) && !JRubySdkUtil.isJRubySDK(sdk);
    }

    public static boolean isNativeRuby30(@Nullable Sdk sdk) {
        return isRuby30(sdk) && !JRubySdkUtil.isJRubySDK(sdk);
    }

    public static boolean isNativeRuby31(@Nullable Sdk sdk) {
        return isRuby31(sdk) && !JRubySdkUtil.isJRubySDK(sdk);
    }

    public static boolean isNativeRuby32(@Nullable Sdk sdk) {
        return isRuby32(sdk) && !JRubySdkUtil.isJRubySDK(sdk);
    }

    public static boolean isNativeRuby33(@Nullable Sdk sdk) {
        return isRuby33(sdk) && !JRubySdkUtil.isJRubySDK(sdk);
    }

    public static boolean isNativeRuby34(@Nullable Sdk sdk) {
        return isRuby34(sdk) && !JRubySdkUtil.isJRubySDK(sdk);
    }

    public static boolean isNativeRuby40(@Nullable Sdk sdk) {
        return isRuby40(sdk) && !JRubySdkUtil.isJRubySDK(sdk);
    }

    public static boolean isMRISdk(@Nullable Sdk sdk) {
        // MRI is recognized by RbConfig's normalized install name being exactly "ruby"; a null SDK
        // gives false.
        return sdk != null && "ruby".equals(RbConfig.notNullFrom(sdk).getNormalizeInstallName());
    }

    public static String getRubySdkIsntSetOrValideErrorText() {
        // The outer message always embeds a hint. PlatformUtils decides whether the hint cites the
        // settings action path from CommonBundle or the plugin variant of the text.
        return RBundle.message("progress.dialog.generate.common.help.no.sdk.set", PlatformUtils.isRubyMine() ?
                                                                                 RBundle.message("progress.dialog.generate.common.help.no.sdk.set.rubymine",
                                                                                                 CommonBundle.settingsActionPath()) :
                                                                                 RBundle.message("progress.dialog.generate.common.help.no.sdk.set.ruby.plugin"));
    }

    public static boolean isMswin32(@Nullable String platform) {
        // Platform strings are tested by substring, so "i386-mswin32" is mswin32 and "x64-mingw32"
        // is mingw32; null gives false.
        return platform != null && platform.contains("mswin32");
    }

    public static boolean isMingw32(@Nullable String platform) {
        return platform != null && platform.contains("mingw32");
    }

    private static boolean isCygwin(@Nullable String platform) {
        return platform != null && platform.contains("cygwin");
    }

    public static boolean isWindows(@Nullable String platform) {
        // True when any of the three substrings is present; null gives false.
        return isMingw32(platform) || isMswin32(platform) || isCygwin(platform);
    }

    public static boolean isIronRuby(@Nullable Sdk sdk) {
        // Implementation checks are decided by RubyVersionUtil from the SDK's version string
        // alone; a null SDK gives false.
        return sdk != null && RubyVersionUtil.isIronRuby(sdk.getVersionString());
    }

    public static boolean isMacRuby(@Nullable Sdk sdk) {
        return sdk != null && RubyVersionUtil.isMacRuby(sdk.getVersionString());
    }

    public static boolean isRubinius(@Nullable Sdk sdk) {
        return sdk != null && RubyVersionUtil.isRubinius(sdk.getVersionString());
    }

    public static boolean isMaglev(@Nullable Sdk sdk) {
        return sdk != null && RubyVersionUtil.isMaglev(sdk.getVersionString());
    }

    public static boolean equalSdks(@Nullable Sdk sdk1, @Nullable Sdk sdk2) {
        // Two nulls are equal, and one null is not. Otherwise the SDK type instance, the home path
        // and the additional data (by its equals) must match; names are ignored, so two
        // registrations of the same interpreter with different names compare equal.
        if (sdk1 == null || sdk2 == null) {
            return sdk1 == sdk2;
        }
        else {
            return sdk1.getSdkType() == sdk2.getSdkType() &&
                   StringUtil.equals(sdk1.getHomePath(), sdk2.getHomePath()) &&
                   Objects.equals(sdk1.getSdkAdditionalData(), sdk2.getSdkAdditionalData());
        }
    }

    @Contract("null, null -> null")
    @Nullable
    public static Sdk getEffectiveSdk(@Nullable Sdk sdk, @Nullable Module module) {
        // A Ruby SDK passed in wins. Anything else, such as a plain JDK or null, falls back to the
        // module's Ruby SDK as found by RModuleUtil.
        return isRubySDK(sdk) ? sdk : RModuleUtil.getInstance().findRubySdkForModule(module);
    }

    @Nullable
    public static Sdk getFileSdk(@NotNull Project project, @NotNull VirtualFile virtualFile) {
        // Only files in the local file system are looked up; files inside archives or other
        // virtual file systems give null.
        return virtualFile.isInLocalFileSystem() ? RModuleUtil.getInstance().findRubySdkForVirtualFile(project, virtualFile) : null;
    }

    @NotNull
    private static Path getStubsDir(@NotNull String rubyStubsParentName, @NotNull String rubyStubsDirName) {
        Path root = getStubsRoot(rubyStubsParentName);
        Path dir = root.resolve(rubyStubsDirName);
        LOGGER.assertTrue(Files.exists(dir), "Installation seems to be corrupted: %s directory cannot be null".formatted(dir));
        return dir;
    }

    @NotNull
    private static Path getStubsRoot(@NotNull String rubyStubsParentName) {
        // Running from sources with RubyUtil loaded from a jar resolves under the IDE home at
        // "ruby/backend/<name>"; from exploded sources it returns the plugin home itself.
        if (PluginManagerCore.isRunningFromSources()) {
            if (PathUtil.getJarPathForClass(RubyUtil.class).endsWith(JAR)) {
                return Path.of(PathManager.getHomePath()).resolve("ruby/backend").resolve(rubyStubsParentName);
            }
            else {
                return RubyUtil.getRubyPluginHomePath();
            }
        } else {
            Path pluginHomePath = RubyUtil.getRubyPluginHomePath();
            Path rubyStubsDir = pluginHomePath.resolve(rubyStubsParentName);
            // In an installed plugin the named folder is preferred, and the plugin home is the
            // fallback when it does not exist.
            return Files.exists(rubyStubsDir) ? rubyStubsDir : pluginHomePath;
        }
    }

    @RequiresReadLock
    @Nullable
    public static Sdk findRubySdk(@NotNull Project project) {
        // The soft assertion only reports a missing read lock; the loop still runs.
        ThreadingAssertions.softAssertReadAccess();
        // Returns the SDK of the first module, in module order, whose SDK is a Ruby one, or null
        // when none is.
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            Sdk moduleSdk = ModuleRootManager.getInstance(module).getSdk();
            if (isRubySDK(moduleSdk)) {
                return moduleSdk;
            }
        }
        return null;
    }

    @RequiresReadLock
    @Nullable
    public static Sdk findRubySdk(@NotNull PsiElement element) {
        ThreadingAssertions.softAssertReadAccess();
        Project project = element.getProject();
        // The module may be null for elements outside any module; it is passed on unchanged to the
        // module lookup.
        Module module = ModuleUtilCore.findModuleForPsiElement(element);
        return findRubySdk(module);
    }

    @RequiresReadLock
    @Nullable
    public static Sdk findRubySdk(@Nullable Module module) {
        ThreadingAssertions.softAssertReadAccess();
        return RModuleUtil.getInstance().findRubySdkForModule(module);
    }

    /**
     * @deprecated use {@link #findRubySdk(Module)}
     */
    @Deprecated
    @RequiresReadLock
    @Nullable
    public static Sdk findRubySdk(@Nullable Module module, @Nullable Project project) {
        ThreadingAssertions.softAssertReadAccess();
        // The project argument is ignored; only the module is used.
        return findRubySdk(module);
    }

    @NotNull
    public static String convertToRemote(@NotNull Sdk sdk, @Nullable Module module, @NotNull String localPath) {
        // Non-remote SDKs get the local path back unchanged.
        if (!RubyRemoteInterpreterManager.isRemoteSdk(sdk)) {
            return localPath;
        }
        String localCacheRoot = RubyRemoteSdkAdditionalData.getLocalGemsRootPath(sdk);
        // The path is canonicalized, and on Windows short names are expanded, so the prefix test
        // against the local gem cache root compares like with like.
        String canonicalLocalPath = SystemInfo.isWindows ?
                                    RubyFileSystemUtil.tryResolveShortWindowsName(FileUtil.toCanonicalPath(localPath)) :
                                    FileUtil.toCanonicalPath(localPath);
        // Paths inside the local gem cache are mapped by stripping the cache root: with root
        // "/cache", "/cache/usr/lib/ruby" becomes "/usr/lib/ruby". Any other path goes through the
        // SDK's runner path mappings for the module.
        if (StringUtil.startsWith(canonicalLocalPath, localCacheRoot)) {
            return FileUtil.toSystemIndependentName(canonicalLocalPath.substring(localCacheRoot.length()));
        }
        else {
            return getDefaultPathMappings(sdk, module).convertToRemote(canonicalLocalPath);
        }
    }

    @NotNull
    public static List<String> convertToRemote(@NotNull Sdk sdk, @Nullable Module module, @NotNull List<String> localPath) {
        // Converts each path with the single-path overload, keeping the list order.
        return ContainerUtil.map(localPath, path -> convertToRemote(sdk, module, path));
    }

    @NotNull
    public static List<Sdk> getAllRubySdks() {
        // Builds a new list on each call: Ruby-type SDKs first, followed by JRuby-type SDKs, in
        // table order.
        List<Sdk> sdks = new ArrayList<>();
        sdks.addAll(ProjectJdkTable.getInstance().getSdksOfType(RubySdkType.getInstance()));
        sdks.addAll(ProjectJdkTable.getInstance().getSdksOfType(JRubySdkType.getInstance()));

        return sdks;
    }
}
