package org.jetbrains.plugins.ruby.tasks.rake;

import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ArrayUtilRt;

import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.rake.util.ConstantsKt;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfiguration;
import org.jetbrains.plugins.ruby.tasks.rake.runConfigurations.RakeRunConfigurationType;
import org.jetbrains.plugins.ruby.tasks.rake.task.RakeActionPanel;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;

/**
 * Rake helpers for modules and PSI: the rake home directory, recognizing task and namespace calls,
 * building full task names, and running a task.
 */
public final class RakeUtil extends RakeUtilBase {
  private static final String RAKE_GEM_NAME = "rake";
  private static final String RAKE_EXECUTABLE = "rake";
  /**
   * Only calls to these commands define tasks. Any other command, even inside a rake file, is
   * never taken for a task.
   */
  private static final Set<String> TASK_DEFINING_COMMANDS = Set.of("task", "multitask", "file", "directory");
  private static final String NAMESPACE_COMMAND = "namespace";

  private RakeUtil() {
  }

  /**
   * The directory rake runs in for the module: its first content root with a Rakefile, else its
   * first content root.
   */
  public static @Nullable VirtualFile getRakeHomeDir(@NotNull Module module) {
    VirtualFile[] roots = ModuleRootManager.getInstance(module).getContentRoots();
    for (VirtualFile root : roots) {
      if (rakeFileExists(root)) return root;
    }
    // A module with no content roots has no rake home directory, so the result is null.
    return roots.length > 0 ? roots[0] : null;
  }

  public static boolean rakeFileExists(@Nullable VirtualFile dir) {
    return findRakefile(dir) != null;
  }

  /**
   * The command a preloader (Zeus, Spring) is given to run rake.
   */
  public static @NotNull String getRakeExecutable(@NotNull Module module) {
    // The result is the same for every module.
    return RAKE_EXECUTABLE;
  }

  /**
   * The rake script of the rake gem the module uses with the SDK.
   */
  public static @Nullable String getRakeGemExecutableScriptPath(@Nullable Module module, @NotNull Sdk sdk) {
    return RubyGemExecutionContext.getScriptPath(sdk, module, RAKE_GEM_NAME, RAKE_EXECUTABLE);
  }

  /**
   * A call that defines a task ("task", "multitask", "file", "directory") in a rake file.
   */
  public static boolean isRakeTaskCall(@Nullable RPossibleCall call) {
    return call != null && call.getCommand() != null && TASK_DEFINING_COMMANDS.contains(call.getCommand()) && isInRakeFile(call);
  }

  /**
   * A "namespace" call in a rake file.
   */
  public static boolean isRakeNamespaceCall(@Nullable RPossibleCall call) {
    return call != null && NAMESPACE_COMMAND.equals(call.getCommand()) && isInRakeFile(call);
  }

  private static boolean isInRakeFile(@NotNull PsiElement element) {
    return isRakeFileByNamingConventions(PsiUtilCore.getVirtualFile(element));
  }

  /**
   * Whether the leaf is (part of) the name a task call gives its task: its first argument, or that
   * argument's key in "task name: [:prerequisite]".
   */
  public static boolean isRakeTaskName(@NotNull PsiElement element) {
    // Only leaves qualify. An element with children returns false even when it lies inside the
    // name.
    if (element.getFirstChild() != null) return false;
    RPossibleCall call = PsiTreeUtil.getParentOfType(element, RPossibleCall.class);
    if (!isRakeTaskCall(call)) return false;
    PsiElement nameElement = getTaskNameElement(call);
    // Non-strict, so a leaf that is itself the name element counts.
    return nameElement != null && PsiTreeUtil.isAncestor(nameElement, element, false);
  }

