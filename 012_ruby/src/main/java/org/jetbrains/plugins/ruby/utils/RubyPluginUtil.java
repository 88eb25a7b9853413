/*
 * Each overload returns an existing project service, module settings object or application service
 * typed as a Disposable, so anything registered under it is disposed along with that object.
 */
package org.jetbrains.plugins.ruby.utils;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.RubyPsiManager;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;
import org.jetbrains.plugins.ruby.ruby.module.RubyModuleSettings;

/**
 * Utility class
 */
public final class RubyPluginUtil {
  /**
   * Parent disposable bound to the project-level RubyPsiManager service.
   */
  public static @NotNull Disposable getUnloadAwareDisposable(final @NotNull Project project) {
    return project.getService(RubyPsiManager.class);
  }

  public static  @NotNull Disposable getUnloadAwareDisposable(final @NotNull Module module) {
    return RubyModuleSettings.getInstance(module);
  }

  public static  @NotNull Disposable getUnloadAwareDisposable() {
    return ApplicationManager.getApplication().getService(RubyCallTypeRegistry.class);
  }
}
