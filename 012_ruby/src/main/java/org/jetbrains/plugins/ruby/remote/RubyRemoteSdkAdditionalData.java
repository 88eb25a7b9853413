/*
 * Holds the settings of a Ruby interpreter reached over a remote connection: a credentials
 * wrapper, a properties holder for interpreter path, helpers path, sudo and validity flags, gem
 * path mappings, and a flag for new projects. Most setters call assertWritable before changing
 * state. save writes these onto one XML element, and loadRemote rebuilds them from such an
 * element, then loads credentials and rewrites the SDK home path to the SDK id. Remote load-path
 * roots are mapped to folders under a per-SDK local cache directory named after a hash of the SDK
 * id. The runner, system accessor and credentials are obtained from RubyRemoteInterpreterManager.
 */
package org.jetbrains.plugins.ruby.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkModel;
import com.intellij.openapi.projectRoots.SdkModificator;
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.RemoteConnectionCredentialsWrapper;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.remote.RemoteSdkPropertiesHolder;
import com.intellij.remote.ext.CredentialsCase;
import com.intellij.remote.ext.CredentialsManager;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.ThrowableConsumer;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalDataBase;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.implementation.RubyImplementationHandler;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkUtil;
import org.jetbrains.plugins.ruby.utils.VirtualFileUtil;
import org.jetbrains.plugins.ruby.version.management.rvm.RVMSupportUtil;
import org.jetbrains.plugins.ruby.version.management.rvm.RvmSettings;

public final class RubyRemoteSdkAdditionalData extends RubySdkAdditionalData implements RemoteSdkAdditionalData {
  private static final Logger LOG = Logger.getInstance(RubyRemoteSdkAdditionalData.class);
  /**
   * Stamped on every saved element by save under the DATA_VERSION attribute.
   */
  private static final int CURRENT_VERSION = 2;
  private static final String DATA_VERSION = "DATA-VERSION";
  private static final String AVAILABLE_FOR_NEW_PROJECTS_ATTRIBUTE_NAME = "AVAILABLE_FOR_NEW_PROJECTS";
  /**
   * Handed to the properties holder in the constructor as its helpers folder name.
   */
  private static final String RUBYMINE_HELPERS = ".rubymine_helpers";


  /**
   * Its id is the first half of the SDK id, and it takes part in equals and hashCode.
   */
  @NotNull private final RemoteConnectionCredentialsWrapper myWrapper = new RemoteConnectionCredentialsWrapper();
  @NotNull private final RemoteSdkPropertiesHolder myRemoteSdkProperties;
  private boolean myIsAvailableForNewProjects = false;

  /**
   * Maps local cache paths to remote paths; setPathMappings swaps in a new instance rather than
   * mutating this one.
   */
  private PathMappingSettings myGemsMappings = new PathMappingSettings();

  public RubyRemoteSdkAdditionalData(@NotNull String interpreterPath) {
    super();
    // The holder has to exist before setInterpreterPath runs, since that setter delegates to it.
    myRemoteSdkProperties = new RemoteSdkPropertiesHolder(RUBYMINE_HELPERS);
    setInterpreterPath(interpreterPath);
  }

  @Override
  public @NotNull
  RemoteConnectionCredentialsWrapper connectionCredentials() {
    return myWrapper;
  }

  @Override
  public String getInterpreterDir() {
    return computeInterpreterDir(getInterpreterPath());
  }

  @Override
  public String getInterpreterPath() {
    return myRemoteSdkProperties.getInterpreterPath();
  }

  @Override
  public void setInterpreterPath(String interpreterPath) {
    assertWritable();
    myRemoteSdkProperties.setInterpreterPath(interpreterPath);
  }

  @Override
  @NotNull
  public String getInterpreterPath(@NotNull Sdk sdk) {
    final SdkAdditionalData otherAdditionalData = sdk.getSdkAdditionalData();
    // The SDK's own data must equal this object under equals; otherwise the mismatch is logged as
    // an error and an IllegalArgumentException is thrown.
    if (!equals(otherAdditionalData)) {
      final String msg = "Wrong sdk - " + sdk + "; this: " + this + "; other: " + otherAdditionalData;
      LOG.error(msg);
      throw new IllegalArgumentException("Wrong sdk - " + sdk);
    }
    return getInterpreterPath();
  }

  /**
   * The id is the wrapper id with the interpreter path appended and no separator: wrapper id "X"
   * and path "/usr/bin/ruby" give "X/usr/bin/ruby".
   */
  @Override
  public String getSdkId() {
    return constructSdkID(myWrapper, myRemoteSdkProperties);
  }

