/*
 * Decides whether Rails processes for a module may use the Spring preloader, and prepares their
 * environment to match. A project-level persistent component holds three boolean preloader
 * switches, saved as attributes of a "state" element. Static helpers combine the main switch with
 * the module's Ruby SDK (MRI, not Windows, not headless unless forced in tests) and the installed
 * gems. They then either set DISABLE_SPRING or add a temp-path and server-command variable. Spring
 * commands run through the gem execution context in a modal or background task. Before debugging,
 * the user-home and project Spring configs are checked for an after_fork debug snippet, and the
 * user may append it, replace the deprecated one, or refuse for good.
 */
package org.jetbrains.plugins.ruby.rails.preload.spring;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresEdt;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.annotations.VisibleForTesting;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;

@State(name = "SpringUtil", storages = {@Storage("$WORKSPACE_FILE$")})
public final class SpringUtil implements PersistentStateComponent<Element> {
  // Static flag that lets isSpringAvailable(Sdk) pass in a headless environment; only
  // runWithSpringEnabled changes it, and it restores the previous value afterwards.
  private static boolean ourEnforceSpringInTests = false;
  public static final @NonNls String SPRING_BINARY_NAME = "spring";
  public static final @NonNls String SPRING_NOTIFICATION_GROUP_ID = "Spring";
  private static final @NonNls String SPRING_DEBUG_NOTIFICATION_GROUP_ID = "Spring Debug";
  private static final @NonNls String CONFIG_FILE_NAME = ".spring.rb";
  private static final @NonNls String SPRING_DEBUG_PATCH_DENIED = "spring.debug.patch.denied";
  private static final @NonNls String PROJECT_CONFIG_FILE_NAME = "spring.rb";
  // Deprecated debug snippet: doUpdateConfig strips it from config text, and finding it in either
  // config file sends configureSpringForDebug to the replace prompt instead of the first-time
  // prompt.
  private static final @NonNls String OLD_CONFIG_FILE_DEBUG_PATCH =
    "Spring.after_fork do\n" +
    "  if ENV['DEBUGGER_STORED_RUBYLIB']\n" +
    "    starter = ENV['BUNDLER_ORIG_RUBYOPT'][2..-1]\n" +
    "    load(starter + '.rb')\n" +
    "  end\n" +
    "end";
  // Current debug snippet appended to a Spring config; after each fork it loads the multiprocess
  // starter from every DEBUGGER_STORED_RUBYLIB entry that matches ruby-debug-ide.
  private static final @NonNls String CONFIG_FILE_DEBUG_PATCH =
    "Spring.after_fork do\n" +
    "  if ENV['DEBUGGER_STORED_RUBYLIB']\n" +
    "    ENV['DEBUGGER_STORED_RUBYLIB'].split(File::PATH_SEPARATOR).each do |path|\n" +
    "      next unless path =~ /ruby-debug-ide/\n" +
    "      load path + '/ruby-debug-ide/multiprocess/starter.rb'\n" +
    "    end\n" +
    "  end\n" +
    "end";


  public static final @NonNls String SPRING_PRE_LOADER_OPTION_FIELD = "SPRING_PRE_LOADER_OPTION";
  public static final @NonNls String RAKE_SPRING_PRE_LOADER_OPTION_FIELD = "RAKE_SPRING_PRE_LOADER_OPTION";
  public static final @NonNls String RAILS_SPRING_PRE_LOADER_OPTION_FIELD = "RAILS_SPRING_PRE_LOADER_OPTION";
  // Public fields form the persisted state and stay true until loadState runs; of the three, only
  // SPRING_PRE_LOADER_OPTION is read by the logic in this class.
  public boolean SPRING_PRE_LOADER_OPTION = true;
  public boolean RAKE_SPRING_PRE_LOADER_OPTION = true;
  public boolean RAILS_SPRING_PRE_LOADER_OPTION = true;

  public static final String SPRING_TMP_PATH_VARIABLE = "SPRING_TMP_PATH";

  public static final String SPRING_SERVER_COMMAND_ENV = "SPRING_SERVER_COMMAND";

  public static final String SPRING_SERVER_COMMAND = "spring server";

