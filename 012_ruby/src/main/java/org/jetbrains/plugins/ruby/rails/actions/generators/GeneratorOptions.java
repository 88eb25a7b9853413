/*
 * Keeps per-project Rails generator settings as public fields that the platform serializes as this
 * component's state. getInstance looks the component up as a project service. When saving, the
 * platform reads getState; when loading, loadState copies the stored values onto this existing
 * instance.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Storing in the workspace file keeps these choices per user and per project.
 */
@State(name = "GeneratorOptions", storages = @Storage(StoragePathMacros.WORKSPACE_FILE))
public class GeneratorOptions implements PersistentStateComponent<GeneratorOptions> {

  public boolean PRETEND = false;
  public boolean FORCE = false;
  /**
   * SKIP is the only flag that starts out true.
   */
  public boolean SKIP = true;
  public boolean BACK_TRACE = false;
  public boolean SVN = false;
  public boolean GIT = false;
  public boolean VCS_SHOW_CONFIRMATION = false;

  public boolean MODEL_SKIP_TIMESTAMPS = false;
  public boolean MODEL_SKIP_MIGRATION = false;
  public boolean MODEL_SKIP_FIXTURE = false;

  public boolean SCAFFOLD_FORCE_PLURAL = false;

  public boolean NSCAFFOLD_HAML = false;
  public boolean NSCAFFOLD_INVERT = false;
  public boolean NSCAFFOLD_SKIP_CONTROLLER = false;
  public boolean NSCAFFOLD_SKIP_MODEL = false;

  /**
   * Stays null until a value is set or loaded.
   */
  @NlsSafe
  public String TEST_FRAMEWORK = null;
  @NlsSafe
  public String ENVIRONMENT = null;


  public static GeneratorOptions getInstance(Project project){
    return project.getService(GeneratorOptions.class);
  }

  @Override
  public GeneratorOptions getState() {
    return this;
  }

  @Override
  public void loadState(@NotNull GeneratorOptions generatorStartOptions) {
    // Copying field by field instead of swapping objects lets references already returned by
    // getInstance see the restored values.
    XmlSerializerUtil.copyBean(generatorStartOptions, this);
  }
}
