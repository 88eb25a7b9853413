/*
 * Keeps one mutable Settings object per project, which the getters and setters read and change in
 * place. The platform writes that object to the workspace file through getState. loadState
 * replaces the whole object, so values set before a load are lost once it runs.
 */
package org.jetbrains.plugins.ruby.gem.bundler.actions;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Whether Bundler commands run with the arguments remembered in the options dialog without asking again, and
 * those arguments.
 */
@State(
  name = "BundlerDefaultArguments",
  storages = @Storage(StoragePathMacros.WORKSPACE_FILE))
public final class BundlerService implements PersistentStateComponent<BundlerService.Settings> {
  /**
   * Public fields and the implicit no-argument constructor are what the platform's state
   * serializer reads and writes.
   */
  public static final class Settings {
    public boolean useDefaultArguments;
    /**
     * Starts as an empty string rather than null, so getDefaultArguments, declared not null, has a
     * value before any state is loaded.
     */
    public String defaultArguments = "";
  }

  private Settings myState = new Settings();

  public static BundlerService getInstance(@NotNull Project project) {
    return project.getService(BundlerService.class);
  }

  public boolean isUseDefaultArguments() {
    return myState.useDefaultArguments;
  }

  public void setUseDefaultArguments(boolean useDefaultArguments) {
    myState.useDefaultArguments = useDefaultArguments;
  }

  public @NotNull String getDefaultArguments() {
    return myState.defaultArguments;
  }

  public void setDefaultArguments(@NotNull String defaultArguments) {
    myState.defaultArguments = defaultArguments;
  }

  @Override
  public Settings getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull Settings state) {
    myState = state;
  }
}
