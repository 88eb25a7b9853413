/*
 * Decides whether a leaf token in an RSpec test file gets a run gutter marker. getInfo first asks
 * checkExampleGroupCall, which uses getTopIdentifier to reach the enclosing call, and otherwise
 * checkExampleCall, whether the token names an example group or an example. It then builds a
 * template RSpec configuration and lets the script-tests producer try to set it up for the
 * element's location. A marker is returned only when that setup succeeds.
 */
package org.jetbrains.plugins.ruby.testing.rspec.run;

import com.intellij.execution.PsiLocation;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.lineMarker.RunLineMarkerContributor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.testing.RubyRunLineMarkerContributor;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

public final class RSpecRunLineMarkerContributor extends RubyRunLineMarkerContributor {

  @Override
  @Nullable
  public RunLineMarkerContributor.Info getInfo(@NotNull PsiElement element) {
    // Only leaf tokens are examined; both checks below further require the leaf's parent to be an
    // identifier.
    if (!(element instanceof LeafPsiElement)) return null;
    Project project = element.getProject();
    if (!RSpecUtil.isRSpecTestFile(project, element.getContainingFile().getVirtualFile())) {
      return null;
    }

    boolean isExampleGroup = checkExampleGroupCall(element);
    // The example check runs only when the group check failed, and isExampleGroup is passed on to
    // shape the marker.
    if (!isExampleGroup && !checkExampleCall(element)) {
      return null;
    }
    RSpecScriptTestsConfigurationProducer producer =
        RunConfigurationProducer.getInstance(RSpecScriptTestsConfigurationProducer.class);
    // The template configuration from the first factory is only a scratch target for the
    // producer's trial setup below.
    ConfigurationFactory factory = RSpecRunConfigurationType.getInstance().getConfigurationFactories()[0];
    RSpecRunConfiguration templateConfiguration = (RSpecRunConfiguration)factory.createTemplateConfiguration(project);
    ConfigurationContext context = ConfigurationContext.createEmptyContextForLocation(PsiLocation.fromPsiElement(element));
    // No marker is shown where the producer cannot build a configuration, so markers appear only
    // for runnable locations.
    if (!producer.setupConfigurationFromContext(templateConfiguration, context, Ref.create(element))) {
      return null;
    }
    return RubyRunLineMarkerContributor.getInfo(element, getLineBasedLocationURL(element), isExampleGroup, 1);
  }


  /**
   * Shared example groups count as groups here too.
   */
  public boolean checkExampleGroupCall(@NotNull PsiElement element) {
    RPossibleCall possibleCall = getTopIdentifier(element);
    if (possibleCall == null) {
      return false;
    }
    return RSpecUtil.isExampleGroupCall(possibleCall) || RSpecUtil.isSharedExampleGroupCall(possibleCall);
  }

  /**
   * Walks up from the leaf: identifier, then RCall, then its parent for a plain call, or
   * identifier, then RDotReference, then one more call level for a receiver form. Returns null for
   * any other shape.
   */
  @Nullable
  public RPossibleCall getTopIdentifier(@NotNull PsiElement element) {
    PsiElement name = element.getParent();
    if (!(name instanceof RIdentifier)) {
      return null;
    }
    PsiElement parent = name.getParent();
    if (parent instanceof RCall) {
      PsiElement possibleCall = parent.getParent();
      if (!(possibleCall instanceof RPossibleCall)) {
        return null;
      }
      return (RPossibleCall)possibleCall;
    }
    if (parent instanceof RDotReference) {
      PsiElement possibleCall = parent.getParent();
      if (!(possibleCall instanceof RPossibleCall)) {
        return null;
      }
      PsiElement block = possibleCall.getParent();
      if (!(block instanceof RPossibleCall)) {
        return null;
      }
      return (RPossibleCall)block;
    }
    return null;
  }

  /**
   * After an RCall the enclosing call is tested; an RBlockCall parent is tested itself; other call
   * kinds return false.
   */
  public boolean checkExampleCall(@NotNull PsiElement element) {
    PsiElement name = element.getParent();
    if (!(name instanceof RIdentifier)) {
      return false;
    }
    PsiElement parent = name.getParent();
    if (!(parent instanceof RPossibleCall)) {
      return false;
    }
    if (parent instanceof RCall) {
      PsiElement possibleCall = parent.getParent();
      if (!(possibleCall instanceof RPossibleCall)) {
        return false;
      }
      return RSpecUtil.isExampleCall((RPossibleCall)possibleCall);
    }
    if (parent instanceof RBlockCall) {
      return RSpecUtil.isExampleCall((RPossibleCall)parent);
    }
    return false;
  }
}
