// Stand-in for the host platform: a view whose sorters, groupers and filters can be switched on and off.
package com.intellij.ide.structureView.newStructureView;

public interface TreeActionsOwner {
  boolean isActionActive(String actionName);
}
