/*
 * Builds and recognizes RSpec run configurations for a selection of several files. Both entry
 * points require a location and a multiple selection, then flatten the selected elements into
 * files with RSpec test file names. setupConfigurationFromContext rejects files in modules with
 * RSpec support disabled and rejects Minitest files. It derives an example name and filter from
 * the test-runner tree or from the context, then setupRunConfiguration writes the module, name,
 * working directory, test type and paths. isConfigurationFromContext matches an existing
 * configuration by comparing its stored paths with the flattened selection.
 */
package org.jetbrains.plugins.ruby.testing.rspec.run;

import com.intellij.execution.Location;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.LazyRunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerTestTreeView;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyTestsRunConfigurationParams;
import org.jetbrains.plugins.ruby.testing.RubyTestFrameworkDetector;
import org.jetbrains.plugins.ruby.testing.RubyTestFrameworksUtil;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

public final class RSpecCustomSetOfFilesRunConfigurationProducer extends LazyRunConfigurationProducer<RSpecRunConfiguration> {

  @NotNull
  @Override
  public ConfigurationFactory getConfigurationFactory() {
    return RSpecRunConfigurationType.getInstance().getConfigurationFactories()[0];
  }

  @Override
  public boolean isConfigurationFromContext(@NotNull RSpecRunConfiguration configuration, @NotNull ConfigurationContext context) {
    final Location location = context.getLocation();
    if (location == null || !context.containsMultipleSelection()) return false;

    // Falls back to an empty array when the data context holds no element array, so flattening
    // sees no files instead of null.
    final PsiElement[] psiFiles = ObjectUtils.chooseNotNull(PlatformCoreDataKeys.PSI_ELEMENT_ARRAY.getData(context.getDataContext()), PsiElement.EMPTY_ARRAY);
    final List<VirtualFile> files = RubyTestFrameworksUtil.flattenAllSelectedFiles(psiFiles, file -> RSpecUtil.isFileWithRSpecTestFileName(file));
    // Only CUSTOM_SET_OF_FILES configurations can match, even though the flattening above has
    // already run.
    if (configuration.getTestType() != AbstractRubyTestsRunConfigurationParams.TestType.CUSTOM_SET_OF_FILES) {
      return false;
    }
    final List<String> paths = ContainerUtil.map(files, file -> file.getPath());
    final List<String> pathsFromConf = configuration.getTestScriptsPaths();
    // Compares size and membership, so order does not matter. For example, stored paths [b.rb,
    // a.rb] match a selection that flattens to [a.rb, b.rb].
    return pathsFromConf.size() == paths.size() && new HashSet<>(paths).containsAll(pathsFromConf);
  }

  @Override
  protected boolean setupConfigurationFromContext(@NotNull RSpecRunConfiguration configuration,
                                                  @NotNull ConfigurationContext context,
                                                  @NotNull Ref<PsiElement> sourceElement) {
    final Location location = context.getLocation();
    if (location == null || !context.containsMultipleSelection()) return false;

    final PsiElement[] psiFiles = RubyTestFrameworksUtil.getPsiElementArray(context.getDataContext());
    final List<VirtualFile> files = RubyTestFrameworksUtil.flattenAllSelectedFiles(psiFiles, file -> RSpecUtil.isFileWithRSpecTestFileName(file));
    for (final VirtualFile file : files) {
      final Module module = file != null ? ModuleUtilCore.findModuleForFile(file, location.getProject()) : null;
      // Rejects a null file or a file whose module has RSpec support disabled. A file with no
      // module passes this check.
      if (file == null || module != null && !RSpecUtil.isRSpecSupportEnabled(module)) return false;
    }
    // Only directly selected RFile elements are checked for their framework, so selected
    // directories are skipped here. A single Minitest result rejects the whole selection.
    for (RFile file : ContainerUtil.filterIsInstance(psiFiles, RFile.class)) {
      if (file != null) {
        final RubyTestFrameworkDetector.Result result = RubyTestFrameworkDetector.detectFrameworkForFile(file);
        if (result == RubyTestFrameworkDetector.Result.MINITEST)
          return false;
      }
    }

    final Project project = location.getProject();
    SMTRunnerTestTreeView testTree = context.getDataContext().getData(SMTRunnerTestTreeView.SM_TEST_RUNNER_VIEW);
    String exampleOrGroupPresentableName;
    String exampleOrGroupNameFilter;
    // In the test-runner tree, the selected test node yields one string used as both name and
    // filter. Elsewhere, the name and the filter are computed separately from the context.
    if (testTree != null) {
      exampleOrGroupNameFilter = RSpecScriptTestsConfigurationProducer.buildExampleFilterFromTestTree(testTree.getSelectedTest(), project);
      exampleOrGroupPresentableName = exampleOrGroupNameFilter;
    } else {
      exampleOrGroupPresentableName = RSpecScriptTestsConfigurationProducer.determineExampleName(context);
      exampleOrGroupNameFilter = RSpecScriptTestsConfigurationProducer.determineExampleFilterString(context);
    }
    return setupRunConfiguration(project, files, location, configuration,
                                 exampleOrGroupPresentableName, exampleOrGroupNameFilter);
  }

  private static boolean setupRunConfiguration(@NotNull Project project,
                                               @NotNull List<VirtualFile> files,
                                               @NotNull Location location,
                                               @NotNull RSpecRunConfiguration configuration,
                                               @Nullable String exampleOrGroupPresentableName,
                                               @Nullable String exampleOrGroupNameFilter) {
    // The module of the first file serves the whole configuration. An empty file list, or a first
    // file without a module, rejects the setup.
    final Module module = !files.isEmpty() ? ModuleUtilCore.findModuleForFile(files.get(0), project) : null;
    if (module == null) {
      return false;
    }
    if (StringUtil.isNotEmpty(exampleOrGroupPresentableName)) {
      configuration.setGeneratedName(exampleOrGroupPresentableName);
    } else {
      // With no example or group name, the generated name is built from the file list.
      configuration.setGeneratedName(RubyTestFrameworksUtil.createConfName(files));
    }
    configuration.setModule(module);
    // A working directory that is already set is kept. Otherwise it becomes the guessed project
    // directory, or null when none is found.
    if (StringUtil.isEmptyOrSpaces(configuration.getWorkingDirectory())) {
      final VirtualFile projectDir = ProjectUtil.guessProjectDir(project);
      configuration.setWorkingDirectory(projectDir != null ? projectDir.getPath() : null);
    }
    configuration.setTestType(AbstractRubyTestsRunConfigurationParams.TestType.CUSTOM_SET_OF_FILES);
    // Stores the flattened file paths, the list that isConfigurationFromContext later compares
    // against.
    configuration.setTestScriptsPaths(ContainerUtil.map(files, file -> file.getPath()));
    RSpecUtil.setCommonRunConfParams(configuration, exampleOrGroupNameFilter, module, location, false);
    return true;
  }
}
