/*
 * Exposes three Ruby module manager settings as boolean options in settings search for one
 * project. Every option reads and writes the same state object fetched from the project's module
 * manager. The ask-user and auto-create options exclude each other: setting either one always
 * clears the other. Turning either of them on queues a full rescan. The placement of module files
 * is toggled alone, with no rescan.
 */
package org.jetbrains.plugins.ruby.ruby.module;

import com.intellij.ide.ui.OptionsSearchTopHitProvider;
import com.intellij.ide.ui.search.BooleanOptionDescription;
import com.intellij.ide.ui.search.OptionDescription;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

final class RubyModuleManagerSettingsTopHitProvider implements OptionsSearchTopHitProvider.ProjectLevelProvider {
  @Override
  public @NotNull String getId() {
    return "ruby";
  }

  @Override
  public @NotNull Collection<OptionDescription> getOptions(@NotNull Project project) {
    // Taking the state once lets all three anonymous options share one object, so a write in one
    // is seen at once by the others' reads.
    final var moduleManagerSettings = RubyModuleManager.getInstance(project).getState();
    final List<OptionDescription> list = List.of(
      new BooleanOptionDescription(RBundle.message("module.manager.option.show.notifications"), null) {
        @Override
        public boolean isOptionEnabled() {
          return moduleManagerSettings.isShouldAskUser();
        }

        @Override
        public void setOptionState(boolean enabled) {
          moduleManagerSettings.setShouldAskUser(enabled);
          // Auto-create is cleared whether ask-user is turned on or off, so turning ask-user off
          // leaves both flags false.
          moduleManagerSettings.setShouldCreateModules(false);

          if (enabled) {
            // A rescan is queued only when switching on, so directories already present are
            // checked under the new rule.
            RubyModuleManager.getInstance(project).queueFullScan();
          }
        }
      },
      new BooleanOptionDescription(RBundle.message("module.manager.option.auto.create"), null) {
        @Override
        public boolean isOptionEnabled() {
          return moduleManagerSettings.isShouldCreateModules();
        }

        @Override
        public void setOptionState(boolean enabled) {
          moduleManagerSettings.setShouldCreateModules(enabled);
          // This mirrors the ask-user option: enabling auto-create turns off asking, and disabling
          // it leaves both off.
          moduleManagerSettings.setShouldAskUser(false);

          if (enabled) {
            RubyModuleManager.getInstance(project).queueFullScan();
          }
        }
      },
      new BooleanOptionDescription(RBundle.message("module.manager.option.use.idea"), null) {
        @Override
        public boolean isOptionEnabled() {
          return moduleManagerSettings.isPutImlFilesInsideModules();
        }

        @Override
        public void setOptionState(boolean enabled) {
          // This only records where module files go; it queues no rescan, unlike the other two
          // options.
          moduleManagerSettings.setPutImlFilesInsideModules(enabled);
        }
      });

    return list;
  }
}
