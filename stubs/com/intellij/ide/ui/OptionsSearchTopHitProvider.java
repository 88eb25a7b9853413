// Stand-in for the host platform: gives settings options to the search-everywhere top hits.
package com.intellij.ide.ui;

import com.intellij.ide.ui.search.OptionDescription;
import com.intellij.openapi.project.Project;

import java.util.Collection;

public interface OptionsSearchTopHitProvider {
  String getId();

  interface ProjectLevelProvider extends OptionsSearchTopHitProvider {
    Collection<OptionDescription> getOptions(Project project);
  }

  interface ApplicationLevelProvider extends OptionsSearchTopHitProvider {
    Collection<OptionDescription> getOptions();
  }
}
