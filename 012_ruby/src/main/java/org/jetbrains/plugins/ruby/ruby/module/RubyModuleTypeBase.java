/*
 * Base module type for Ruby modules. It registers under the fixed id RUBY_MODULE, takes its name
 * and description from the Ruby message bundle, and shows the Ruby module icon whether the node is
 * open or closed. Subclasses only pick the builder type.
 */
package org.jetbrains.plugins.ruby.ruby.module;

import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.openapi.module.ModuleType;

import icons.RubyIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

abstract public class RubyModuleTypeBase<T extends ModuleBuilder> extends ModuleType<T> {
  @NonNls public static final String RUBY_MODULE = "RUBY_MODULE";

  public RubyModuleTypeBase() {
    super(RUBY_MODULE);
  }

  @Override
  @NotNull
  public String getName() {
    return RBundle.message("module.ruby.title");
  }

  @Override
  @NotNull
  public String getDescription() {
    return RBundle.message("module.ruby.description");
  }

  @Override
  @NotNull
  public Icon getNodeIcon(final boolean isOpened) {
    return RubyIcons.Ruby.RubyModule;
  }
}
