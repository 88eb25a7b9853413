package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathMappingSettings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jdom.Element;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.remote.RubyRemoteInterpreterManager;
import org.jetbrains.plugins.ruby.ruby.run.RubyLocalRunner;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.sdk.implementation.RubyImplementationHandler;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerSdkData;
import org.jetbrains.plugins.ruby.version.management.rvm.LocalRvmPathsSettings;
import org.jetbrains.plugins.ruby.version.management.rvm.RvmSettings;

/**
 * What a Ruby SDK on this machine keeps: the interpreter runs here, so its files are reached directly.
 * Besides that: the version manager the interpreter comes from, its normalized version, platform and
 * language level, where gems put their executables, the gem roots and the interpreter's RbConfig.
 */
public class RubySdkAdditionalData extends RubySdkAdditionalDataBase {
  @NonNls private static final String VERSION = "VERSION";
  @NonNls private static final String PLATFORM = "PLATFORM";
  @NonNls private static final String LANGUAGE_LEVEL = "LANGUAGE_LEVEL";
  @NonNls private static final String GEMS_BIN_DIR = "GEMS_BIN_DIR";
  @NonNls private static final String GEM_ROOT = "GEM_ROOT";
  @NonNls private static final String URL = "URL";

  /** Whether the load path has been worked out; until then {@link #myTemporaryRoots} may hold roots not yet committed. */
  volatile boolean myInitializedPaths;
  @Nullable volatile List<VirtualFile> myTemporaryRoots;

  @Nullable private RubyVersionManagerSdkData<?> myVersionManagerSdkData;
  @Nullable private String myNormalizedVersionString;
  @Nullable private String myPlatform;
  @Nullable private LanguageLevel myLanguageLevel;
  @Nullable private String myGemsBinDirectory;
  @NotNull private List<String> myGemsRootUrls = new ArrayList<>();
  @Nullable private RbConfig myRbConfig;

  public RubySdkAdditionalData() {
  }

  @Contract("null -> null")
  public static @Nullable RubySdkAdditionalData from(@Nullable Sdk sdk) {
    // Null for a null SDK or one whose data is of another class; subclasses of this class still
    // match.
    return rawFrom(sdk) instanceof RubySdkAdditionalData data ? data : null;
  }

  public static @NotNull RubySdkAdditionalData notNullFrom(@NotNull Sdk sdk) {
    // Throws NullPointerException naming the SDK when it has no Ruby data.
    return Objects.requireNonNull(from(sdk), () -> "No Ruby SDK data in " + sdk);
  }

  public @NotNull RubySdkSystemAccessor getSdkSystemAccessor() {
    return LocalRubySdkSystemAccessor.getInstance();
  }

  public @NotNull RubySdkAdditionalData withVersionManagerSdkAdditionalData(@Nullable RubyVersionManagerSdkData<?> data) {
    // Returns this so it can be chained after construction.
    myVersionManagerSdkData = data;
    return this;
  }

  public @Nullable RubyVersionManagerSdkData<?> getVersionManagerSdkAdditionalData() {
    return myVersionManagerSdkData;
  }

  /** The runner that starts processes of this SDK for the module. */
  public @NotNull RubyRunner getRunner(@Nullable Module module) {
    return RubyLocalRunner.getRunner(module);
  }

  /** Where RVM is for interpreters of this machine. */
  public @NotNull RvmSettings getRvmSettings() {
    return LocalRvmPathsSettings.getInstance();
  }

  /** Paths of a local SDK are the same here and for the interpreter: nothing to map. */
  public void addLoadPathMappings(@NotNull Sdk sdk) {
  }