  @Override
  public void setSdkId(String sdkId) {
    assertWritable();
    myRemoteSdkProperties.setSdkId(sdkId);
  }

  @Override
  public String getHelpersPath() {
    return myRemoteSdkProperties.getHelpersPath();
  }

  @Override
  public void setHelpersPath(String helpersPath) {
    assertWritable();
    myRemoteSdkProperties.setHelpersPath(helpersPath);
  }

  @Override
  public String getDefaultHelpersName() {
    return myRemoteSdkProperties.getDefaultHelpersName();
  }

  @Override
  public boolean isRunAsRootViaSudo() {
    return myRemoteSdkProperties.isRunAsRootViaSudo();
  }

  @Override
  public void setRunAsRootViaSudo(boolean runAsRootViaSudo) {
    assertWritable();
    myRemoteSdkProperties.setRunAsRootViaSudo(runAsRootViaSudo);
  }

  @Override
  public void checkValid(@NotNull SdkModel sdkModel) {
  }

  @NotNull
  public PathMappingSettings getPathMappings() {
    // Works on a copy, so whatever the runner does to its argument does not touch myGemsMappings;
    // the runner is requested without a module.
    final PathMappingSettings result = new PathMappingSettings();
    result.addAll(myGemsMappings);
    return getRunner(null).customizePathMappings(result);
  }

  public void addPathMapping(@NotNull String localPath, @NotNull String remotePath) {
    myGemsMappings.addMappingCheckUnique(localPath, remotePath);
  }

  @Override
  public void addLoadPathMappings(@NotNull Sdk sdk) {
    // Reduces the load path to its outermost roots by string prefix. For ["/g/a/lib", "/g", "/o"]:
    // "/g/a/lib" is kept, then "/g" removes it and is kept, then "/o" is kept, leaving ["/g",
    // "/o"].
    final List<String> merged = new ArrayList<>();
    RubyImplementationHandler.notNullFrom(sdk).getLoadPath().forEach(newPath -> {
      for (var iterator = merged.iterator(); iterator.hasNext(); ) {
        var mergedPath = iterator.next();
        // The return only skips this one path; forEach moves on to the next one.
        if (StringUtil.startsWith(newPath, mergedPath)) return; // already covered by a merged path
        if (StringUtil.startsWith(mergedPath, newPath)) {
          iterator.remove(); // existing path lies under the new one
        }
      }
      merged.add(newPath); // brand new path
    });

    final String sdkCacheRoot = getLocalGemsRootPath(sdk);
    // Each remote root maps to the same path under the SDK's cache folder, so with cache folder C
    // the root "/g" maps C/g to "/g".
    merged.forEach(it -> addPathMapping(new File(sdkCacheRoot, it).toString(), it));
  }

  @Override
  public Set<String> buildSdkLoadPath(@NotNull Sdk sdk) {
    // The order is gem roots, then the load path converted to local URLs through the default
    // mappings, then JRuby sources, then stubs; the LinkedHashSet drops repeats and keeps each at
    // its first position.
    final LinkedHashSet<String> items = new LinkedHashSet<>(getGemsRootUrls());
    PathMappingSettings mappings = RubyRunner.notNullFrom(sdk).addDefaultMappings(null);
    RubyImplementationHandler.notNullFrom(sdk).getLoadPath()
      .forEach(it -> items.add(VirtualFileUtil.constructLocalUrl(mappings.convertToLocal(it))));
    if (JRubySdkUtil.isJRubySDK(sdk)) {
      items.add(JRubySdkUtil.getSourcesPathInJRubyJarFile(sdk, mappings));
    }

    RubySdkType.addRubyStubsUrls(items, sdk);
    return items;
  }

  public void setPathMappings(@Nullable PathMappingSettings mappings) {
    assertWritable();
    // Replaces rather than merges: null leaves the mappings empty, and entries are copied into a
    // fresh instance so later additions to the argument are not seen here.
    myGemsMappings = new PathMappingSettings();
    if (mappings != null) {
      myGemsMappings.addAll(mappings);
    }
  }

  @Override
  public boolean isHelpersVersionChecked() {
    return myRemoteSdkProperties.isHelpersVersionChecked();
  }

  @Override
  public void setHelpersVersionChecked(boolean helpersVersionChecked) {
    assertWritable();
    myRemoteSdkProperties.setHelpersVersionChecked(helpersVersionChecked);
  }

  public boolean isValid() {
    return myRemoteSdkProperties.isValid();
  }

