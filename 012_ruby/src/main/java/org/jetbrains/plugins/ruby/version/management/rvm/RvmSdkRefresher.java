/*
 * Finds RVM-managed Ruby interpreters and gemsets by scanning RVM's gems directory. Each entry
 * there, named "interpreter" or "interpreter@gemset", is matched to an interpreter folder under
 * the rubies directory. Both directories come from a lazily computed RvmEnvironment, which is
 * discarded at the start of every getSdkInfos call so that each scan recomputes it. The class also
 * builds display names for SDKs and creates gemsets by running the RVM executable in a background
 * task, then refreshes the VFS roots and SDKs and passes the resulting gemset SDK to a callback.
 */
package org.jetbrains.plugins.ruby.version.management.rvm;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.NullableLazyValue;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.NullableConsumer;
import com.intellij.util.PairConsumer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.RubyLocalRunner;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.run.RunnerUtil;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyRunnerExecutionContext;
import org.jetbrains.plugins.ruby.version.management.RubySdkInfo;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerSdkData;
import org.jetbrains.plugins.ruby.version.management.SdkRefresherVmBase;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetManager;
import org.jetbrains.plugins.ruby.version.management.rvm.RvmVersionManagerHandler.RvmEnvironment;

public final class RvmSdkRefresher extends SdkRefresherVmBase {

  private static final Logger LOG = Logger.getInstance(RvmSdkRefresher.class);
  /**
   * Entries in the gems directory with these names are never treated as interpreter homes.
   */
  private static final Set<String> DIRS_TO_IGNORE =
    ContainerUtil.newHashSet("default", "cache");

  @Override
  public @Nullable String suggestSdkName(final @NotNull String executablePath,
                                         final @NotNull String distributionId,
                                         final @NotNull RubyVersionManagerSdkData versionManagerSdkAdditionalData) {
    // Data from other version managers gets no name from this class.
    if (!(versionManagerSdkAdditionalData instanceof RvmSdkData)) {
      return null;
    }

    final String name = "RVM: " + distributionId;
    final String suffix = ((RvmSdkData)versionManagerSdkAdditionalData).getGemsetName();
    // For example, distribution "ruby-3.1.2" with gemset "rails" gives "RVM: ruby-3.1.2" followed
    // by the gemset suffix. A null or empty gemset gives just "RVM: ruby-3.1.2".
    return StringUtil.isEmpty(suffix) ? name : (name + RVMSupportUtil.getGemsetSuffix(suffix));
  }

  @Override
  protected void doAdditionalInitialization() {
    super.doAdditionalInitialization();
    LocalRvmPathsSettings.getInstance().initialize();
  }

  @Override
  protected @NotNull List<String> getPossibleVersionManagersPaths() {
    // Each RVM search path is joined with the RVM executable name, giving one candidate executable
    // path per search directory.
    return ContainerUtil.map(RvmVersionManagerHandler.RVM_SEARCH_PATHS_LIST, it -> Paths.get(it,
                                                                                             getVersionManagerHandler().getVersionManagerExecutableName()).toString());
  }

  /**
   * Holds the lazily computed environment. It is replaced, not cleared, by resetRvmEnvironment, so
   * the next read computes the environment again.
   */
  private NullableLazyValue<RvmEnvironment> myRvmEnvironmentProvider;

    {
        // The initializer creates the provider before any method can run, so getRvmEnvironment
        // never sees a null field.
        resetRvmEnvironment();
    }

  private void resetRvmEnvironment() {
    // The value is computed once, on first read, from the current version manager path and the
    // local runner. A null result is cached as well until the next reset.
    myRvmEnvironmentProvider = NullableLazyValue.atomicLazyNullable(() -> RvmEnvironment.compute(getVersionManagerPath(), RubyLocalRunner.getRunner(null)));
  }

  private @Nullable RvmEnvironment getRvmEnvironment() {
    return Objects.requireNonNull(myRvmEnvironmentProvider).getValue();
  }

