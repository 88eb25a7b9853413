// Stand-in for the host platform: an extension that adjusts the command and environment of VCS executables.
package com.intellij.openapi.vcs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

public abstract class VcsEnvCustomizer {
  public abstract void customizeCommandAndEnvironment(@Nullable Project project,
                                                      @NotNull Map<String, String> envs,
                                                      @NotNull VcsExecutableContext context);

  public enum ExecutableType { LOCAL, WSL }

  public static class VcsExecutableContext {
    private final @Nullable VirtualFile myRoot;
    private final @NotNull ExecutableType myType;

    public VcsExecutableContext(@Nullable VirtualFile root, @NotNull ExecutableType type) {
      myRoot = root;
      myType = type;
    }

    public @Nullable VirtualFile getRoot() {
      return myRoot;
    }

    public @NotNull ExecutableType getType() {
      return myType;
    }
  }
}