  // Temp directories whose path is this long or longer get no custom Spring path, and a built path
  // is cut to this many characters.
  @ApiStatus.Internal
  public static final int MAX_SPRING_TMP_PATH_LENGTH = 71;

  // Start of the per-project directory name that getCustomSpringTempPath appends to the system
  // temp directory.
  @ApiStatus.Internal
  public static final String SPRING_TMP_DIR_PREFIX = "rm";

  // Writes each switch as a "true" or "false" attribute under the names of the matching *_FIELD
  // constants, which loadState reads back.
  @Override
  public Element getState() {
    Element element = new Element("state");
    element.setAttribute(SPRING_PRE_LOADER_OPTION_FIELD, Boolean.toString(SPRING_PRE_LOADER_OPTION));
    element.setAttribute(RAKE_SPRING_PRE_LOADER_OPTION_FIELD, Boolean.toString(RAKE_SPRING_PRE_LOADER_OPTION));
    element.setAttribute(RAILS_SPRING_PRE_LOADER_OPTION_FIELD, Boolean.toString(RAILS_SPRING_PRE_LOADER_OPTION));
    return element;
  }

  // Boolean.parseBoolean returns false for a null attribute, so a saved state that lacks an
  // attribute turns that switch off instead of keeping the default true.
  @Override
  public void loadState(@NotNull Element state) {
    SPRING_PRE_LOADER_OPTION = Boolean.parseBoolean(state.getAttributeValue(SPRING_PRE_LOADER_OPTION_FIELD));
    RAKE_SPRING_PRE_LOADER_OPTION = Boolean.parseBoolean(state.getAttributeValue(RAKE_SPRING_PRE_LOADER_OPTION_FIELD));
    RAILS_SPRING_PRE_LOADER_OPTION = Boolean.parseBoolean(state.getAttributeValue(RAILS_SPRING_PRE_LOADER_OPTION_FIELD));
  }

  // Returns the project service that holds the switches; every switch check in this class goes
  // through it.
  public static SpringUtil getInstance(Project project) {
    return project.getService(SpringUtil.class);
  }


  private static final Logger LOG = Logger.getInstance(SpringUtil.class);
  private static final @NonNls String SPRING_GEM_NAME = "spring";
  private static final @NonNls String DISABLE_SPRING_VAR = "DISABLE_SPRING";
  // These codes are compared with the exit code of the debug dialog, and their order follows the
  // three option labels passed to it: system, project, disable.
  private static final int SYSTEM_CONFIG_OPTION = 0;
  private static final int PROJECT_CONFIG_OPTION = 1;
  private static final int DENY_CONFIG_OPTION = 2;

  // A null module or a disabled main switch gives false without looking at the SDK or gems.
  public static boolean isSpringAvailable(@Nullable Module module) {
    if (module != null && getInstance(module.getProject()).SPRING_PRE_LOADER_OPTION) {
      return isSpringGemAvailable(module);
    }
    else {
      return false;
    }
  }

  // Unlike isSpringAvailable(Module), this ignores the project switch, so configureSpringForDebug
  // can still prompt when the preloader is turned off.
  private static boolean isSpringGemAvailable(@Nullable Module module) {
    final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    return module != null && isSpringAvailable(sdk) && RubyProjectGemSearchService.Companion.findGem(module, SPRING_GEM_NAME) != null;
  }

  // All four conditions must hold: an SDK exists, it is MRI, its system accessor is not Windows,
  // and the IDE is not headless unless tests force Spring on.
  private static boolean isSpringAvailable(@Nullable Sdk sdk) {
    return sdk != null
           && RubySdkUtil.isMRISdk(sdk)
           && !RubySdkSystemAccessor.notNullFrom(sdk).isWindows()
           && (ourEnforceSpringInTests || !ApplicationManager.getApplication().isHeadlessEnvironment());
  }

  // Overwrites any existing DISABLE_SPRING value in the map.
  public static void disableSpring(@NotNull Map<String, String> env) {
    env.put(DISABLE_SPRING_VAR, "true");
  }