  /**
   * The name of the task the element is in, with the names of the namespaces around it, such as
   * "db:migrate"; null outside a task or when the name cannot be evaluated.
   */
  public static @Nullable String getRakeTaskFullName(@NotNull PsiElement element) {
    // Non-strict, so the element may be the call itself. The loop then climbs past calls that
    // define no task, such as calls inside the task's block.
    RPossibleCall taskCall = PsiTreeUtil.getParentOfType(element, RPossibleCall.class, false);
    while (taskCall != null && !isRakeTaskCall(taskCall)) {
      taskCall = PsiTreeUtil.getParentOfType(taskCall, RPossibleCall.class);
    }
    if (taskCall == null) return null;
    // Null when the name is not a string or symbol that can be evaluated.
    String fullName = RubyInterpretUtil.evaluateStringOrSymbolElement(getTaskNameElement(taskCall));
    if (fullName == null) return null;
    // Walks outward through the enclosing blocks, prepending each namespace. For task load in
    // namespace schema inside namespace db, schema is met first, then db, giving db, schema, load
    // in that order.
    for (RBlockCall blockCall = PsiTreeUtil.getParentOfType(taskCall, RBlockCall.class);
         blockCall != null;
         blockCall = PsiTreeUtil.getParentOfType(blockCall, RBlockCall.class)) {
      RPossibleCall call = blockCall.getCall();
      if (!isRakeNamespaceCall(call)) continue;
      String namespace = RubyInterpretUtil.evaluateStringOrSymbolElement(getFirstArgument(call));
      // One namespace that cannot be evaluated makes the whole name unknown, rather than leaving
      // that part out.
      if (namespace == null) return null;
      fullName = namespace + ConstantsKt.RAKE_NAME_DELIMITER + fullName;
    }
    return fullName;
  }

  private static @Nullable PsiElement getTaskNameElement(@NotNull RPossibleCall call) {
    RPsiElement first = getFirstArgument(call);
    // In "task name: [:prerequisite]" the first argument is a hash pair whose key is the name.
    // Otherwise the argument itself is the name. With no arguments the result is null.
    return first instanceof RAssoc assoc ? assoc.getKey() : first;
  }

  private static @Nullable RPsiElement getFirstArgument(@NotNull RPossibleCall call) {
    var arguments = call.getArguments();
    return arguments.isEmpty() ? null : arguments.get(0);
  }

  /**
   * The test framework whose runner the task's output goes to: "test" tasks run test-unit, "spec"
   * tasks RSpec, "cucumber" tasks Cucumber; null for other tasks.
   */
  public static @Nullable SupportedTestFramework taskRequiresTest(@NotNull String taskFullName) {
    // Only the outermost name decides, so any task inside namespace spec goes to RSpec. A name
    // without the delimiter is taken whole, and the empty string gives null.
    String topName = taskFullName.split(ConstantsKt.RAKE_NAME_DELIMITER, 2)[0];
    return switch (topName) {
      case "test" -> SupportedTestFramework.TEST_UNIT;
      case "spec" -> SupportedTestFramework.RSPEC;
      // Both names map to Cucumber.
      case "cucumber", "features" -> SupportedTestFramework.CUCUMBER;
      default -> null;
    };
  }

  /**
   * The rake run configuration the module has for the task, or null.
   */
  public static @Nullable RunnerAndConfigurationSettings findExistingRakeRunConfFor(@NotNull Module module, @NotNull String taskFullName) {
    RunManager runManager = RunManager.getInstance(module.getProject());
    for (RunnerAndConfigurationSettings settings : runManager.getConfigurationSettingsList(RakeRunConfigurationType.getInstance())) {
      // Needs the same module and an exactly equal task name. The first match in the run manager's
      // list wins.
      if (settings.getConfiguration() instanceof RakeRunConfiguration configuration &&
          module.equals(configuration.getModule()) &&
          taskFullName.equals(configuration.getTaskName())) {
        return settings;
      }
    }
    return null;
  }

  /**
   * Runs the task in the module through its rake run configuration, made (as a temporary one) when
   * there is none, with the panel's arguments applied.
   */
  public static void runRakeTask(@NotNull String taskFullName, @NotNull Module module, @Nullable RakeActionPanel panel) {
    RunManager runManager = RunManager.getInstance(module.getProject());
    RunnerAndConfigurationSettings settings = findExistingRakeRunConfFor(module, taskFullName);
    if (settings == null) {
      // A new configuration starts with no arguments and no environment variables. It is
      // registered as temporary, not as a permanent one.
      settings = RakeRunConfigurationType.getInstance().getRakeFactory()
        .createConfigurationSettings(module, taskFullName, ArrayUtilRt.EMPTY_STRING_ARRAY, Map.of());
      runManager.setTemporaryConfiguration(settings);
    }
    if (panel != null) {
      // The panel writes into the configuration before the run, so an existing configuration keeps
      // these values afterwards.
      panel.applyToConfiguration((AbstractRubyRunConfiguration)settings.getConfiguration());
    }
    // Selected before running, so the selected configuration is the one being run.
    runManager.setSelectedConfiguration(settings);
    ProgramRunnerUtil.executeConfiguration(settings, DefaultRunExecutor.getRunExecutorInstance());
  }
}
