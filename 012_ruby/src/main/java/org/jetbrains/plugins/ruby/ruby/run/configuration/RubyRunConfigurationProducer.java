/*
 * Creates Ruby script run configurations from an editor or project context, and recognises
 * existing ones. Setup accepts only Ruby files. RunnableScriptFilter extensions can veto a file,
 * and only when its module has Ruby support. Setup then fills in the configuration's name, module,
 * script path and, where needed, a Rails working directory, and passes the configuration to the
 * registered extensions. An existing configuration counts as matching a context when its script
 * path equals the file's path and it has no script arguments.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration;

import com.intellij.execution.Location;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.LazyRunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RFileImpl;
import org.jetbrains.plugins.ruby.ruby.run.configuration.rubyScript.RubyRunConfiguration;

public final class RubyRunConfigurationProducer extends LazyRunConfigurationProducer<RubyRunConfiguration> {

  @Override
  @NotNull
  public ConfigurationFactory getConfigurationFactory() {
    return RubyRunConfigurationType.getInstance().getRubyScriptFactory();
  }

  @Override
  public boolean isConfigurationFromContext(@NotNull RubyRunConfiguration configuration, @NotNull ConfigurationContext context) {
    final VirtualFile file = PsiUtilCore.getVirtualFile(context.getPsiLocation());
    // Both paths are trimmed before comparing. For example, script path "/app/a.rb " with empty
    // arguments matches file /app/a.rb. The same path with arguments "-v" does not match, so
    // running from context creates a fresh configuration.
    return file != null && configuration.getScriptPath().trim().equals(file.getPath().trim()) &&
           configuration.getScriptArgs().trim().isEmpty();
  }

  @Override
  protected boolean setupConfigurationFromContext(@NotNull RubyRunConfiguration configuration,
                                                  @NotNull ConfigurationContext context,
                                                  @NotNull Ref<PsiElement> sourceElement) {
    PsiFile containingFile = sourceElement.get().getContainingFile();
    // Files that are not Ruby files produce no configuration.
    if (!(containingFile instanceof RFileImpl)) return false;

    final Module module = ModuleUtilCore.findModuleForPsiElement(containingFile);

    // When the module is null or lacks Ruby support, no filter is consulted. A null module is
    // still stored on the configuration below.
    if (module != null && RModuleUtil.getInstance().hasRubySupport(module)) {
      // findFirstSafe returns the first filter that rejects the file, so a single rejecting filter
      // is enough to refuse setup.
      if (RunnableScriptFilter.EP_NAME.findFirstSafe(rsf -> !rsf.isRunnableScript(containingFile, module)) != null) return false;
    }

    VirtualFile vFile = containingFile.getVirtualFile();
    // The extension is dropped from the name, so "server.rb" becomes "server".
    configuration.setName(vFile.getNameWithoutExtension());
    configuration.setModule(module);
    configuration.setScriptPath(vFile.getPath());
    RunConfigurationUtil.setRailsWorkingDirectoryIfNecessary(configuration, vFile, containingFile.getProject(), module);

    Location location = context.getLocation();
    // Extensions are applied only when the context provides a location.
    if (location != null) {
      RubyRunConfigurationExtensionsManager.getInstance().extendCreatedConfiguration(configuration, location);
    }
    return true;
  }

}
