// Stand-in for the host platform: LegacyBridgeModifiableBase (helpers of the workspace-model bridges of the old roots model).
package com.intellij.workspaceModel.ide.impl.legacyBridge;

import com.intellij.configurationStore.XmlSerializer;
import com.intellij.openapi.components.PersistentStateComponent;

import org.jdom.output.XMLOutputter;

public abstract class LegacyBridgeModifiableBase {
  /** The component's state as an XML tag of the given name. */
  public static String serializeComponentAsString(String rootElementName, Object component) {
    Object state = component instanceof PersistentStateComponent<?> stateComponent ? stateComponent.getState() : component;
    return state == null ? null : new XMLOutputter().outputString(XmlSerializer.getJdomSerializer().serialize(state, rootElementName));
  }
}
