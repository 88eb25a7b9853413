/*
 * Registers the Zeus run configuration type with its name, description and icon, and adds one
 * factory that builds Zeus configurations. The factory makes template configurations and is
 * offered only while the Zeus registry flag is on. When it is given a default module, it fills in
 * the working directory from that module's content root.
 */
package org.jetbrains.plugins.ruby.rails.preload.zeus;

import com.intellij.execution.configurations.ConfigurationTypeBase;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;

import icons.RubyIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyRunConfiguration;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RubyRunConfigurationFactoryBase;

public final class ZeusRunConfigurationType extends ConfigurationTypeBase implements DumbAware {

  public static final String ID = "ZeusRunConfigurationType";

  public ZeusRunConfigurationType() {
    super(ID, RBundle.message("zeus.server.run.configuration.type.name"), RBundle.message("zeus.server.run.configuration.type.description"),
          RubyIcons.Zeus.Zeus);
    // This nested factory is the only one this type adds, so every configuration of the type comes
    // from it.
    addFactory(new ZeusRunConfigurationFactory(this));
  }

  public String getHelpTopic() {
    return "reference.dialogs.rundebug.ZeusRunConfigurationType";
  }

  public static ZeusRunConfigurationType getInstance() {
    // Looks up the instance the platform has already registered instead of constructing a new one.
    return ConfigurationTypeUtil.findConfigurationType(ZeusRunConfigurationType.class);
  }

  public static class ZeusRunConfigurationFactory extends RubyRunConfigurationFactoryBase {

    protected ZeusRunConfigurationFactory(ZeusRunConfigurationType type) {
      super(type, "Zeus Server");
    }

    @NotNull
    @Override
    public RunConfiguration createTemplateConfiguration(@NotNull Project project) {
      return new ZeusRunConfiguration(project, this, "Zeus run configuration");
    }

    @Override
    protected void initWithDefaultModule(AbstractRubyRunConfiguration conf, @NotNull Module module) {
      // The base setup runs first, and then the working directory it may have set is overwritten
      // with the module's root path, or with null.
      super.initWithDefaultModule(conf, module);
      conf.setWorkingDirectory(getWorkingDirectory(module));
    }

    @Nullable
    static String getWorkingDirectory(@NotNull final Module module) {
      final ModuleRootManager rootManager = ModuleRootManager.getInstance(module);
      if (rootManager != null) {
        final VirtualFile[] roots = rootManager.getContentRoots();
        // Only a single content root gives an unambiguous directory. A module with zero or two
        // roots falls through and gets null.
        if (roots.length == 1) {
          VirtualFile root = ArrayUtil.getFirstElement(roots);
          if (root != null) return root.getPath();
        }
      }
      return null;
    }

    @Override
    public boolean isApplicable(@NotNull Project project) {
      // The project argument is not used: whether the factory applies depends only on the registry
      // flag.
      return ZeusUtil.isZeusSupportEnabled();
    }

  }
}