  public void setValid(boolean valid) {
    assertWritable();
    myRemoteSdkProperties.setValid(valid);
  }

  @Override
  public void save(@NotNull Element rootElement) {
    // Writes the base data first, then the version, remote properties, availability flag, gem
    // mappings and credentials, all on the same element that loadRemote reads.
    super.save(rootElement);
    rootElement.setAttribute(DATA_VERSION, Integer.toString(CURRENT_VERSION));
    myRemoteSdkProperties.save(rootElement);
    rootElement.setAttribute(AVAILABLE_FOR_NEW_PROJECTS_ATTRIBUTE_NAME, Boolean.toString(isAvailableForNewProjects()));
    PathMappingSettings.writeExternal(rootElement, myGemsMappings);
    myWrapper.save(rootElement);
  }

  public static RubyRemoteSdkAdditionalData create(@NotNull String interpreterPath) {
    return new RubyRemoteSdkAdditionalData(interpreterPath);
  }

  @Override
  public String toString() {
    return "RubyRemoteSdkAdditionalData{" +
           "myRemoteConnectionCredentialsWrapper=" + myWrapper +
           ", myRemoteSdkProperties=" + myRemoteSdkProperties +
           ", myIsAvailableForNewProjects=" + myIsAvailableForNewProjects +
           ", myGemsMappings=" + myGemsMappings +
           ", myPlatform=" + getPlatform() +
           ", additionalData=" + super.toString() +
           '}';
  }

  @Override
  public @NotNull
  RubyRunner getRunner(final @Nullable Module module) {
    return RubyRemoteInterpreterManager.getInstance().getRunner(this, module);
  }

  @Override
  public @NotNull
  RubySdkSystemAccessor getSdkSystemAccessor() {
    return RubyRemoteInterpreterManager.getInstance().getRubySdkSystemAccessor(this);
  }

  @Override
  public @NotNull
  RvmSettings getRvmSettings() {
    // The settings are computed on demand from the current interpreter path and version-manager
    // data, not stored.
    return new RvmSettings() {
      @Override
      public boolean isRvmSupportEnabled() {
        return RVMSupportUtil.isRVMInterpreter(getVersionManagerSdkAdditionalData());
      }

      @Override
      public @NotNull
      String getRvmHomePath() {
        // The assert only runs when assertions are enabled.
        assert isRvmSupportEnabled();
        // Goes four levels up from the interpreter: "/home/u/.rvm/rubies/ruby-3/bin/ruby" gives
        // "/home/u/.rvm". A shorter path makes one getParentFile return null, and the chain then
        // throws.
        return FileUtilRt.toSystemIndependentName(
          new File(getInterpreterPath()).getParentFile().getParentFile().getParentFile().getParent());
      }
    };
  }


  public <C> void setCredentials(Key<C> holderKey, C credentials) {
    assertWritable();
    myWrapper.setCredentials(holderKey, credentials);
  }

  public CredentialsType<?> getRemoteConnectionType() {
    return myWrapper.getRemoteConnectionType();
  }

  public void switchOnConnectionType(CredentialsCase... options) {
    myWrapper.switchType(options);
  }

  public RemoteCredentials getRemoteCredentials(@Nullable Project project, boolean allowSynchronousInteraction)
    throws InterruptedException, ExecutionException {
    // Blocking form that returns the credentials or throws; produceRemoteCredentials below hands
    // them to a callback instead.
    return RubyRemoteInterpreterManager.getInstance().getRemoteCredentials(myWrapper, project, allowSynchronousInteraction);
  }

  public void produceRemoteCredentials(@Nullable Project project,
                                       boolean allowSynchronousInteraction,
                                       @NotNull Consumer<RemoteCredentials> callback) {
    RubyRemoteInterpreterManager.getInstance().produceRemoteCredentials(myWrapper, project, allowSynchronousInteraction, callback);
  }

  public Object getRemoteSdkDataKey() {
    return myWrapper.getConnectionKey();
  }

