/*
 * Supports Ruby SDKs whose interpreter is reached through PATH rather than through a version
 * manager. It creates the per-SDK RubySystemData, turns a bare interpreter name into a full path
 * for remote SDKs by running `which`, and rewrites command lines before a run. doPatchCommandLine
 * may put a stored configurator command and its arguments in front of the command and strips
 * gem-home settings. It then adds the interpreter directory, the gems bin directory and the bin
 * folder beside each gem root to the front of PATH. When the run configuration sets its own PATH,
 * only the part inherited from the parent environment is patched.
 */
package org.jetbrains.plugins.ruby.version.management.system;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.remote.RemoteSdkException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.containers.ContainerUtil;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemManager;
import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.run.RubyAbstractRunner;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.run.RunnerUtil;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyRunnerExecutionContext;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.utils.OSUtil;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandler;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerSdkData;

/**
 * Assumes some Ruby interpreter is available via PATH environment variable.
 */
public final class RubySystemVersionManagerHandler extends RubyVersionManagerHandler<RubySystemData> {
  @NotNull
  public static RubySystemVersionManagerHandler getInstance() {
    // Finds the registered handler by type; requireNonNull throws NullPointerException when no
    // instance of this class is registered.
    return Objects.requireNonNull((RubySystemVersionManagerHandler)RubyVersionManagerHandler.findHandler(RubySystemVersionManagerHandler.class::isInstance));
  }

  private static final Logger LOG = Logger.getInstance(RubySystemVersionManagerHandler.class);

  @Override
  public @NotNull String getId() {
    return "system";
  }

  @Override
  public @NotNull String getRemoteNameSuffix() {
    return "";
  }

  @Override
  public @NotNull RubySystemData createAdditionalData() {
    return new RubySystemData(this);
  }

  /**
   * Builds fresh data and attaches the configurator list that doPatchCommandLine later puts in
   * front of every command line.
   */
  public @NotNull RubySystemData createAdditionalData(@NotNull List<@NlsSafe String> configuratorAndArguments) {
    return createAdditionalData().withConfiguratorAndArguments(configuratorAndArguments);
  }

  @Override
  protected @Nullable RubyVersionManagerSdkData doLoadLegacy(@NotNull Element rootElement, @NotNull String interpreterPath) {
    // The legacy XML element and the interpreter path are ignored, so migrated SDKs get default
    // data with no configurator.
    return createAdditionalData();
  }

  @Override
  protected @Nullable RubySystemData doCreateAdditionalData(@NotNull RubyRemoteSdkAdditionalData remoteSdkAdditionalData) throws RemoteSdkException {
    // The data is created before the path check, but if clarifying the interpreter path throws
    // RemoteSdkException, no data is returned and the exception propagates.
    RubySystemData additionalData = createAdditionalData();
    clarifyInterpreterPathIfNecessary(remoteSdkAdditionalData);
    return additionalData;
  }


  @Override
  public void doPatchCommandLine(@NotNull RubyAbstractRunner rubyRunner,
                                 @NotNull GeneralCommandLine commandLine,
                                 @NotNull Map<String, String> envParams,
                                 @NotNull Map<String, String> customEnvVariables,
                                 @NotNull Sdk sdk,
                                 @NotNull PathMappingSettings pathMappings) {
    // Null when the SDK carries no RubySystemData; ContainerUtil.isEmpty treats null and an empty
    // list alike.
    List<String> configuratorAndArguments = getConfiguratorAndArgumentsFrom(sdk);
    if (!ContainerUtil.isEmpty(configuratorAndArguments)) {
      // getCommandLineList holds the executable followed by its parameters. For example,
      // configurator [A, B] with command [ruby, app.rb] yields [A, B, ruby, app.rb].
      final List<String> commands = ContainerUtil.concat(configuratorAndArguments, commandLine.getCommandLineList(null));
      // The first element of the combined list, the configurator's command, becomes the new
      // executable after RunnerUtil.clarifyExePath.
      commandLine.setExePath(RunnerUtil.clarifyExePath(commands.get(0)));
      // The old parameters are already inside `commands`, so they are cleared first to avoid
      // adding them twice; the rest of the list then becomes the parameter list.
      commandLine.getParametersList().clearAll();
      commandLine.withParameters(ContainerUtil.subList(commands,1));
    }

    // Done before PATH is built so the gem-related variables are handled regardless of which PATH
    // branch runs below.
    removeGemHomeAndGemPath(envParams, commandLine);

    RubySdkAdditionalData sdkAdditionalData = RubySdkAdditionalData.notNullFrom(sdk);
    RubySdkSystemAccessor accessor = sdkAdditionalData.getSdkSystemAccessor();

    StringBuilder path = new StringBuilder();
    // The separator comes from the SDK's system accessor, so a remote target gets its own
    // separator rather than the local one.
    path.append(RubySdkAdditionalData.getInterpreterDir(sdk)).append(accessor.getPathSeparator());

    // Without a dedicated gems bin directory the interpreter directory is used again, so it can
    // appear twice in the prefix.
    String gemsBinDirectory = sdkAdditionalData.hasGemsBinDirectory() ? sdkAdditionalData.getGemsBinDirectory() : RubySdkAdditionalData.getInterpreterDir(sdk);
    path.append(rubyRunner.toSystemDependentName(gemsBinDirectory, pathMappings));
    // In rvm case (maybe also in some other), we may have executable application installed to gems (eg cocoapods)
    // and so we must be sure that they will be found even if there is no corresponding option in run configuration
    Collection<String> gemPathUrls = GemManager.getInstance().getGemRootUrlsForSDK
      (sdk);
    // For each gem root, the `bin` folder in the root's parent is added. For example, root /x/y
    // contributes /x/bin; roots not found in the VFS or lacking such a folder are skipped.
    for (String gemPathUrl : gemPathUrls) {
      VirtualFileManager virtualFileManager = VirtualFileManager.getInstance();
      VirtualFile gemRootFolder = virtualFileManager.findFileByUrl(gemPathUrl);
      VirtualFile gemsRootParentFolder = gemRootFolder == null ? null : gemRootFolder.getParent();
      VirtualFile gemsRootBinFolder = gemsRootParentFolder == null ? null : gemsRootParentFolder.findChild("bin");
      if (gemsRootBinFolder != null) {
        // The local VFS path is mapped to the SDK side, since the process may run on a remote
        // host.
        path.append(accessor.getPathSeparator())
            .append(RubySdkUtil.convertToRemote(sdk, rubyRunner.getModule(), gemsRootBinFolder.getPath()));
      }
    }

    String pathEnvVarName = OSUtil.getPathEnvVariableName(accessor);
    String currentProcessPath = envParams.get(pathEnvVarName);
    if (!customEnvVariables.containsKey(pathEnvVarName)) {
      if (!path.isEmpty()) {
        envParams.put(pathEnvVarName, rubyRunner.toSystemDependentName(OSUtil.prependToPathEnvVariable(currentProcessPath, path.toString(), accessor), pathMappings));
      }
    } else {
      // In case of custom environment variables, we should modify PATH in order to add gem bin folder to it.
      // That is why we need to extract both custom PATH and one that is inherited from parent,
      // modify inherited PATH by prepending gem bin folder to it and then put it back
      // to result PATH (obtained by merging custom PATH with parent PATH)
      Map<String, String> parentEnv = rubyRunner.getParentEnv();
      // A parent environment without PATH is treated as an empty string.
      String parentPath = parentEnv.getOrDefault(pathEnvVarName, "");
      // The merged PATH is patched only when it still contains the inherited value as text;
      // otherwise envParams keeps the custom PATH unchanged.
      if (currentProcessPath.contains(parentPath)) {
        String patchedParentPath = rubyRunner.toSystemDependentName(OSUtil.prependToPathEnvVariable(parentPath, path.toString(), accessor), pathMappings);
        // String.replace substitutes every occurrence of the inherited PATH text, not just the
        // first.
        String updatedCurrentPath = currentProcessPath.replace(parentPath, patchedParentPath);
        envParams.put(pathEnvVarName, updatedCurrentPath);
      }
    }
  }

