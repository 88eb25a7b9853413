/*
 * Supplies icons for Ruby PSI elements that are the name or alias argument of a factory model
 * call, passing both the call and the element to the presentation utility to pick the icon; any
 * other element gets null. DumbAware lets the platform ask it while indexes are being built.
 */
package org.jetbrains.plugins.ruby.factoryBot.ide;

import com.intellij.ide.IconProvider;
import com.intellij.openapi.project.DumbAware;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.factoryBot.lang.psi.impl.methodCall.RubyFactoryBotCallNavigator;
import org.jetbrains.plugins.ruby.factoryBot.psi.presentation.RubyFactoryBotPresentationUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RubyFactoryBotIconProvider extends IconProvider implements DumbAware {
  @Nullable
  @Override
  public Icon getIcon(final @NotNull PsiElement element, final int flags) {
    // Cheap language check first, so non-Ruby elements never reach the call lookup.
    if (element.getLanguage() != RubyLanguage.INSTANCE) return null;
    RCall call = RubyFactoryBotCallNavigator.getModelCallByNameOrAliasArgument(element);
    return call != null ? RubyFactoryBotPresentationUtil.getModelIcon(call, element) : null;
  }
}