  // Spring is disabled only for a non-null module of a live project when it is unavailable; a null
  // module or a disposed project takes the else branch, and putIfAbsent there keeps any values the
  // caller already set.
  public static void customizeSpring(@Nullable Module module, @NotNull Map<String, String> env) {
    if (module != null
        && !module.getProject().isDisposed() &&
        !isSpringAvailable(module)) {
      disableSpring(env);
    }
    else {

      // Null when the temp directory path is too long; in that case only the server command
      // variable is added.
      String path = getCustomSpringTempPath(module);
      if (path != null) {
        LOG.debug("Moving Spring to " + path);
        env.putIfAbsent(SPRING_TMP_PATH_VARIABLE, path);
      }

      LOG.debug("Setup 'spring server' mode");
      env.putIfAbsent(SPRING_SERVER_COMMAND_ENV, SPRING_SERVER_COMMAND);
    }
  }

  // Uses the application-level PropertiesComponent, so one refusal applies to all projects; the
  // flag reads false until it has been set.
  public static boolean isSpringDebugPatchDenied() {
    return PropertiesComponent.getInstance().getBoolean(SPRING_DEBUG_PATCH_DENIED);
  }

  public static void setSpringDebugPatchDenied(boolean denied) {
    PropertiesComponent.getInstance().setValue(SPRING_DEBUG_PATCH_DENIED, denied);
  }

  // Returns null only when a non-null module's project has the main switch off; a null module
  // skips the switch and goes straight to script lookup.
  public static @Nullable String getSpringExecutable(final @Nullable Module module, final @Nullable Sdk sdk) {
    if (module != null && !getInstance(module.getProject()).SPRING_PRE_LOADER_OPTION) {
      return null;
    }
    return RubyGemExecutionContext.getScriptPath(sdk, module, SPRING_GEM_NAME, SPRING_BINARY_NAME);
  }

  // Needs both general Spring availability and the framework-specific spring-commands gem;
  // frameworks without a mapping throw from getTestCommandSupportGemName once the availability
  // check passes.
  public static boolean isTestFrameworkEnabled(final @Nullable Module module,
                                               final @NotNull SupportedTestFramework framework) {
    if (module == null) return false;
    if (!isSpringAvailable(module)) {
      return false;
    }
    return RubyProjectGemSearchService.Companion.findGem(module, getTestCommandSupportGemName(framework)) != null;
  }

  // TEST_UNIT and SHOULDA share one command gem; any other framework value throws
  // IllegalArgumentException.
  private static @NotNull String getTestCommandSupportGemName(@NotNull SupportedTestFramework framework) {
    String gemName;
    switch (framework) {
      case TEST_UNIT:
      case SHOULDA:
        gemName = "spring-commands-testunit";
        break;
      case RSPEC:
        gemName = "spring-commands-rspec";
        break;
      case CUCUMBER:
        gemName = "spring-commands-cucumber";
        break;
      default:
        throw new IllegalArgumentException("Unexpected test framework " + framework);
    }
    return gemName;
  }

  // Runs "spring stop"; when synchronous is true, the caller waits behind a modal progress dialog.
  public static void stopSpring(@NotNull Module module, boolean synchronous) {
    runSpringCommand(module, synchronous, RBundle.message("rails.spring.stop.title"), "stop");
  }

  // Returns silently, logging at debug level, when there is no SDK, Spring is unavailable, or the
  // module has no Rails home. Otherwise it runs the spring script with the given arguments in that
  // directory. Failures are only logged, and both task kinds are created with cancellation
  // disabled.
  private static void runSpringCommand(@NotNull Module module,
                                       boolean synchronous,
                                       @Nls @NotNull String progressTitle,
                                       String @NotNull ... arguments) {

    final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    if (sdk == null) {
      LOG.debug("No ruby sdk for module:", module);
      return;
    }

    if (!isSpringAvailable(module)) {
      LOG.debug("Spring is not available for module: ", module);
      return;
    }

    final VirtualFile railsAppHomeDir = RailsFacetUtil.getRailsAppHomeDir(module);
    if (railsAppHomeDir == null) {
      LOG.debug("No rails home for: ", module);
      return;
    }

    final Runnable springRunnable = () -> {
      try {
        ProcessOutput processOutput = RubyGemExecutionContext.create(sdk, SPRING_GEM_NAME)
                                                             .withModule(module)
                                                             .withGemScriptName(SPRING_BINARY_NAME)
                                                             .withWorkingDir(railsAppHomeDir)
                                                             .withArguments(arguments)
                                                             .executeScript();
        // A null output or a non-zero exit is only logged; callers never learn that the command
        // failed.
        if (processOutput == null || processOutput.getExitCode() != 0) {
          LOG.warn("Non-zero exit code from spring: " + processOutput);
        }
      } catch (ExecutionException e) {
        LOG.warn("Error running spring: " + e.getMessage());
      }
    };

    if (synchronous) {
      new Task.Modal(module.getProject(), progressTitle, false) {
        @Override
        public void run(@NotNull ProgressIndicator indicator) {
          springRunnable.run();
        }
      }.queue();
    } else {
      new Task.Backgroundable(module.getProject(), progressTitle, false) {
        public void run(@NotNull ProgressIndicator indicator) {
          springRunnable.run();
        }
      }.queue();
    }
  }

