// Stand-in for the host platform: the dialog that edits the registry's keys; there is no such editor here, so it shows nothing.
package com.intellij.openapi.util.registry;

public class RegistryUi {
  public void show() {
  }
}
