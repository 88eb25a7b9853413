/*
 * Stores one persisted flag per module, marking whether the module was auto-created, and exposes
 * that flag through the module's service. The state component persists itself, and on load it
 * copies the deserialized bean into the live instance.
 */
package org.jetbrains.plugins.ruby.ruby.module;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.module.Module;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Transient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("UnusedDeclaration")
@State(name = "RubyModuleProperties")
public final class RubyModuleProperties implements PersistentStateComponent<RubyModuleProperties> {
  /**
   * This stays null in instances built by the no-argument constructor, which the serializer uses
   * when it reads stored state.
   */
  private final Module myModule;

  private boolean myIsAutoCreated = false;

  public RubyModuleProperties() {
    myModule = null;
  }

  public RubyModuleProperties(@NotNull Module module) {
    myModule = module;
  }

  public static RubyModuleProperties getInstance(@NotNull Module module) {
    return module.getService(RubyModuleProperties.class);
  }

  /**
   * Excluded from serialization; calling it on an instance without a module throws instead of
   * returning null.
   */
  @Transient
  public @NotNull Module getModule() {
    if (myModule == null) {
      throw new IllegalStateException("Module field should not be used for reflection-populated instance");
    }

    return myModule;
  }

  public boolean isAutoCreated() {
    return myIsAutoCreated;
  }

  public void setAutoCreated(boolean autoCreated) {
    myIsAutoCreated = autoCreated;
  }

  @Override
  public @Nullable RubyModuleProperties getState() {
    // The component is its own state, so its non-transient properties, namely the auto-created
    // flag, are what get saved.
    return this;
  }

  @Override
  public void loadState(@NotNull RubyModuleProperties state) {
    // The loaded values are copied into this instance, so callers that already hold the service
    // see the restored flag.
    XmlSerializerUtil.copyBean(state, this);
  }
}