  // If the directory is not writable, shows an error and leaves everything unchanged. Otherwise it
  // finds or creates the file in a write action, removes every copy of the deprecated snippet,
  // appends the current one when addNewPatch is true, saves, and always posts an information
  // notification. Passing false only strips the old snippet.
  private static void doUpdateConfig(@NotNull final VirtualFile configFileParentDir,
                                     @NotNull String configFilePath,
                                     boolean addNewPatch) throws IOException {
    if (!configFileParentDir.isWritable()) {
      Notifications.Bus.notify(new Notification(SPRING_DEBUG_NOTIFICATION_GROUP_ID,
                                                RBundle.message("spring.debug.config.modification.write.access.title"),
                                                RBundle.message("spring.debug.config.modification.write.access"),
                                                NotificationType.ERROR));
      LOG.warn(configFileParentDir.getCanonicalPath() + " directory is not writable");
      return;
    }

    final VirtualFile configFile =
      WriteAction.compute(() -> configFileParentDir.findOrCreateChildData(null, configFilePath));

    String oldText = VfsUtilCore.loadText(configFile);
    // StringUtil.replace removes all occurrences, not only the first.
    oldText = StringUtil.replace(oldText, OLD_CONFIG_FILE_DEBUG_PATCH, "");

    StringBuilder builder = new StringBuilder();
    builder.append(oldText);
    if (addNewPatch) {
      // Keeps the snippet on its own line: "foo" becomes "foo\n" plus the snippet, "foo\n" gets no
      // extra break, and an empty file gets just the snippet.
      if (!oldText.isEmpty() && !oldText.endsWith("\n")) {
        builder.append("\n");
      }
      builder.append(CONFIG_FILE_DEBUG_PATCH);
    }

    WriteAction.run(() -> VfsUtil.saveText(configFile, builder.toString()));
    Notifications.Bus.notify(new Notification(SPRING_DEBUG_NOTIFICATION_GROUP_ID,
                                              RBundle.message("spring.debug.config.modification.title"),
                                              RBundle.message("spring.debug.config.modification", configFile.getPath()),
                                              NotificationType.INFORMATION));
  }

  // A plain substring test, so the snippet must appear exactly, including its line breaks and
  // indentation.
  private static boolean checkFilePatchedForDebug(@NotNull VirtualFile file, @NotNull String patchText) throws IOException {
    final String text = VfsUtilCore.loadText(file);
    return StringUtil.contains(text, patchText);
  }

  // Runs "spring binstub --all" synchronously under a modal progress dialog.
  public static void patchBinstubs(@NotNull Module module) {
    runSpringCommand(module, true, RBundle.message("rails.spring.patching.title"), "binstub", "--all");
  }

  // A missing file counts as not patched; a read error is logged and also counts as not patched.
  private static boolean checkSpringConfigInDir(@NotNull VirtualFile configFileParentDir,
                                                @NotNull String configFileName,
                                                @NotNull String patchText) {
    final VirtualFile configFile = configFileParentDir.findChild(configFileName);
    if (configFile != null) {
      try {
        return checkFilePatchedForDebug(configFile, patchText);
      }
      catch (IOException e) {
        LOG.warn("unable to load spring config file context", e);
      }
    }
    return false;
  }

