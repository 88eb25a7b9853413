/*
 * Abstract per-module service that lists gem commands for an SDK; getInstance returns the
 * implementation registered for the given module.
 */
package org.jetbrains.plugins.ruby.command.run.cache;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class GemCommandsCache {

  public static GemCommandsCache getInstance(@NotNull Module module) {
    return module.getService(GemCommandsCache.class);
  }

  public abstract Set<GemCommand> getGemCommands(@NotNull final Sdk sdk);
}
