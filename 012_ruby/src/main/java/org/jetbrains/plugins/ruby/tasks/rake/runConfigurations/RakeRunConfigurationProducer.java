/*
 * Lets the IDE offer or recognise a Rake run configuration for a code location.
 * setupConfigurationFromContext fills a new configuration from the selected PSI element: the task
 * name, a name built from the task and the project, and the Rake home directory of the element's
 * module. isConfigurationFromContext treats an existing configuration as matching when both its
 * task name and its working directory agree with the location.
 */
package org.jetbrains.plugins.ruby.tasks.rake.runConfigurations;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.LazyRunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.tasks.rake.RakeUtil;

public final class RakeRunConfigurationProducer extends LazyRunConfigurationProducer<RakeRunConfiguration> {

  @Override
  public @NotNull ConfigurationFactory getConfigurationFactory() {
    // The type always returns a one-element array, so index 0 is its only factory.
    return RakeRunConfigurationType.getInstance().getConfigurationFactories()[0];
  }

  @Override
  protected boolean setupConfigurationFromContext(@NotNull RakeRunConfiguration configuration,
                                                  @NotNull ConfigurationContext context,
                                                  @NotNull Ref<PsiElement> sourceElement) {
    final PsiElement psiElement = sourceElement.get();
    if (psiElement == null) return false;

    String taskFullName = RakeUtil.getRakeTaskFullName(psiElement);
    // Returning false means no Rake configuration is offered for elements that are not tasks.
    if (taskFullName == null) return false;

    configuration.setTaskName(taskFullName);
    // The name uses the project name, not the module name used by the factory's default name.
    configuration.setName(taskFullName + ": " + context.getProject().getName());

    // Null when the element has no module or the module has no Rake home directory; the working
    // directory is then left as it is.
    VirtualFile workingDir = ObjectUtils.doIfNotNull(ModuleUtilCore.findModuleForPsiElement(psiElement), RakeUtil::getRakeHomeDir);
    if (workingDir != null) {
      configuration.setWorkingDirectory(workingDir.getPath());
    }

    return true;
  }

  @Override
  public boolean isConfigurationFromContext(@NotNull RakeRunConfiguration configuration, @NotNull ConfigurationContext context) {
    PsiElement psiElement = context.getPsiLocation();
    if (psiElement == null) return false;

    String taskFullName = RakeUtil.getRakeTaskFullName(psiElement);
    if (!Objects.equals(configuration.getTaskName(), taskFullName)) return false;

    VirtualFile workingDir = ObjectUtils.doIfNotNull(ModuleUtilCore.findModuleForPsiElement(psiElement), RakeUtil::getRakeHomeDir);
    // A null directory only matches a configuration whose working directory is also null.
    if (!Objects.equals(configuration.getWorkingDirectory(), workingDir != null ? workingDir.getPath() : null)) return false;

    return true;
  }
}
