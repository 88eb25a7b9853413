/*
 * Holds the Ruby duplicate-finder options as an application service, persisted under the name
 * RubyDuplocatorSettings in other.xml, with the public fields as the serialized state. getState
 * hands back the instance itself, and loadState copies the loaded bean's fields into it. Holders
 * of the instance from getInstance therefore see the loaded values.
 */
package org.jetbrains.plugins.ruby.duplocator;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;

@State(name = "RubyDuplocatorSettings", storages = @Storage("other.xml"))
public class RubyDuplocatorSettings implements PersistentStateComponent<RubyDuplocatorSettings> {
  public boolean DISTINGUISH_VARIABLES = false;
  public boolean DISTINGUISH_FIELDS = false;
  public boolean DISTINGUISH_METHODS = true;
  public boolean DISTINGUISH_LITERALS = true;
  /**
   * Read by RubyDuplicatesProfile as the state's lower bound.
   */
  public int LOWER_BOUND = 30;
  public int DISCARD_COST = 0;

  public static RubyDuplocatorSettings getInstance() {
    return ApplicationManager.getApplication().getService(RubyDuplocatorSettings.class);
  }

  @Override
  public RubyDuplocatorSettings getState() {
    return this;
  }

  @Override
  public void loadState(@NotNull RubyDuplocatorSettings settings) {
    // Copies into this instance rather than replacing it, because other code keeps references to
    // the shared service.
    XmlSerializerUtil.copyBean(settings, this);
  }
}
