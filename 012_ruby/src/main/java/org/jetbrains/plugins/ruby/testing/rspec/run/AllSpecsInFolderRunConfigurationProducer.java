/*
 * Produces an RSpec run configuration for every spec in a single selected folder.
 * setupConfigurationFromContext runs a chain of guards and returns false at the first failure: a
 * test directory without multiple selection, RSpec or undecided framework detection, the
 * base-class folder setup, a module for the folder, and actual spec files. Only then does it name
 * the configuration after the folder and module, fill in a default file mask and set the working
 * directory.
 */
package org.jetbrains.plugins.ruby.testing.rspec.run;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractAllInFolderRunConfigurationProducer;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.testing.RubyTestFrameworkDetector;
import org.jetbrains.plugins.ruby.testing.RubyTestFrameworksUtil;

public final class AllSpecsInFolderRunConfigurationProducer extends AbstractAllInFolderRunConfigurationProducer<RSpecRunConfiguration> {

  @Override
  @NotNull
  public ConfigurationFactory getConfigurationFactory() {
    // Uses the first factory of the RSpec configuration type, the same choice the
    // custom-set-of-files producer makes.
    return RSpecRunConfigurationType.getInstance().getConfigurationFactories()[0];
  }

  @Override
  protected boolean setupConfigurationFromContext(@NotNull RSpecRunConfiguration configuration,
                                                  @NotNull ConfigurationContext context,
                                                  @NotNull Ref<PsiElement> sourceElement) {
    PsiDirectory psiDirectory = getTestDirectoryFromContext(context);
    if (psiDirectory == null || context.containsMultipleSelection()) return false;

    RubyTestFrameworkDetector.Result detectionResult = RubyTestFrameworkDetector.detectFrameworkForFolder(psiDirectory);
    // UNSURE is accepted alongside RSPEC, so folders where detection cannot decide still get an
    // RSpec configuration. Any other result rejects the folder.
    if (detectionResult != RubyTestFrameworkDetector.Result.RSPEC && detectionResult != RubyTestFrameworkDetector.Result.UNSURE)
      return false;

    // The base setup runs before the module and spec-file checks, so the configuration may already
    // be changed when a later check returns false.
    if (!setupConfigurationForAllFilesInFolder(configuration, context)) return false;
    final Project project = psiDirectory.getProject();
    final VirtualFile folder = psiDirectory.getVirtualFile();
    final Module module = ModuleUtilCore.findModuleForFile(folder, project);
    if (module == null) return false;

    if (!RubyTestFrameworksUtil.containsSpecFiles(psiDirectory)) return false;

    final String name = RBundle.message("rspec.run.configuration.test.default.name", folder.getName(), module.getName());
    configuration.setName(name);
    // A user-entered mask is kept. Only an empty or whitespace-only mask is replaced with the
    // default.
    if (StringUtil.isEmptyOrSpaces(configuration.getTestFileMask())) {
      configuration.setTestFileMask(RSpecRunConfiguration.DEFAULT_TESTS_SEARCH_MASK);
    }

    // set proper working directory
    RunConfigurationUtil.setRspecWorkingDirectoryIfNecessary(configuration, folder, project, module);
    return true;
  }
}
