/*
 * Produces a folder-wide test run configuration when the context points at one test directory
 * whose framework is detected as Minitest or cannot be decided. setupConfigurationFromContext
 * checks the detector result first, then the inherited folder setup, then whether the folder holds
 * Minitest files. Only after all three pass does it name the configuration after folder and
 * module, fill a default file mask and set the working directory. Returning false at any step
 * tells the platform this producer does not apply to the context.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractAllInFolderRunConfigurationProducer;
import org.jetbrains.plugins.ruby.testing.RubyTestFrameworkDetector;
import org.jetbrains.plugins.ruby.testing.RubyTestFrameworksUtil;

public final class AllTestsInFolderRunConfigurationProducer extends AbstractAllInFolderRunConfigurationProducer<RTestUnitRunConfiguration> {

  @Override
  @NotNull
  public ConfigurationFactory getConfigurationFactory() {
    // The first factory of the test-unit configuration type serves as this producer's factory.
    @NotNull ConfigurationFactory factory = TestUnitRunConfigurationType.getInstance().getConfigurationFactories()[0];
    return factory;
  }

  @Override
  protected boolean setupConfigurationFromContext(@NotNull RTestUnitRunConfiguration configuration,
                                                  @NotNull ConfigurationContext context,
                                                  @NotNull Ref<PsiElement> sourceElement) {
    final PsiDirectory psiDirectory = getTestDirectoryFromContext(context);
    if (psiDirectory != null && !context.containsMultipleSelection()) {
      final RubyTestFrameworkDetector.Result detectionResult = RubyTestFrameworkDetector.detectFrameworkForFolder(psiDirectory);
      // Any definite result other than Minitest leaves the folder to another framework's producer.
      // UNSURE still continues to the Minitest file check below.
      if (detectionResult != RubyTestFrameworkDetector.Result.MINITEST
          && detectionResult != RubyTestFrameworkDetector.Result.UNSURE) {
        return false;
      }

      // The inherited folder setup runs before the Minitest file scan, so a folder the base class
      // rejects is never scanned.
      if (!setupConfigurationForAllFilesInFolder(configuration, context)) return false;

      if (!RubyTestFrameworksUtil.containsMinitestFiles(psiDirectory)) return false;

      final VirtualFile folder = psiDirectory.getVirtualFile();
      final Module module = ModuleUtilCore.findModuleForPsiElement(psiDirectory);
      // The directory is expected to belong to a module. With assertions disabled, a null module
      // would fail at getName below.
      assert module != null;

      final String name = RBundle.message("run.configuration.test.default.name", folder.getName(), module.getName());
      configuration.setName(name);
      // A mask already set is kept. Only an empty or whitespace-only mask is replaced with the
      // default.
      if (StringUtil.isEmptyOrSpaces(configuration.getTestFileMask())) {
        configuration.setTestFileMask(RTestUnitRunConfiguration.DEFAULT_TESTS_SEARCH_MASK);
      }

      TestUnitRunConfigurationProducer.determineAndSetWorkingDir(configuration, module, folder);

      return true;
    }
    else {
      return false;
    }
  }

}