  @Override
  protected @NotNull List<String> getInstallationsRootsPathNames() {
    final RvmEnvironment environment = getRvmEnvironment();
    // Without an environment there are no roots to scan, so no SDKs are found.
    return environment == null ? Collections.emptyList() : Collections.singletonList(environment.getGemsPath());
  }

  @Override
  protected @NotNull Stream<? extends RubySdkInfo> getSdkInfosForInterpreterHome(final @NotNull String versionManagerPathName,
                                                                                 final @NotNull VirtualFile interpreterHome) {
    final String gemDirName = interpreterHome.getName();

    if (DIRS_TO_IGNORE.contains(gemDirName)) {
      myLog.debug("Skipping directory: " + gemDirName);
      return Stream.empty();
    }

    final RvmEnvironment environment = getRvmEnvironment();
    if (environment == null) {
      myLog.debug("Something is wrong, environment is empty");
      return Stream.empty();
    }

    // Splits on "@" and drops empty pieces. "ruby-3.1.2@rails" gives interpreter "ruby-3.1.2" and
    // gemset "rails", while "ruby-3.1.2" leaves no gemset part, so null is passed. Only the first
    // part after the interpreter name is used as the gemset.
    final List<String> parts = new ArrayList<>(StringUtil.split(gemDirName, "@", true));
    final String interpreterName = parts.remove(0);
    // The interpreter is looked up by name relative to the rubies directory of the current
    // environment.
    final VirtualFile interpreter = VfsUtil.findRelativeFile(environment.getRubiesVirtualFile(), interpreterName);

    if (interpreter == null) {
      myLog.debug("Unable to find interpreter home: " +
               "[gem home: " + interpreterHome +
               "; interpreter name: " + interpreterName +
               "; rubies home: " + environment.getRubiesVirtualFile() + "]");
      return Stream.empty();
    }

    return Stream.of(new RubySdkInfo(versionManagerPathName,
                                     interpreter,
                                     parts.isEmpty() ? null : parts.get(0)));
  }

  @Override
  protected @NotNull Set<? extends RubySdkInfo> getSdkInfos() {
    // recompute the RVM environment before collecting SDKs
    resetRvmEnvironment();
    return super.getSdkInfos();
  }

  public static @NotNull RvmSdkRefresher getInstance() {
    return EP_NAME.findExtensionOrFail(RvmSdkRefresher.class);
  }

  @Override
  protected @NotNull Collection<? extends @NotNull VirtualFile> getRootsToRefresh() {
    final VirtualFile gemsFolder = LocalRvmPathsSettings.getInstance().getGemsFolder();
    final VirtualFile interpretersFolder = LocalRvmPathsSettings.getInstance().getInterpretersFolder();
    // Both folders are needed. If either is unknown, nothing is refreshed.
    if (gemsFolder != null && interpretersFolder != null) {
      return List.of(gemsFolder, interpretersFolder);
    }
    return List.of();
  }

  /**
   * RVM data is tried first, then rbenv. A null result from one source falls through to the next,
   * and the method returns null only when neither yields a version.
   */
  public static @Nullable String getVersion(final @NotNull Sdk sdk) {
    if (RVMSupportUtil.isRVMInterpreter(sdk)) {
      final String sdkVersion = RVMSupportUtil.getRVMSdkVersion(sdk);
      if (sdkVersion != null) return sdkVersion;
    }
    if (RbenvGemsetManager.isRbenvSdk(sdk)) {
      final String sdkVersion = RbenvGemsetManager.getSdkVersion(sdk);
      if (sdkVersion != null) return sdkVersion;
    }
    return null;
  }

