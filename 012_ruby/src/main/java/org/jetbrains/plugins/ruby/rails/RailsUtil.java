/*
 * Static helpers for Rails support in the Ruby plugin. They build the argument list for the rails
 * generator and run it through GemsRunner, and they decide whether a directory or file belongs to
 * a Rails app. They also create the default Rake and server run configurations, resolve script and
 * test roots, and read the Rails version from the Gemfile or from environment files. Version
 * checks all compare against fixed prerelease thresholds with VersionComparatorUtil; the
 * module-based checks first look up the rails gem for the module. Gem installation loads the
 * available versions in a modal task, can keep them in an AllVersionsGemCache, filters them and
 * lets the user pick one in a dialog.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.filters.Filter;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.ArrayUtilRt;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.VersionComparatorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.GemInstallCommandOptions;
import org.jetbrains.plugins.ruby.gem.GemInstallProcessOptions;
import org.jetbrains.plugins.ruby.gem.GemInstallUtil;
import org.jetbrains.plugins.ruby.gem.GemsRunner;
import org.jetbrains.plugins.ruby.gem.detector.RubyGemDetector;
import org.jetbrains.plugins.ruby.gem.gem.GemRunner;
import org.jetbrains.plugins.ruby.gem.gem.actions.QuickInstallGemDialog;
import org.jetbrains.plugins.ruby.gem.ui.GemUiUtil;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.gem.util.GemComparator;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.rails.actions.generators.GeneratorsUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.rails.facet.configuration.StandardRailsPaths;
import org.jetbrains.plugins.ruby.rails.facet.ui.wizard.RailsWizardSettings;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.run.configuration.server.RailsServerRunConfigurationType;
import org.jetbrains.plugins.ruby.rails.run.filters.RStackTraceFilter;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RModifierStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.run.MergingCommandLineArgumentsProvider;
import org.jetbrains.plugins.ruby.ruby.run.RunContentDescriptorFactory;
import org.jetbrains.plugins.ruby.ruby.run.RunnerUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.statistic.RailsAppExtraArgsCountCollector;
import org.jetbrains.plugins.ruby.util.ProjectQueues;
import org.jetbrains.plugins.ruby.utils.VirtualFileUtil;

public final class RailsUtil {
  public static final Key<String> GENERATE_RAILS_VERSION = new Key<>("org.jetbrains.plugins.ruby.rails.RailsProjectGenerator.railsVersion");

  /**
   * Filled once in the static initializer with pairs of a Ruby version and a Rails version bound,
   * in ascending Ruby order; the last pair carries a null second element.
   */
  public static final List<Pair<String, String>> RUBY_MAX_RAILS_VERSION = new ArrayList<>();
  private static final String EQUAL = "=";
  private static final String MORE_EQUAL = ">=";
  private static final String LESS_EQUAL = "<=";
  private static final String PESSIMISTIC = "~>";

  /**
   * Tried in this order by parseRailsVersion, which strips the first operator the expression
   * starts with; no entry is a prefix of another, so at most one can match.
   */
  private static final String[] VERSION_OPERATORS = new String[]{EQUAL, MORE_EQUAL, LESS_EQUAL, PESSIMISTIC};
  private static final Logger LOG = Logger.getInstance(RailsUtil.class);

  /**
   * Maps a full Rake task name to the RAILS_ENV value its run configuration gets. Lookup is by
   * exact key, so a task such as 'db:migrate:status', which is not listed, gets no RAILS_ENV at
   * all.
   */
  private static final Map<String, String> TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE;

  public static final String REMOVE_SERVER_PID_COMMAND = "rm -f tmp/pids/server.pid";

  static {
    // Test-related tasks map to 'test', and every listed database task maps to 'development'.
    TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE = new HashMap<>();
    TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE.put("test", "test");
    TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE.put("features", "test");
    TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE.put("cucumber", "test");
    TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE.put("db:migrate", "development");
    TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE.put("db:migrate:up", "development");
    TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE.put("db:migrate:down", "development");
    TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE.put("db:migrate:redo", "development");
    TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE.put("db:migrate:reset", "development");
    TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE.put("db:create", "development");
    TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE.put("db:drop", "development");
    TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE.put("db:reset", "development");
    TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE.put("db:version", "development");
    TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE.put("db:rollback", "development");
    TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE.put("db:structure:dump", "development");
    TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE.put("db:structure:load", "development");
    TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE.put("db:schema:dump", "development");
    TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE.put("db:schema:load", "development");
    TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE.put("db:fixtures:load", "development");

    // Each Rails bound ends in .99 so that it sits above any ordinary patch release of that minor
    // line, e.g. '3.2.22' compares below '3.2.99'.
    RUBY_MAX_RAILS_VERSION.add(Pair.create("1.8.6", "2.3.99"));
    RUBY_MAX_RAILS_VERSION.add(Pair.create("1.8.7", "3.2.99"));
    RUBY_MAX_RAILS_VERSION.add(Pair.create("1.9.3", "4.2.99"));
    RUBY_MAX_RAILS_VERSION.add(Pair.create("2.2.2", "5.2.99"));
    RUBY_MAX_RAILS_VERSION.add(Pair.create("2.5.0", null));
  }

  /**
   * Holds only static members and is never instantiated.
   */
  private RailsUtil() {
  }

  /**
   * Builds the rails generator command line from the wizard choices and runs the rails gem script
   * in a console for the module. When the run completes it opens the generated application
   * controller, database config and Gemfile. onDone is called after those files are opened, even
   * if opening one of them throws. An exception from starting the run is logged and shown in an
   * error dialog instead of being rethrown.
   */
  public static void generateRailsApp(@NotNull final Module module,
                                      @NotNull final Sdk sdk,
                                      @NotNull final String applicationHomePath,
                                      final boolean overwrite,
                                      @Nullable final String railsVersion,
                                      @NotNull final RailsWizardSettings.RailsProjectTypes railsProjectType,
                                      @NotNull final RailsWizardSettings.PreconfiguredDatabaseTypes preconfiguredDatabaseType,
                                      final boolean useJavaScriptFramework,
                                      @Nullable final RailsWizardSettings.RailsJavaScriptFramework javaScriptFramework,
                                      @NotNull final String additionalRailsOptions,
                                      @Nullable final RunContentDescriptorFactory descriptorFactory,
                                      @Nullable final Runnable onDone) {
    final Project project = module.getProject();

    final String moduleName = module.getName();
    final String progressTitle = RBundle.message("module.rails.generate.app.progress.title", moduleName);
    final String errorTitle = RBundle.message("execution.error.title.generate.rails.app", moduleName);

    // Converts the local application path into the path the SDK sees, according to the runner's
    // default path mappings for this SDK and module.
    final PathMappingSettings pathMappings = RunnerUtil.getRunnerDefaultMappings(sdk, module);

    LOG.debug("Generating rails application for ", sdk, "  in ", applicationHomePath, " with rails ", railsVersion);

    // Stays null for Rails 5 and later; for older versions the Ruby process is asked to require
    // fileutils.
    String rubyOpt = null;
    boolean generateMountableEngine = railsProjectType == RailsWizardSettings.RailsProjectTypes.MountableEngine;
    boolean generateRailsApi = railsProjectType == RailsWizardSettings.RailsProjectTypes.RailsAPI;
    List<String> generatorArgsList = new ArrayList<>();

    // RubyGems executables accept a leading _version_ argument that selects an installed gem
    // version, e.g. '_6.1.4_' runs the rails executable of gem version 6.1.4.
    if (railsVersion != null) {
      generatorArgsList.add("_" + railsVersion + "_");
    }

    // Mountable engines are generated as 'rails plugin new <path> --mountable', so 'plugin' must
    // be added before 'new'.
    if (generateMountableEngine) {
      generatorArgsList.add("plugin");
    }

    // 'new' is only added from 3.0.0.beta4 on. For example, '2.3.18' compares below that
    // threshold, so the list so far is just '_2.3.18_' followed by the path.
    if (VersionComparatorUtil.compare(railsVersion, "3.0.0.beta4") >= 0) {
      generatorArgsList.add("new");
    }

    // The path always follows the command words and comes before every option.
    generatorArgsList.add(pathMappings.convertToRemote(applicationHomePath));

    if (!isRails5OrHigher(railsVersion)) {
      rubyOpt = "-r fileutils";
    }

    // Rails 7 and later, and versions before 5.1, use --javascript, while 5.1 up to 7 use
    // --webpack. For example, '6.1.0' is at least 5.1.0.beta but below 7.0.0.a, so it gets
    // --webpack=<code name>. If a framework is wanted but none was chosen, no JavaScript option is
    // added.
    if (useJavaScriptFramework) {
      if (javaScriptFramework != null) {
        if (isRails7OrHigher(railsVersion)) {
          generatorArgsList.add("--javascript=" + javaScriptFramework.getCodeName());
        } else if (isRails51OrHigher(railsVersion)) {
          generatorArgsList.add("--webpack=" + javaScriptFramework.getCodeName());
        } else {
          generatorArgsList.add("--javascript=" + javaScriptFramework.getCodeName());
        }
      }
    } else {
      generatorArgsList.add("--skip-javascript");
    }
    if (generateMountableEngine) {
      generatorArgsList.add("--mountable");
    }
    // --api is only passed for Rails 5 and later; for older versions the RailsAPI choice adds
    // nothing.
    if (isRails5OrHigher(railsVersion) && generateRailsApi) {
      generatorArgsList.add("--api");
    }
    // Exactly one of --force or --skip is always passed, so existing files are either overwritten
    // or kept without the generator asking.
    generatorArgsList.add(overwrite ? "--force" : "--skip");
    generatorArgsList.add("--database=" + preconfiguredDatabaseType.getCodeName());
    // Extra options are split on single spaces and empty pieces are dropped, so 'a  b' yields 'a'
    // and 'b'. A quoted value that contains spaces is split apart as well. Each option is reported
    // to the statistics collector only when a version is known.
    if (!additionalRailsOptions.isBlank()) {
      List<String> additionalRailsOptionsList = ContainerUtil.filter(StringUtil.split(additionalRailsOptions, " "),
        s -> !s.isEmpty());
      if (railsVersion != null) {
        additionalRailsOptionsList.forEach(item -> RailsAppExtraArgsCountCollector.logExtraArgsRailsAppCreated(
          railsVersion, item));
      }

      generatorArgsList.addAll(additionalRailsOptionsList);
    }

    // Wraps the generator arguments; the other three constructor arguments are left null.
    final MergingCommandLineArgumentsProvider provider = new MergingCommandLineArgumentsProvider
            (ArrayUtilRt.toStringArray(generatorArgsList), null, null, null);
    Filter[] filters = {new RStackTraceFilter(module)};

    // Passed below as the completion callback of the run. Paths are the first default location for
    // each key, resolved against applicationHomePath by openFileInEditor, not the module's
    // configured Rails paths.
    final Runnable openSignificantFilesAndPerformOnDone = () -> {
      try {
        final String controllersRelativePath = ContainerUtil.getFirstItem(RailsPaths.getDefaultPaths().get("app/controllers"))
                + "/application_controller.rb";
        GeneratorsUtil.openFileInEditor(project, controllersRelativePath, applicationHomePath);
        GeneratorsUtil.openFileInEditor(project, ContainerUtil.getFirstItem(RailsPaths.getDefaultPaths().get("config/database")),
                applicationHomePath);
        BundlerUtil.openGemFileInEditor(project, applicationHomePath);
      }
      finally {
        // Runs in finally so the caller's continuation still happens when opening a file fails.
        if (onDone != null)
          onDone.run();
      }
    };

    // Only this call is guarded: an exception it throws is logged as a warning and shown to the
    // user, and the method then returns normally.
    try {
      GemsRunner.runGemScriptInConsoleAndRefreshModule(module, sdk, progressTitle, null, "rails", railsVersion, "rails",
                                                       applicationHomePath, provider, descriptorFactory, filters, openSignificantFilesAndPerformOnDone, false, rubyOpt);
    }
    catch (Exception exp) {
      LOG.warn(exp.getMessage());
      RunnerUtil.showErrorMessage(project, errorTitle, exp);
    }
  }

  /**
   * A directory counts as a Rails app if it has a bin/rails file, or else all default
   * config/routes.rb locations plus an app directory. A null path or a path that does not exist
   * gives false.
   */
  public static boolean containsRailsApp(@Nullable final String railsAppHomePath) {
    if (railsAppHomePath == null || !new File(railsAppHomePath).exists())
      return false;

    return containsBinRails(railsAppHomePath) || containsAllAppCoreFiles(railsAppHomePath);
  }

  private static boolean containsAllAppCoreFiles(@NotNull final String rootPath) {
    // Every default location registered for config/routes.rb must exist; if the key maps to
    // several paths, one missing path is enough to fail.
    for (String path : RailsPaths.getDefaultPaths().get("config/routes.rb")) {
      if (!new File(rootPath, path).exists())
        return false;
    }
    return new File(rootPath, "app").exists();
  }

  private static boolean containsBinRails(@NotNull final String railsAppHomePath) {
    final File binRailsFile = new File(railsAppHomePath, "bin/rails");
    // A directory named bin/rails does not count.
    return binRailsFile.exists() && !binRailsFile.isDirectory();
  }

  /**
   * Matches YAML by file type name. If the file itself does not resolve to a Rails app, the chain
   * of LightVirtualFile originals is walked, for in-memory copies of a file, until one resolves.
   * The walk stops when there is no original or a file is its own original, so it cannot loop
   * forever. The fixture check then uses the path of the file that resolved.
   */
  public static boolean isYmlFixture(@Nullable final VirtualFile file, @NotNull final Project project) {
    if (file != null && file.getFileType().getName().equals("YAML")) {
      RailsApp railsApp = RailsApp.fromFile(project, file);
      VirtualFile originalFile = file;

      if (railsApp == null) {
        while (originalFile instanceof LightVirtualFile) {
          VirtualFile newOriginalFile = ((LightVirtualFile)originalFile).getOriginalFile();
          if (newOriginalFile != null && !originalFile.equals(newOriginalFile)) {
            originalFile = newOriginalFile;
            railsApp = RailsApp.fromFile(project, originalFile);
            if (railsApp != null)
              break;
          } else {
            break;
          }
        }
      }

      if (railsApp != null) {
        for (VirtualFile testsRoot : railsApp.getFixtureFileRoots()) {
          // With strict set to true, a fixture root itself is not treated as a fixture, only files
          // below it.
          if (FileUtil.isAncestor(testsRoot.getPath(), originalFile.getPath(), true)) return true;
        }
      }
    }

    return false;
  }

  /**
   * Resolves the Rails app the same way as isYmlFixture, following LightVirtualFile originals,
   * then tests whether the resolved file lies under any app/assets or app/views directory of that
   * app. There is no file-type filter here.
   */
  public static boolean isAssetsOrViewFile(@Nullable final VirtualFile file, @NotNull final Project project) {
    if (file != null) {
      RailsApp railsApp = RailsApp.fromFile(project, file);
      VirtualFile originalFile = file;

      if (railsApp == null) {
        while (originalFile instanceof LightVirtualFile) {
          VirtualFile newOriginalFile = ((LightVirtualFile)originalFile).getOriginalFile();
          if (newOriginalFile != null && !originalFile.equals(newOriginalFile)) {
            originalFile = newOriginalFile;
            railsApp = RailsApp.fromFile(project, originalFile);
            if (railsApp != null)
              break;
          } else {
            break;
          }
        }
      }

      if (railsApp != null) {
        RailsPaths paths = railsApp.getPaths();
        if (VfsUtilCore.isUnderFiles(originalFile, paths.findFiles("app/assets")) ||
            VfsUtilCore.isUnderFiles(originalFile, paths.findFiles("app/views"))) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * True when the module's gem search finds a rails gem, whatever its version.
   */
  public static boolean isRailsGemAttached(@NotNull final Module module) {
    return RubyProjectGemSearchService.Companion.findGem(module, "rails") != null;
  }

  /**
   * Waits until the project is initialized, then queues a cancellable background task on the
   * project's queue. Inside a read action that task adds Rake configurations for 'test' and 'spec'
   * and a development server configuration, and makes the server configuration the selected one.
   */
  public static void createRailsRunConfiguration(final Module module) {
    final Project project = module.getProject();
    StartupManager.getInstance(project).runWhenProjectIsInitialized(() -> ProjectQueues.getInstance(project).queue(
            RBundle.message("rails.facet.builder.run.configuration.server.creating"),
            new Task.Backgroundable(project, RBundle.message("rails.facet.builder.run.configuration.server.creating.for", module.getName()),
                    true) {
              public void run(@NotNull final ProgressIndicator indicator) {
                indicator.setText(RBundle.message("progress.backgnd.indicator.title.please.wait", getTitle()));
                final RunManager runManagerEx = RunManager.getInstance(project);

                ApplicationManager.getApplication().runReadAction(() -> {
                  // If no Rake settings factory is registered, the first call throws, and neither
                  // the server configuration nor the selection is made.
                  createAndAddRakeConfiguration("test", module, runManagerEx);
                  createAndAddRakeConfiguration("spec", module, runManagerEx);

                  final RunnerAndConfigurationSettings developmentSettings = createAndAddServerConfiguration(module, runManagerEx);
                  runManagerEx.setSelectedConfiguration(developmentSettings);
                });
              }
            }));
  }

  /**
   * Creates settings from the server type's WEBrick factory, passing 'development', and registers
   * them with the run manager before returning them for selection.
   */
  private static RunnerAndConfigurationSettings createAndAddServerConfiguration(final Module module, final RunManager runManager) {
    final RunnerAndConfigurationSettings settings = RailsServerRunConfigurationType.getInstance().getWEBrickFactory().createConfigurationSettings(
            module, "development");
    runManager.addConfiguration(settings);
    return settings;
  }

  /**
   * Sets RAILS_ENV only for tasks found in the task table. For example, 'test' gets
   * RAILS_ENV=test, while 'spec' is not in the table and gets an empty environment map. Only the
   * first registered settings factory is used; with none registered, an IllegalArgumentException
   * is thrown.
   */
  private static RunnerAndConfigurationSettings createAndAddRakeConfiguration(final String taskFullName,
                                                                              final Module module,
                                                                              final RunManager runManager) {
    Map<String, String> env = new HashMap<>();

    String customizedRailsEnvironment = getCustomizedRailsEnvironmentFor(taskFullName);

    if (customizedRailsEnvironment != null)
      env.put("RAILS_ENV", customizedRailsEnvironment);

    final RakeRunConfigurationSettingsFactory[] extensions = RakeRunConfigurationSettingsFactory.EP_NAME.getExtensions();
    if (extensions.length > 0) {
      final RunnerAndConfigurationSettings settings = extensions[0].createRakeRunConfigurationSettings(module, taskFullName, env);
      runManager.addConfiguration(settings);
      return settings;
    }

    throw new IllegalArgumentException("Can't find Rake Configuration");
  }

  /**
   * Keeps the module manager's order and returns an empty array when no module has Rails support.
   */
  public static Module @NotNull [] getAllModulesWithRailsSupport(@NotNull final Project project) {
    final List<Module> runnableModules = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      if (RailsFacetUtil.hasRailsSupport(module)) runnableModules.add(module);
    }
    return runnableModules.toArray(Module.EMPTY_ARRAY);
  }

  /**
   * Null when the module has no static Rails paths or when the stored URL does not resolve to a
   * file.
   */
  @Nullable
  public static VirtualFile getTestsStdUnitRoot(final Module module) {
    final StandardRailsPaths settings = RailsFacetUtil.getRailsAppStaticPaths(module);
    if (settings == null) {
      return null;
    }
    String url = settings.getTestsStdUnitRootURL();
    return VirtualFileManager.getInstance().findFileByUrl(url);
  }

  /**
   * Null when the module has no static Rails paths or when the stored URL does not resolve to a
   * file.
   */
  @Nullable
  public static VirtualFile getTestMockEnvironmentRoot(@NotNull final Module module) {
    final StandardRailsPaths settings = RailsFacetUtil.getRailsAppStaticPaths(module);
    if (settings == null) {
      return null;
    }
    final String url = settings.getTestMockEnviromentRootURL();
    return VirtualFileManager.getInstance().findFileByUrl(url);
  }

  /**
   * For Rails 4.0 and later the bin directory is preferred. If bin is missing, or the rails gem is
   * older or not found, the script root is used instead, and that lookup may also give null.
   */
  @Nullable
  public static VirtualFile getScriptsRoot(@NotNull final Module module) {
    final StandardRailsPaths settings = RailsFacetUtil.getRailsAppStaticPaths(module);
    if (settings == null) {
      return null;
    }
    if (isRails40OrHigher(module)) {
      // Rails 4.x don't have "script" folder, it placed into "bin"
      VirtualFile binDir = VirtualFileManager.getInstance().findFileByUrl(settings.getBinRootURL());
      if (binDir != null)
        return binDir;
    }
    return VirtualFileManager.getInstance().findFileByUrl(settings.getScriptsRootURL());
  }

  /**
   * A Ruby SDK is required first. The module's own gem search is tried before the SDK-wide search;
   * with a null module only the SDK-wide search runs, and it is given the null module.
   */
  public static boolean hasRailsSupportInSDKOrModule(@Nullable final Sdk sdk, @Nullable final Module module) {
    if (!RubySdkUtil.isRubySDK(sdk)) return false;

    if (module != null) if (isRailsGemAttached(module)) return true;

    return RubyGemSearchUtil.findGem(module, sdk, "rails") != null;
  }

  /**
   * Collects the names of the Ruby files in the first config/environments root that has any, e.g.
   * development.rb and staging.rb give 'development' and 'staging'. Roots without Ruby files are
   * skipped. With no module, or no such files, the three standard names are returned.
   */
  public static String[] getAllEnvironments(final Module module) {
    if (module != null) {
      for (VirtualFile root : RailsPaths.getInstance(module).findFiles("config/environments")) {
        List<String> result = new ArrayList<>();
        for (VirtualFile child : root.getChildren()) {
          if (FileTypeRegistry.getInstance().isFileOfType(child, RubyFileType.RUBY)) {
            result.add(child.getNameWithoutExtension());
          }
        }
        if (!result.isEmpty()) {
          return ArrayUtilRt.toStringArray(result);
        }
      }
    }

    return new String[]{"development",
                        "production",
                        "test"};
  }

  /**
   * Each String-based check compares with VersionComparatorUtil against a threshold that carries a
   * prerelease suffix, and passes when the given version compares equal or greater.
   */
  public static boolean isRails40OrHigher(final String railsVersion) {
    return VersionComparatorUtil.compare(railsVersion, "4.0.0.beta") >= 0;
  }

  public static boolean isRails51OrHigher(final String railsVersion) {
    return VersionComparatorUtil.compare(railsVersion, "5.1.0.beta") >= 0;
  }

  public static boolean isRails7OrHigher(final String railsVersion) {
    // This threshold uses the suffix 'a', where the 5.0, 6.0 and 8.0 checks use 'alpha' and the
    // 4.0, 5.1 and 7.1 checks use 'beta'.
    return VersionComparatorUtil.compare(railsVersion, "7.0.0.a") >= 0;
  }

  public static boolean isRails71OrHigher(final String railsVersion) {
    return VersionComparatorUtil.compare(railsVersion, "7.1.0.beta") >= 0;
  }

  public static boolean isRails52OrHigher(final String railsVersion) {
    return VersionComparatorUtil.compare(railsVersion, "5.2.0.a") >= 0;
  }

  /**
   * Based only on the rails gem found for the module; false when the module is null or no rails
   * gem is found.
   */
  public static boolean isRails40OrHigher(final Module module) {
    final GemInfo gem = module != null ? RubyProjectGemSearchService.Companion.findGem(module, "rails") : null;
    return gem != null && VersionComparatorUtil.compare(gem.getVersion(), "4.0.0.beta") >= 0;
  }

  public static boolean isRails42OrHigher(final Module module) {
    final GemInfo gem = module != null ? RubyProjectGemSearchService.Companion.findGem(module, "rails") : null;
    return gem != null && VersionComparatorUtil.compare(gem.getVersion(), "4.2.0.beta") >= 0;
  }

  public static boolean isRails5OrHigher(final String railsVersion) {
    return VersionComparatorUtil.compare(railsVersion, "5.0.0.alpha") >= 0;
  }

  public static boolean isRails6OrHigher(final String railsVersion) {
    return VersionComparatorUtil.compare(railsVersion, "6.0.0.alpha") >= 0;
  }

  public static boolean isRails8OrHigher(final String railsVersion) {
    return VersionComparatorUtil.compare(railsVersion, "8.0.0.alpha") >= 0;
  }

  /**
   * Unlike isRails6OrHigher(Module), this overload accepts a null module and returns false for it.
   */
  public static boolean isRails5OrHigher(final @Nullable Module module) {
    final GemInfo gem = module != null ? RubyProjectGemSearchService.Companion.findGem(module, "rails") : null;
    return gem != null && isRails5OrHigher(gem.getVersion());
  }

  public static boolean isRails6OrHigher(@NotNull final Module module) {
    final GemInfo gem = RubyProjectGemSearchService.Companion.findGem(module, "rails");
    return gem != null && isRails6OrHigher(gem.getVersion());
  }

  /**
   * Looks in bin first, then in script. For 'rails' it tries <home>/bin/rails, then
   * <home>/script/rails, and returns the local path of the first existing file, or null when the
   * module has no Rails home URL or neither file exists.
   */
  @Nullable
  public static String getRailsScriptExecutablePath(@NotNull final Module module, final String scriptRelativePath) {
    String rorAppHomeDirUrl = RailsFacetUtil.getRailsAppHomeDirUrl(module);
    if (rorAppHomeDirUrl == null) return null;

    final String path = getPathIfFileExists(rorAppHomeDirUrl, "/bin/" + scriptRelativePath);
    return path == null
      ? getPathIfFileExists(rorAppHomeDirUrl, "/script/" + scriptRelativePath)
      : path;

  }

  /**
   * Builds the URL by plain concatenation with a '/' separator and returns the file's path only
   * when VirtualFileUtil.fileExists accepts the lookup result.
   */
  @Nullable
  public static String getPathIfFileExists(final String rorAppHomeDirUrl, final String fileRelativePath) {
    VirtualFileManager manager = VirtualFileManager.getInstance();
    String url = rorAppHomeDirUrl + '/' + fileRelativePath;
    final VirtualFile file = manager.findFileByUrl(url);
    return VirtualFileUtil.fileExists(file) ? file.getPath() : null;
  }

  /**
   * Exact-match lookup in the task table; any task not listed, including null, gives null.
   */
  @Nullable
  @NlsSafe
  public static String getCustomizedRailsEnvironmentFor(final String taskFullCmd) {
    return TASK_TO_CUSTOMIZED_RAILS_ENV_TABLE.get(taskFullCmd);
  }

  /**
   * Returns the PSI file for each config/environment location that is a Ruby file; locations whose
   * PSI is missing or not an RFile are dropped. Empty when the module lacks Rails support.
   */
  @NotNull
  public static List<RFile> getEnvironments(@Nullable Module module) {
    if (!RailsFacetUtil.hasRailsSupport(module)) return Collections.emptyList();
    PsiManager psiManager = PsiManager.getInstance(module.getProject());
    return ContainerUtil.mapNotNull(RailsPaths.getInstance(module).findFiles("config/environment"),
                                    file -> ObjectUtils.tryCast(psiManager.findFile(file), RFile.class));
  }

  /**
   * Runs in a read action. When the app has an application file, only the Gemfile is used: its
   * rails dependency gives the version string, and null is returned when there is no Gemfile or no
   * rails entry. Otherwise the environment files are scanned for an assignment to
   * RAILS_GEM_VERSION.
   */
  @Nullable
  public static String getRailsVersion(Module module) {
    return ReadAction.compute(() -> {
      final RailsApp app = RailsApp.fromModule(module);
      if (app != null) {
        if (app.getApplicationFile() != null) {
          final VirtualFile gemfile = BundlerUtil.getGemfile(module);
          if (gemfile == null) {
            return null;
          }
          final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
          final RubyGemDetector detector = new RubyGemDetector();
          for (final GemDependency dep : detector.detect(module.getProject(), sdk, gemfile)) {
            if ("rails".equals(dep.getName())) return dep.getVersionString();
          }
          return null;
        }
      }

      for (final RFile env : getEnvironments(module)) {
        for (PsiElement psiElement : env.getStatements()) {
          // The assignment may stand alone or be the command of a modifier statement, e.g.
          // RAILS_GEM_VERSION = '2.3.5' unless defined? RAILS_GEM_VERSION, which yields 2.3.5
          // after the quotes are removed.
          RAssignmentExpression assign = null;
          if (psiElement instanceof RAssignmentExpression) {
            assign = (RAssignmentExpression)psiElement;
          }
          else if (psiElement instanceof RModifierStatement) {
            final RPsiElement command = ((RModifierStatement)psiElement).getCommand();
            if (command instanceof RAssignmentExpression) assign = (RAssignmentExpression)command;
          }
          if (assign != null) {
            final RPsiElement value = assign.getValue();
            final RPsiElement object = assign.getObject();
            if (value != null && "RAILS_GEM_VERSION".equals(object.getText())) {
              return TextUtil.removeQuoting(value.getText());
            }
          }
        }
      }

      // Returned when neither source names a version; it is a textual range rather than a single
      // version number.
      return "< 3.0.0.beta";
    });
  }

  /**
   * Runs in a read action. An invalid element, a file without a virtual file, or an element
   * outside any module gives false.
   */
  public static boolean isUnderVendor(PsiElement element) {
    return ReadAction.compute(() -> {
      if (!element.isValid()) {
        return false;
      }

      PsiFile file = element.getContainingFile();
      if (file != null && file.isValid()) {
        VirtualFile vFile = file.getVirtualFile();
        if (vFile != null) {
          Module module = ModuleUtilCore.findModuleForPsiElement(element);
          return module != null && isUnderVendor(vFile, module);
        }
      }

      return false;
    });
  }

  /**
   * True when the file is under any vendor directory among the module's Rails paths.
   */
  public static boolean isUnderVendor(@NotNull VirtualFile vFile, @NotNull Module module) {
    return VfsUtilCore.isUnderFiles(vFile, RailsPaths.getInstance(module).findFiles("vendor"));
  }

  /**
   * Lets the user choose a version of the gem and installs it
   */
  @Nullable
  @NlsSafe
  public static String installGemSupport(@NotNull Sdk sdk,
                                         @Nullable Module module,
                                         String gemName,
                                         @Nullable List<String> installedVersions,
                                         String maxVersion,
                                         @Nullable AllVersionsGemCache allVersionsCache) {
    // Versions come from the cache only when it holds both the gem info and the version list.
    // Otherwise they are loaded in a modal task, and null is returned when that load was cancelled
    // or found nothing.
    final Project project = RModuleUtil.getInstance().getProject(module);

    Map<GemDependency, String> errors = new HashMap<>();

    List<String> versions;
    GemInfo gemInfo;
    if (allVersionsCache == null || allVersionsCache.getGemInfo() == null || allVersionsCache.getGemVersions() == null) {
      Set<GemInfo> gemsInfos = loadGemsList(module, gemName, sdk);
      if (gemsInfos == null) return null;
      versions = ContainerUtil.map(gemsInfos, info -> info.getVersion());
      // Takes the first entry in the set's reversed GemComparator order as the gem info shown in
      // the dialog.
      gemInfo = gemsInfos.iterator().next();
    } else {
      gemInfo = allVersionsCache.getGemInfo();
      versions = allVersionsCache.getGemVersions();
    }
    // Fills the cache only when it was incomplete, so a later call with the same cache skips the
    // download.
    if (allVersionsCache != null && (allVersionsCache.getGemInfo() == null || allVersionsCache.getGemVersions() == null)) {
      allVersionsCache.setGemInfo(gemInfo);
      allVersionsCache.setGemVersions(versions);
    }

    List<String> filteredVersions;
    // Already installed versions are removed first, then any version above maxVersion. For
    // example, with maxVersion '5.2.99', version '6.0.0' is dropped and '5.2.8' is kept.
    if (installedVersions != null) {
      filteredVersions = ContainerUtil.filter(versions, s -> !installedVersions.contains(s));
    } else {
      filteredVersions = versions;
    }

    if (maxVersion != null) {
      filteredVersions = ContainerUtil.filter(filteredVersions, s -> VersionComparatorUtil.compare(s, maxVersion) <= 0);
    }

    final QuickInstallGemDialog dialog = new QuickInstallGemDialog(project, gemInfo, filteredVersions);
    if (dialog.showAndGet()) {
      final GemDependency dependency = GemDependency.create(gemName, dialog.getVersion());
      if (dependency == null) {
        LOG.warn(StringUtil.join("Failed to create a dependency from gem ", gemName, "with version ", dialog.getVersion()));
      }

      // The dialog choices are inverted into the options: not installing dependencies sets
      // ignore-dependencies, and not generating docs sets no-document.
      final GemInstallCommandOptions options = new GemInstallCommandOptions()
        .withIgnoreDependencies(!dialog.installDependencies())
        .withNoDocument(!dialog.generateDocs());

      // Install failures are collected in errors, keyed by dependency; the result below depends on
      // that map being empty.
      GemInstallUtil.installGemsInBackground(sdk, null, Collections.singleton(dependency), options, GemInstallProcessOptions.updateExistingSync(errors));
      // The chosen version is returned only when no install error was recorded. Errors are shown
      // to the user and then null is returned; a cancelled dialog also gives null.
      if (errors.isEmpty()) {
        return dialog.getVersion();
      }
      else {
        GemUiUtil.showInstallErrors(project, errors);
        return null;
      }
    }
    return null;
  }

  /**
   * Queries the gem source inside a cancellable modal task. The cancel check passed to
   * GemRunner.query polls whichever progress indicator is current. Returns null on cancel; when no
   * versions are found it shows an error dialog and returns null; otherwise it returns the sorted
   * set.
   */
  @Nullable
  public static Set<GemInfo> loadGemsList(@Nullable final Module module, @NotNull final String gemName, @NotNull final Sdk sdk) {
    final Ref<Boolean> cancelled = Ref.create(false);
    final Project project = module == null ? null : module.getProject();
    // Sorted by the reversed GemComparator; entries that the comparator treats as equal collapse
    // into one.
    final Set<GemInfo> gemsSet = new TreeSet<>(Collections.reverseOrder(new GemComparator()));
    ProgressManager.getInstance().run(
      new Task.Modal(project, RBundle.message("gems.downloading.gems.list.title", gemName), true) {
        @Override
        public void run(@NotNull ProgressIndicator indicator) {
          gemsSet.addAll(GemRunner.query(module, sdk, null, () -> {
            ProgressIndicator currentIndicator = ProgressManager.getInstance().getProgressIndicator();
            return currentIndicator != null && currentIndicator.isCanceled();
          }, gemName));
        }

        @Override
        public void onCancel() {
          // Kept in a Ref because the anonymous task cannot assign to a local variable of the
          // enclosing method.
          cancelled.set(true);
        }
      });

    if (cancelled.get()) return null;
    if (gemsSet.isEmpty()) {
      Messages.showErrorDialog(project, RBundle.message("gems.gem.not.found", gemName), RBundle.message("gems.gem.installing.failed"));
      return null;
    }
    else {
      return gemsSet;
    }
  }

  /**
   * Strips one leading operator and trims what follows, e.g. '~> 5.2' gives '5.2' and '>= 4.0'
   * gives '4.0'. Input without a listed operator, such as '5.2', '< 4' or ' ~> 5.2' with a leading
   * space, is returned unchanged, and null gives null.
   */
  public static String parseRailsVersion(@Nullable String expression) {
    if (expression == null) return null;
    for (String op : VERSION_OPERATORS) {
      if (expression.startsWith(op)) {
        return expression.substring(op.length()).trim();
      }
    }
    return expression;
  }

  /**
   * Only apps that report isRails5App are checked; for them, the file must lie under the locations
   * found for app/assets with the sub-path javascripts/channels.
   */
  public static boolean isUnderChannelClientDirectory(@NotNull PsiFile file) {
    final RailsApp app = RailsApp.fromFile(file.getProject(), file.getVirtualFile());
    if (app != null && app.isRails5App()) {
      final VirtualFile virtualFile = PsiUtilCore.getVirtualFile(file);
      if (virtualFile == null) return false;

      return VfsUtilCore.isUnderFiles(virtualFile, app.getPaths().findFiles("app/assets", "javascripts", "channels"));
    }
    return false;
  }

  /**
   * Holder owned by the caller that lets repeated installGemSupport calls reuse one downloaded
   * version list; both fields start null and are filled there together.
   */
  public static class AllVersionsGemCache {
    @Nullable
    private GemInfo myGemInfo;
    @Nullable
    private List<String> myGemVersions;

    @Nullable
    public GemInfo getGemInfo() {
      return myGemInfo;
    }

    public void setGemInfo(@NotNull final GemInfo gemInfo) {
      myGemInfo = gemInfo;
    }

    @Nullable
    public List<String> getGemVersions() {
      return myGemVersions;
    }

    public void setGemVersions(@NotNull final List<String> gemVersions) {
      myGemVersions = gemVersions;
    }
  }
}