  // Checks ~/.spring.rb; false when the user home directory cannot be resolved.
  private static boolean isSystemSpringConfigDebugPatched(@NotNull String patchText) {
    final VirtualFile usrHomeDir = VfsUtil.getUserHomeDir();
    if (usrHomeDir == null) return false;

    return checkSpringConfigInDir(usrHomeDir, CONFIG_FILE_NAME, patchText);
  }

  // Scans every "config" directory that RailsPaths finds for config/spring.rb and stops at the
  // first match.
  private static boolean isProjectSpringConfigDebugPatched(@NotNull Module module,
                                                           @NotNull String patchText) {
    for (VirtualFile vFile : RailsPaths.getInstance(module).findFiles("config")) {
      if (checkSpringConfigInDir(vFile, PROJECT_CONFIG_FILE_NAME, patchText)) {
        return true;
      }
    }
    return false;
  }

  // Targets the same ~/.spring.rb that isSystemSpringConfigDebugPatched reads; without a home
  // directory it only logs.
  private static void patchSystemConfigForDebug(boolean addNewPatch) throws IOException {
    VirtualFile usrHomeDir = VfsUtil.getUserHomeDir();

    if (usrHomeDir != null) {
      doUpdateConfig(usrHomeDir, CONFIG_FILE_NAME, addNewPatch);
    }
    else {
      LOG.warn("unable to find user home directory");
    }
  }

  // Writes only to the first "config" directory of the module's RailsApp, whereas the check scans
  // all of them; a missing app or directory is logged and nothing is written.
  private static void patchProjectConfigForDebug(@NotNull Module module,
                                                 boolean addNewPatch) throws IOException {
    RailsApp app = RailsApp.fromModule(module);
    if (app != null) {
      VirtualFile configDir = ContainerUtil.getFirstItem(app.getPaths().findFiles("config"));
      if (configDir != null) {
        doUpdateConfig(configDir, PROJECT_CONFIG_FILE_NAME, addNewPatch);
      }
      else {
        LOG.warn("unable to find config directory for project: " + app.getProjectName());
      }
    }
    else {
      LOG.warn("unable to find rails application for module: " + module.getName());
    }
  }


