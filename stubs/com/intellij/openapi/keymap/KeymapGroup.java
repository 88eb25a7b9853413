// Stand-in for the host platform: a group of actions shown in the keymap settings.
package com.intellij.openapi.keymap;

public interface KeymapGroup {
  void addActionId(String id);

  void addGroup(KeymapGroup group);
}
