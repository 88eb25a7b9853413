/*
 * Adds a run gutter icon to Rake task names in files that follow Rake file naming. An icon appears
 * only when the project has a RakeRunConfigurationProducer and that producer can fill a fresh
 * template configuration from the element's location; otherwise getInfo returns null and no marker
 * is shown.
 */
package org.jetbrains.plugins.ruby.tasks.rake.runConfigurations;

import com.intellij.execution.PsiLocation;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.lineMarker.ExecutorAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.tasks.rake.RakeUtil;
import org.jetbrains.plugins.ruby.tasks.rake.RakeUtilBase;
import org.jetbrains.plugins.ruby.testing.RubyRunLineMarkerContributor;

public final class RakeRunLineMarkerContributor extends RubyRunLineMarkerContributor {
  @Nullable
  @Override
  public Info getInfo(@NotNull final PsiElement e) {
    // Both checks must pass: the file must be named like a Rake file and the element must be a
    // task name.
    if (RakeUtilBase.isRakeFileByNamingConventions(PsiUtilCore.getVirtualFile(e)) && RakeUtil.isRakeTaskName(e)) {
      final Project project = e.getProject();
      final RakeRunConfigurationProducer producer =
        ContainerUtil.findInstance(RunConfigurationProducer.getProducers(project), RakeRunConfigurationProducer.class);
      if (producer == null) return null;
      // Uses the first factory of the Rake configuration type to build a throwaway template that
      // only tests whether a configuration can be produced.
      ConfigurationFactory factory = RakeRunConfigurationType.getInstance().getConfigurationFactories()[0];
      RakeRunConfiguration templateConfiguration = (RakeRunConfiguration)factory.createTemplateConfiguration(project);
      ConfigurationContext context = ConfigurationContext.createEmptyContextForLocation(PsiLocation.fromPsiElement(e));
      // The result of setup is used only as a yes/no signal; the configured template is discarded
      // afterwards.
      if (!producer.setupConfigurationFromContext(templateConfiguration, context, Ref.create(e))) return null;

      // The icon reflects the stored test state for this element's line-based location URL, and
      // the tooltip text ignores its argument.
      return new Info(getTestStateIcon(getLineBasedLocationURL(e), e.getProject(), false), ExecutorAction.getActions(1),
                          it -> RBundle.message("run.configuration.rake.line.marker.tooltip"));
    }
    return null;
  }
}