  /**
   * The URLs the SDK's code is looked up in: its gems roots, the interpreter's load path (read from its RbConfig, as
   * {@code $LOAD_PATH} starts), then the bundled stubs of its language level.
   */
  public @NotNull Set<String> buildSdkLoadPath(@NotNull Sdk sdk) {
    // A LinkedHashSet keeps the order described above and drops duplicates: a URL already added as
    // a gem root keeps that first position.
    Set<String> items = new LinkedHashSet<>(getGemsRootUrls());
    // Without an RbConfig the interpreter's load path is not taken, and only gem roots and stubs
    // are returned.
    if (myRbConfig != null) {
      RubyImplementationHandler.notNullFrom(sdk).getLoadPath().forEach(path -> items.add(VfsUtilCore.pathToUrl(path)));
    }
    RubySdkType.addRubyStubsUrls(items, sdk);
    return items;
  }

  public @NotNull PathMappingSettings getRunnerMappings(@Nullable Module module) {
    return getRunner(module).addDefaultMappings(null);
  }

  /** The interpreter of a local SDK is its home. */
  public @NotNull String getInterpreterPath(@NotNull Sdk sdk) {
    // Throws naming the SDK when it has no home path.
    return Objects.requireNonNull(sdk.getHomePath(), () -> "No home path in " + sdk);
  }

  /** The interpreter's directory where the data alone knows the interpreter, else null (see {@link #getInterpreterDir(Sdk)}). */
  public @Nullable String getInterpreterDir() {
    return null;
  }

  public static @NotNull String getInterpreterPathFor(@NotNull Sdk sdk) {
    return notNullFrom(sdk).getInterpreterPath(sdk);
  }

  public static @NotNull String getInterpreterDir(@NotNull Sdk sdk) {
    RubySdkAdditionalData data = notNullFrom(sdk);
    // Goes through getInterpreterPath, so a subclass's interpreter path is the one split.
    return data.computeInterpreterDir(data.getInterpreterPath(sdk));
  }

  /** The directory part of the interpreter path, in the form of the machine the SDK lives on. */
  public @NotNull String computeInterpreterDir(@NotNull String interpreterPath) {
    String path = FileUtil.toSystemIndependentName(interpreterPath);
    int slash = path.lastIndexOf('/');
    // Examples: "/usr/bin/ruby" gives "/usr/bin"; "/ruby" has its slash at 0 and gives "/"; "ruby"
    // has none and gives "". "C:/ruby/bin/ruby.exe" gives "C:/ruby/bin", written in the form of
    // the SDK's machine.
    return getSdkSystemAccessor().toSystemDependentName(slash <= 0 ? path.substring(0, slash + 1) : path.substring(0, slash));
  }

  /**
   * Whether gems of this SDK install where the user may write without {@code --user-install}: the
   * gems' bin directory is writable here. Remote SDKs and ones whose directory is not known yet
   * count as user-local.
   */
  public static boolean areGemsUserLocal(@NotNull Sdk sdk) {
    RubySdkAdditionalData data = from(sdk);
    // data is tested first, so a non-Ruby SDK never reaches the remote or directory checks.
    if (data == null || RubyRemoteInterpreterManager.isRemoteSdk(sdk) || !data.hasGemsBinDirectory()) return true;
    // Asked of this machine's file system on every call; the answer is not kept.
    return Files.isWritable(Path.of(Objects.requireNonNull(data.getGemsBinDirectory())));
  }

  public boolean hasGemsBinDirectory() {
    return myGemsBinDirectory != null;
  }

  public @Nullable String getGemsBinDirectory() {
    return myGemsBinDirectory;
  }

  public void setGemsBinDirectory(@Nullable String gemsBinDirectory) {
    assertWritable();
    myGemsBinDirectory = gemsBinDirectory;
  }

  public @NotNull List<String> getGemsRootUrls() {
    // The stored list itself, not a copy.
    return myGemsRootUrls;
  }

  public void setGemsRootUrls(@NotNull List<String> gemsRootUrls) {
    assertWritable();
    // Copied, so later changes to the caller's list do not reach this data.
    myGemsRootUrls = new ArrayList<>(gemsRootUrls);
  }

  public @Nullable RbConfig getRbConfig() {
    return myRbConfig;
  }

  public void setRbConfig(@NotNull RbConfig rbConfig) {
    myRbConfig = rbConfig;
  }