  /**
   * Acts only when the path has no parent directory, i.e. a bare name such as "ruby"; full paths
   * are left as they are.
   */
  private static void clarifyInterpreterPathIfNecessary(@NotNull RubyRemoteSdkAdditionalData remoteSdkAdditionalData) throws RemoteSdkException {
    String interpreterPath = remoteSdkAdditionalData.getInterpreterPath();
    if (new File(interpreterPath).getParent() == null) {
      String clarifiedInterpreterPath = clarifyInterpreterPath(interpreterPath, remoteSdkAdditionalData.getRunner(null));
      // A result equal to the input is treated as a failed lookup.
      if (interpreterPath.equals(clarifiedInterpreterPath)) {
        throw new RemoteSdkException(RBundle.message("dialog.message.unable.to.detect.full.path.for.interpreter", interpreterPath));
      }
      // Mutates the remote SDK data in place, so the caller's object carries the resolved path
      // afterwards.
      remoteSdkAdditionalData.setInterpreterPath(clarifiedInterpreterPath);
    }
  }

  private static @NotNull String clarifyInterpreterPath(@NotNull String interpreterPath, @NotNull RubyRunner rubyRunner) throws RemoteSdkException {
    ProcessOutput processOutput;
    try {
      // Runs `which <name>` through the SDK's own runner, in the current thread, cancelable under
      // a progress indicator and bounded by the default timeout.
      RubyRunnerExecutionContext whichRubyContext = RubyRunnerExecutionContext.create("which", interpreterPath);
      processOutput = rubyRunner.execute(whichRubyContext.
                                           inSameThreadCancelableUnderProgressIndicator(
                                             RubyRunner.DEFAULT_EXECUTION_TIMEOUT)
      );
    }
    catch (ExecutionException e) {
      // Only the message of the ExecutionException is kept in the RemoteSdkException.
      throw new RemoteSdkException(e.getMessage());
    }

    // A null ProcessOutput is treated as no output, which leads to the failure path below.
    List<String> stdoutLines = processOutput == null ? Collections.emptyList() : processOutput.getStdoutLines();

    if (!stdoutLines.isEmpty()) {
      // The first stdout line is taken as the full interpreter path; any further lines are
      // ignored.
      String fullInterpreterPath = stdoutLines.get(0);
      if (!StringUtil.isEmpty(interpreterPath)) {
        return fullInterpreterPath;
      }
    }
    // The raw process output is logged before the user-facing exception is thrown.
    LOG.warn("Failed to retrieve interpreter's path. Output: " + processOutput);

    throw new RemoteSdkException(RBundle.message("dialog.message.unable.to.detect.full.path.for.interpreter", interpreterPath));
  }

  private static @Nullable List<@NlsSafe String> getConfiguratorAndArgumentsFrom(@NotNull Sdk sdk) {
    // Returns null when the SDK has no RubySystemData, otherwise the stored configurator list.
    return ObjectUtils.doIfNotNull(RubySystemData.from(sdk), RubySystemData::getConfiguratorAndArguments);
  }

  public static boolean hasCustomConfigurator(@NotNull Sdk sdk) {
    // True only for a non-null, non-empty configurator list, the same test doPatchCommandLine uses
    // before rewriting the command.
    return !ContainerUtil.isEmpty(getConfiguratorAndArgumentsFrom(sdk));
  }
}