  public static void createRVMGemset(final @Nullable Project project,
                                     final @NotNull Sdk rootRVMSdk,
                                     final @NotNull String gemset,
                                     final @NotNull NullableConsumer<? super Sdk> postAction) {
    // A single SDK and gemset pair is wrapped in a MultiMap so it takes the same batch path.
    final MultiMap<Sdk, String> rootRVMSdkToNewGemsets = new MultiMap<>();
    rootRVMSdkToNewGemsets.putValue(rootRVMSdk, gemset);
    createRVMGemsets(project, rootRVMSdkToNewGemsets, postAction);
  }

  public static void createRVMGemsets(final @Nullable Project project,
                                      final @NotNull MultiMap<Sdk, String> rootRVMSdkToNewGemsets,
                                      final @NotNull NullableConsumer<? super Sdk> postAction) {
    // For each pair, runs the RVM executable with the SDK's version and the arguments "gemset
    // create <name>". If the RVM executable or its canonical path is unknown, the pair is skipped
    // without calling postAction.
    final PairConsumer<Sdk, String> consumer = (sdk, gemset) -> {
      final RubyRunner runner = RunnerUtil.getRunner(sdk, null);

      final VirtualFile rvmExec = LocalRvmPathsSettings.getInstance().getRvmExecutable();
      if (rvmExec == null) {
        return;
      }

      final String rvmExecPath = rvmExec.getCanonicalPath();
      if (rvmExecPath == null) {
        return;
      }

      try {
        final String sdkVersion = getVersion(sdk);
        final RubyRunnerExecutionContext context =
                RubyRunnerExecutionContext.create(sdk, rvmExecPath, sdkVersion, "gemset", "create", gemset)
                        .withProject(project)
                        .inSameThread(Registry.intValue("command.line.execution.timeout"));
        runner.execute(context);

        // Only after the VFS roots and SDKs are refreshed can the new gemset SDK be looked up. The
        // SDK passed to postAction may be null if the lookup fails.
        getInstance().refreshVfsRootsAndSdks(() -> {
          postAction.consume(RVMSupportUtil.findRVMGemsetSdk(sdk, gemset));
        });
      }
      catch (ExecutionException e) {
        // A failed gemset is only logged, and the loop goes on with the next pair.
        LOG.error("Cannot create rvm gemset; " + e.getMessage());
      }
    };

    final Task.Backgroundable task =
      new Task.Backgroundable(project, RBundle.message("new.project.wizard.rvm.gemset.create.gemsets.title"), false) {
        @Override
        public void run(final @NotNull ProgressIndicator indicator) {
          // The total counts gemsets across all SDKs. With 1 and 3 gemsets the total is 4, so the
          // fraction is set to 0, 0.25, 0.5 and 0.75 before each command runs.
          final int gemsNumber = rootRVMSdkToNewGemsets.values().size();
          int processed = 0;
          indicator.setIndeterminate(false);

          for (Sdk rootRVMSdk : rootRVMSdkToNewGemsets.keySet()) {
            for (String gemset : rootRVMSdkToNewGemsets.get(rootRVMSdk)) {
              indicator.setFraction((double)processed++ / gemsNumber);
              indicator.setText(
                RBundle.message("new.project.wizard.rvm.gemset.create.title", getVersion(rootRVMSdk) + "@" + gemset));
              consumer.consume(rootRVMSdk, gemset);
            }
          }
        }
      };
    ProgressManager.getInstance().run(task);
  }

  public static @NotNull String getRvmRubyDistName(final @NotNull VirtualFile rubyInterpreter) {
    // Assumes the layout <dist>/bin/<interpreter>. For example, "rubies/ruby-3.1.2/bin/ruby"
    // yields "ruby-3.1.2".
    final VirtualFile binFolder = rubyInterpreter.getParent(); //bin
    final VirtualFile rubyDistFolder = binFolder.getParent();

    return rubyDistFolder.getName();
  }

  @Override
  public @NotNull RvmVersionManagerHandler getVersionManagerHandler() {
    return RvmVersionManagerHandler.getInstance();
  }
}