  public @Nullable String getNormalizedVersionString() {
    return myNormalizedVersionString;
  }

  public void setNormalizedVersionString(@Nullable String versionString) {
    assertWritable();
    myNormalizedVersionString = versionString;
  }

  public @Nullable String getPlatform() {
    return myPlatform;
  }

  public void setPlatform(@Nullable String platform) {
    assertWritable();
    myPlatform = platform;
  }

  public @Nullable LanguageLevel getLanguageLevel() {
    return myLanguageLevel;
  }

  public void setLanguageLevel(@Nullable LanguageLevel languageLevel) {
    assertWritable();
    myLanguageLevel = languageLevel;
  }

  /** Data is changed in place through {@link #modify}; subclasses whose data can be shared check it here. */
  protected void assertWritable() {
  }

  public void save(@NotNull Element rootElement) {
    // Null fields are left out; load reads a missing attribute back as null.
    if (myNormalizedVersionString != null) rootElement.setAttribute(VERSION, myNormalizedVersionString);
    if (myPlatform != null) rootElement.setAttribute(PLATFORM, myPlatform);
    if (myLanguageLevel != null) rootElement.setAttribute(LANGUAGE_LEVEL, myLanguageLevel.name());
    if (myGemsBinDirectory != null) rootElement.setAttribute(GEMS_BIN_DIR, myGemsBinDirectory);
    // One GEM_ROOT child per URL, in list order, which load restores.
    for (String url : myGemsRootUrls) {
      rootElement.addContent(new Element(GEM_ROOT).setAttribute(URL, url));
    }
    // RbConfig writes its own content into the same element.
    if (myRbConfig != null) myRbConfig.save(rootElement);
  }

  void load(@NotNull Element rootElement) {
    myNormalizedVersionString = rootElement.getAttributeValue(VERSION);
    myPlatform = rootElement.getAttributeValue(PLATFORM);
    String level = rootElement.getAttributeValue(LANGUAGE_LEVEL);
    // valueOf throws IllegalArgumentException for a name no constant has, so renaming a
    // LanguageLevel constant breaks loading of saved SDKs.
    myLanguageLevel = level == null ? null : LanguageLevel.valueOf(level);
    myGemsBinDirectory = rootElement.getAttributeValue(GEMS_BIN_DIR);
    // Replaced rather than appended to, so loading twice does not repeat roots.
    myGemsRootUrls = new ArrayList<>();
    for (Object child : rootElement.getChildren(GEM_ROOT)) {
      myGemsRootUrls.add(((Element)child).getAttributeValue(URL));
    }
    // Replaces any earlier RbConfig with what this element holds.
    myRbConfig = RbConfig.load(rootElement);
  }

  protected boolean fieldsEqual(@NotNull RubySdkAdditionalData that) {
    // Keep in step with fieldsHashCode: every field compared here must be hashed there. The
    // RbConfig takes part in neither.
    return Objects.equals(myVersionManagerSdkData, that.myVersionManagerSdkData) &&
           Objects.equals(myNormalizedVersionString, that.myNormalizedVersionString) &&
           Objects.equals(myPlatform, that.myPlatform) &&
           myLanguageLevel == that.myLanguageLevel &&
           Objects.equals(myGemsBinDirectory, that.myGemsBinDirectory) &&
           myGemsRootUrls.equals(that.myGemsRootUrls);
  }

  protected int fieldsHashCode() {
    return Objects.hash(myVersionManagerSdkData, myNormalizedVersionString, myPlatform, myLanguageLevel, myGemsBinDirectory, myGemsRootUrls);
  }

  @Override
  public boolean equals(Object o) {
    // getClass, not instanceof: an instance of a subclass never equals one of this class, even
    // with equal fields.
    return this == o || o != null && getClass() == o.getClass() && fieldsEqual((RubySdkAdditionalData)o);
  }

  @Override
  public int hashCode() {
    return fieldsHashCode();
  }
}
