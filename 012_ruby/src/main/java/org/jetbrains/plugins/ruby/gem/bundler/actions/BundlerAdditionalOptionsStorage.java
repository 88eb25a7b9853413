/*
 * Keeps the last extra arguments for each `bundle` subcommand, keyed by command word, in the
 * workspace file. The state is a Pair whose Boolean half is always saved as false and ignored on
 * load.
 */
package org.jetbrains.plugins.ruby.gem.bundler.actions;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

@State(
  name = "BundlerAdditionalOptions",
  storages = @Storage(StoragePathMacros.WORKSPACE_FILE))
public class BundlerAdditionalOptionsStorage implements PersistentStateComponent<Pair<Map<String, String>, Boolean>> {
  /**
   * Read and written directly by the dialog; insertion order is kept by `LinkedHashMap`.
   */
  public Map<String, String> options = new LinkedHashMap<>();

  public static BundlerAdditionalOptionsStorage getInstance(Project project) {
    return project.getService(BundlerAdditionalOptionsStorage.class);
  }

  @Override
  public Pair<Map<String, String>, Boolean> getState() {
    return Pair.create(options, false);
  }

  @Override
  public void loadState(@NotNull final Pair<Map<String, String>, Boolean> state) {
    // Clearing first drops keys absent from the loaded state instead of merging them in.
    options.clear();
    options.putAll(state.first);
  }
}