  @Override
  public @NotNull String getConnectionCredentialId() {
    return myWrapper.getId();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires the exact same class, then the base fields and the credentials wrapper.
    if (o == null || getClass() != o.getClass()) return false;
    final RubyRemoteSdkAdditionalData that = (RubyRemoteSdkAdditionalData)o;
    if (!fieldsEqual(that)) return false;
    if (!myWrapper.equals(that.myWrapper)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same parts that equals compares, so equal objects hash alike.
    int result = super.fieldsHashCode();
    result = 31 * result + myWrapper.hashCode();
    return result;
  }

  public boolean isAvailableForNewProjects() {
    return myIsAvailableForNewProjects;
  }

  public void setAvailableForNewProjects(boolean availableForNewProjects) {
    assertWritable();
    myIsAvailableForNewProjects = availableForNewProjects;
  }

  public static @NotNull
  RubyRemoteSdkAdditionalData loadRemote(@NotNull String interpreterPath,
                                                               @NotNull Sdk sdk,
                                                               @NotNull Element element) {
    // Builds the result in steps: remote properties, gem mappings, the availability flag, base
    // Ruby data, then credentials loading and upgrading, and finally full credential loading
    // through the manager.
    final RubyRemoteSdkAdditionalData remoteSdkAdditionalData = new RubyRemoteSdkAdditionalData(interpreterPath);
    remoteSdkAdditionalData.myRemoteSdkProperties.load(element);
    remoteSdkAdditionalData.setPathMappings(PathMappingSettings.readExternal(element));
    Attribute available = element.getAttribute(AVAILABLE_FOR_NEW_PROJECTS_ATTRIBUTE_NAME);
    // If the attribute is missing, the flag keeps its default false; an unparsable value is logged
    // and likewise leaves it false.
    if (available != null) {
      try {
        remoteSdkAdditionalData.setAvailableForNewProjects(available.getBooleanValue());
      }
      catch (DataConversionException e) {
        LOG.warn(e);
      }
    }
    RubySdkAdditionalDataBase.load(remoteSdkAdditionalData, interpreterPath, sdk, element);
    final CredentialsManager credentialsManager = CredentialsManager.getInstance();

    credentialsManager.loadCredentials(interpreterPath, element, remoteSdkAdditionalData);
    CredentialsManager.updateOutdatedSdk(remoteSdkAdditionalData, null);

    RubyRemoteInterpreterManager.getInstance().fullyLoadCredentials(remoteSdkAdditionalData);

    // Only ProjectJdkImpl instances get their home path replaced with the SDK id, and the change
    // is committed inside a write action.
    if (sdk instanceof ProjectJdkImpl) {
      final SdkModificator sdkModificator = sdk.getSdkModificator();
      sdkModificator.setHomePath(remoteSdkAdditionalData.getSdkId());
      WriteAction.run(() -> sdkModificator.commitChanges());
    }
    return remoteSdkAdditionalData;
  }

  @Contract("null -> null")
  public static @Nullable
  RubyRemoteSdkAdditionalData from(@Nullable Sdk sdk) {
    // Returns null for a null SDK and for SDKs whose additional data is not remote.
    return RubySdkAdditionalData.from(sdk) instanceof RubyRemoteSdkAdditionalData remoteData
           ? remoteData
           : null;
  }

  public static @NotNull
  RubyRemoteSdkAdditionalData notNullFrom(@NotNull Sdk sdk) {
    // Throws a NullPointerException naming the SDK when from returns null.
    return Objects.requireNonNull(RubyRemoteSdkAdditionalData.from(sdk), () -> "Failed to extract remote sdk data from " + sdk);
  }


  private static String constructSdkID(RemoteConnectionCredentialsWrapper wrapper,
                                       RemoteSdkPropertiesHolder remoteSdkProperties) {
    return wrapper.getId() + remoteSdkProperties.getInterpreterPath();
  }

  public static @NotNull
  String getLocalGemsRootPath(@NotNull Sdk sdk) {
    return getLocalGemsRootPath(notNullFrom(sdk));
  }

  public static @NotNull
  String getLocalGemsRootPath(@NotNull RubyRemoteSdkAdditionalData data) {
    // The folder name is the decimal String hashCode of the SDK id with separators normalised, so
    // it may be negative, and SDKs with equal ids share one folder.
    String sdkKey = String.valueOf(FileUtil.toSystemIndependentName(data.getSdkId()).hashCode());
    return FileUtil.toCanonicalPath(FileUtil.join(getLocalCacheRoot(), sdkKey));
  }

  public static @NotNull
  String getLocalCacheRoot() {
    // The cache lives in the IDE system directory, under "ruby_stubs".
    return FileUtil.join(PathManager.getSystemPath(), "ruby_stubs");
  }

  public static <E extends Throwable> void modifyRemote(@Nullable Sdk sdk,
                                                        @NotNull ThrowableConsumer<RubyRemoteSdkAdditionalData, E> modifier)
    throws E {
    // Hands the SDK and modifier to the shared modify routine of RubySdkAdditionalDataBase, which
    // rethrows the modifier's exception type E.
    RubySdkAdditionalDataBase.modify(sdk, modifier);
  }
}
