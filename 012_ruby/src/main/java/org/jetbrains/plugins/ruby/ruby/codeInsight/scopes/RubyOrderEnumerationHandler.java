/*
 * Makes order enumeration for Ruby modules stop at direct dependencies instead of following them
 * transitively. The factory accepts only modules that the Ruby module utility recognizes, and it
 * hands each of them the same stateless handler.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.scopes;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.OrderEnumerationHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public final class RubyOrderEnumerationHandler extends OrderEnumerationHandler {

  public static final class FactoryImpl extends Factory {
    @Override
    public boolean isApplicable(@NotNull Module module) {
      return RModuleUtil.getInstance().isRubyModule(module);
    }

    @Override
    public @NotNull
    OrderEnumerationHandler createHandler(@NotNull Module module) {
      // One instance is enough because the handler has no per-module state.
      return INSTANCE;
    }
  }

  @Override
  public boolean shouldProcessDependenciesRecursively() {
    // False keeps the walk from descending into the dependencies of a dependency.
    return false;
  }

  /**
   * Shared handler instance returned for every Ruby module.
   */
  private final static RubyOrderEnumerationHandler INSTANCE = new RubyOrderEnumerationHandler();
}
