/*
 * Adds one project-level entry to the IDE's options search, under the id "ruby". The entry is the
 * Spring pre-loader option. Its label comes from the bundle, and it is bound by name to the public
 * field SPRING_PRE_LOADER_OPTION.
 */
package org.jetbrains.plugins.ruby.search;

import com.intellij.ide.ui.OptionsSearchTopHitProvider;
import com.intellij.ide.ui.PublicFieldBasedOptionDescription;
import com.intellij.ide.ui.search.OptionDescription;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.preload.spring.SpringUtil;

final class SpringPreLoaderTopHitProvider implements OptionsSearchTopHitProvider.ProjectLevelProvider {

  @Override
  public @NotNull String getId() {
    return "ruby";
  }

  @Override
  public @NotNull Collection<OptionDescription> getOptions(@NotNull Project project) {
    // A new single-element list is built on each call, and null is passed as the second
    // constructor argument.
    List<OptionDescription> options =
      Collections.singletonList(
        new PublicFieldBasedOptionDescription(RBundle.message("spring.pre.loader.option"),
          null,
          "SPRING_PRE_LOADER_OPTION") {
          @Override
          public @NotNull Object getInstance() {
            // The object that owns the field is looked up for the project passed to getOptions, so
            // each project reads its own setting.
            return SpringUtil.getInstance(project);
          }
        });
    return options;
  }
}