  // Must run on the EDT because it shows modal dialogs. It changes env only by disabling Spring
  // when the patch has been refused, and otherwise edits config files as the user chooses.
  @RequiresEdt
  public static void configureSpringForDebug(@NotNull Map<String, String> env,
                                             @Nullable Module module) {
    ThreadingAssertions.assertEventDispatchThread();
    // Returns without touching env for a null or disposed module, or when the spring gem is
    // missing.
    if (module == null || module.isDisposed()) return;
    if (!isSpringGemAvailable(module)) {
      return;
    }

    final Project project = module.getProject();

    // An earlier refusal disables Spring for this run without asking again.
    if (isSpringDebugPatchDenied()) {
      disableSpring(env);
      return;
    }

    boolean isOldPatchInProjectConfig = isProjectSpringConfigDebugPatched(module, OLD_CONFIG_FILE_DEBUG_PATCH);
    boolean isOldPatchInSystemConfig = isSystemSpringConfigDebugPatched(OLD_CONFIG_FILE_DEBUG_PATCH);

    // The first-time prompt appears only when neither the deprecated nor the current snippet is
    // found in either location.
    if (!isOldPatchInProjectConfig && !isOldPatchInSystemConfig) {
      boolean isNewPatchInSystemConfig = isSystemSpringConfigDebugPatched(CONFIG_FILE_DEBUG_PATCH);
      if (!isNewPatchInSystemConfig && !isProjectSpringConfigDebugPatched(module, CONFIG_FILE_DEBUG_PATCH)) {
        final DialogWrapper dialog = new SpringDebugConfigDialog(project,
                                                                 RBundle.message("spring.debug.config.modification.request"),
                                                                 RBundle.message("spring.debug.config.modification.request.title"),
                                                                 new String[]{
                                                                   RBundle.message("spring.debug.config.modification.system"),
                                                                   RBundle.message("spring.debug.config.modification.project"),
                                                                   RBundle.message("spring.debug.config.modification.disable"),
                                                                 },
                                                                 0,
                                                                 Messages.OK,
                                                                 Messages.getQuestionIcon());
        dialog.show();
        int dialogValue = dialog.getExitCode();
        // An exit code that matches none of the three options leaves the files and env unchanged.
        // An IOException is logged, and Spring stays enabled for the run.
        try {
          if (dialogValue == SYSTEM_CONFIG_OPTION) {
            patchSystemConfigForDebug(true);
          }
          if (dialogValue == PROJECT_CONFIG_OPTION) {
            patchProjectConfigForDebug(module, true);
          }
        }
        catch (IOException e) {
          LOG.warn("unable to append to spring config file", e);
        }

        // Refusal is stored for all later runs and also disables Spring for this one.
        if (dialogValue == DENY_CONFIG_OPTION) {
          setSpringDebugPatchDenied(true);
          disableSpring(env);
        }
      }
    }
    else {
      // Reached when the deprecated snippet exists somewhere; answering anything but yes leaves
      // the files as they are and Spring enabled.
      int res = Messages.showYesNoDialog(module.getProject(), RBundle.message("spring.debug.config.deprecated.patch"),
                                         RBundle.message("spring.debug.config.deprecated.patch.title"),
                                         Messages.getQuestionIcon());

      if (res == Messages.YES) {
        try {
          // Moves the new snippet to the side that held the old one and strips the old one from
          // the other side. If both held it, both blocks run: the project first gets the new
          // snippet, then the system gets it too, and the second project update only strips, so
          // both end up patched.
          if (isOldPatchInProjectConfig) {
            patchProjectConfigForDebug(module, true);
            patchSystemConfigForDebug(false);
          }
          if (isOldPatchInSystemConfig) {
            patchSystemConfigForDebug(true);
            patchProjectConfigForDebug(module, false);
          }
        }
        catch (IOException e) {
          LOG.warn("unable to update deprecated patch in spring config file", e);
        }
      }
    }
  }

  // The finally block restores the previous value, so nested calls and exceptions leave the flag
  // as it was.
  @TestOnly
  public static void runWithSpringEnabled(@NotNull Runnable runnable) {
    final boolean oldValue = ourEnforceSpringInTests;
    ourEnforceSpringInTests = true;
    try {
      runnable.run();
    }
    finally {
      ourEnforceSpringInTests = oldValue;
    }
  }

  // Builds the temp directory name from the prefix, plus, for a non-null module, the hashCode of
  // the project location hash as eight hex digits and the sanitized project name. On Unix, with
  // temp dir "/tmp", hashCode 255 and project name "shop", the result is "/tmp/rm000000ffshop", 19
  // characters, so it is not cut. A null module gives "/tmp/rm".
  @VisibleForTesting
  @ApiStatus.Internal
  public static @Nullable String getCustomSpringTempPath(@Nullable Module module) {
    final String tempDir = FileUtil.getTempDirectory();

    // Gives up when the temp directory alone reaches the limit; the warning is suppressed in
    // unit-test mode.
    if (tempDir.length() >= MAX_SPRING_TMP_PATH_LENGTH) {
      if (!ApplicationManager.getApplication().isUnitTestMode()) {
        LOG.warn("Failed to use custom SPRING_TMP_PATH, temp dir's path is too long (>=" + MAX_SPRING_TMP_PATH_LENGTH + ")': " + tempDir);
      }
      return null;
    }

    StringBuilder sb = new StringBuilder(SPRING_TMP_DIR_PREFIX);
    if (module != null) {
      Project project = module.getProject();

      sb.append(String.format("%08x", project.getLocationHash().hashCode()))
        .append(FileUtil.sanitizeFileName(project.getName()));
    }

    // StringUtil.first with false cuts the path to the limit without appending an ellipsis, so a
    // long project name may be partly dropped.
    return StringUtil.first(FileUtil.join(tempDir, sb.toString()), MAX_SPRING_TMP_PATH_LENGTH, false);
  }


  // Reads the registry key on every call, so a change takes effect on the next check.
  public static boolean isExplicitSpringEnabled() {
    return Registry.is("ruby.enable.spring.explicit.command");
  }
}
