/*
 * Base for project collectors whose metrics are gathered per module. It walks the project's
 * modules, keeps those with Ruby support, asks the subclass for each module's metrics and merges
 * them into one set.
 */
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.internal.statistic.beans.MetricEvent;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public abstract class ModuleUsagesCollector extends ProjectUsagesCollector {
  @NotNull
  @Override
  public Set<MetricEvent> getMetrics(@NotNull Project project) {
    RModuleUtil moduleUtil = RModuleUtil.getInstance();
    // Merging into a Set means metric events that are equal by MetricEvent.equals, reported by
    // different modules, appear only once in the result.
    return Arrays.stream(ModuleManager.getInstance(project).getModules())
      .filter(moduleUtil::hasRubySupport)
      .flatMap(module -> getMetrics(module).stream())
      .collect(Collectors.toSet());
  }

  @NotNull
  protected abstract Set<MetricEvent> getMetrics(@NotNull Module module);
}
