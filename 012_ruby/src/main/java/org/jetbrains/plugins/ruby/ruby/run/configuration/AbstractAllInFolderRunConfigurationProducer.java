/*
 * Finds and sets up Ruby test run configurations that run every test in a folder selected in the
 * IDE. Both isConfigurationFromContext and setupConfigurationForAllFilesInFolder read the folder
 * through getTestDirectoryFromContext. A configuration matches when its test type is ALL_IN_FOLDER
 * and its stored folder path equals the directory's virtual file path. Setup writes that same type
 * and path, so a configuration it fills in then matches the same context.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.Location;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.LazyRunConfigurationProducer;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkUtil;

public abstract class AbstractAllInFolderRunConfigurationProducer<T extends AbstractTestRunConfigurationWithTestPath<T>> extends LazyRunConfigurationProducer<T> {

  @Nullable
  public PsiDirectory getTestDirectoryFromContext(@NotNull ConfigurationContext context) {
    Location location = context.getLocation();
    if (location == null) return null;
    final PsiElement psiElement = location.getPsiElement();
    // Any non-directory element, such as a file, yields null, so only a selected folder is
    // considered.
    return psiElement instanceof PsiDirectory ? ((PsiDirectory) psiElement) : null;
  }

  @Override
  public boolean isConfigurationFromContext(@NotNull T configuration, @NotNull ConfigurationContext context) {
    // Configurations of other test types are rejected before the folder is looked up.
    if (configuration.getTestType() != AbstractRubyTestsRunConfigurationParams.TestType.ALL_IN_FOLDER) return false;
    final PsiDirectory folder = getTestDirectoryFromContext(context);
    if (folder == null) return false;

    final String configurationFolderPath = configuration.getTestsFolderPath();
    // The path stored by setup is compared as an exact string with the directory's path.
    return folder.getVirtualFile().getPath().equals(configurationFolderPath);
  }

  protected boolean isApplicable(@NotNull PsiElement element, @Nullable Module module) {
    // The null check comes first, so hasRubySupport is only called with a real module.
    return module != null && RModuleUtil.getInstance().hasRubySupport(module)
           && element instanceof PsiDirectory;
  }

  protected boolean setupConfigurationForAllFilesInFolder(@NotNull final T configuration, @NotNull ConfigurationContext context) {
    final PsiDirectory psiDirectory = getTestDirectoryFromContext(context);
    if (psiDirectory == null) return false;

    final VirtualFile folder = psiDirectory.getVirtualFile();
    final Module module = ModuleUtilCore.findModuleForPsiElement(psiDirectory);

    // we cannot create run configuration without module setup
    if (!RModuleUtil.getInstance().hasRubySupport(module)) return false;

    // Type and path are set together so the result satisfies isConfigurationFromContext for this
    // context.
    configuration.setTestType(AbstractRubyTestsRunConfigurationParams.TestType.ALL_IN_FOLDER);
    configuration.setTestsFolderPath(folder.getPath());
    // Only AbstractRubyRunConfiguration instances get the module, the Rails test environment, the
    // extension hooks and the JRuby setting; other configurations keep just the type and path.
    if (configuration instanceof AbstractRubyRunConfiguration) {
      final AbstractRubyRunConfiguration runConfiguration = (AbstractRubyRunConfiguration) configuration;
      runConfiguration.setModule(module);
      RunConfigurationUtil.setRailsDefaultTestEnvironment(runConfiguration, module);
      RubyRunConfigurationExtensionsManager.getInstance().extendCreatedConfiguration(runConfiguration, context.getLocation());
      JRubySdkUtil.enableObjectSpaceIfNotOverriddenByUser(runConfiguration);
    }
    // False is returned above only when there is no directory or no Ruby support.
    return true;
  }
}
