// Stand-in for the host platform: one debugger's persisted settings and their pages; registered as xdebugger.settings extensions.
package com.intellij.xdebugger.settings;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.Configurable;

import java.util.Collection;
import java.util.Collections;

public abstract class XDebuggerSettings<T> implements PersistentStateComponent<T> {
  public static final ExtensionPointName<XDebuggerSettings<?>> EXTENSION_POINT = ExtensionPointName.create("com.intellij.xdebugger.settings");

  private final String myId;

  protected XDebuggerSettings(String id) {
    myId = id;
  }

  public final String getId() {
    return myId;
  }

  /** The registered settings of the class. */
  protected static <S extends XDebuggerSettings<?>> S getInstance(Class<S> aClass) {
    return EXTENSION_POINT.findExtension(aClass);
  }

  public Collection<? extends Configurable> createConfigurables(DebuggerSettingsCategory category) {
    return Collections.emptyList();
  }

  public boolean isTargetedToProduct(Configurable configurable) {
    return false;
  }
}
