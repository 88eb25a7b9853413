// Stand-in for the host platform: a kind of SDK, registered as an sdkType extension.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.extensions.ExtensionPointName;

import javax.swing.Icon;
import java.util.Collection;
import java.util.List;

public abstract class SdkType implements SdkTypeId {
  public static final ExtensionPointName<SdkType> EP_NAME = ExtensionPointName.create("com.intellij.sdkType");
  private final String name;

  protected SdkType(String name) {
    this.name = name;
  }

  @Override
  public String getName() {
    return name;
  }

  public abstract String getPresentableName();

  public abstract boolean isValidSdkHome(String path);

  public abstract String suggestSdkName(String currentSdkName, String sdkHome);

  public Collection<String> suggestHomePaths() {
    return List.of();
  }

  public String getVersionString(String sdkHome) {
    return null;
  }

  /** Fills in a new SDK of this kind from its home (its roots and data); the host does it as it sets an SDK up. */
  public void setupSdkPaths(Sdk sdk) {
  }

  public Icon getIcon() {
    return null;
  }

  public static <T extends SdkType> T findInstance(Class<T> type) {
    return EP_NAME.findExtension(type);
  }

  public static SdkType findByName(String name) {
    for (SdkType type : EP_NAME.getExtensionList()) {
      if (type.getName().equals(name)) return type;
    }
    return null;
  }

  public static List<SdkType> getAllTypes() {
    return EP_NAME.getExtensionList();
  }

  @Override
  public String toString() {
    return getName();
  }

  /** How a home of this kind is chosen: one file. */
  public com.intellij.openapi.fileChooser.FileChooserDescriptor getHomeChooserDescriptor() {
    // The platform's home chooser picks one folder; this stub chooses one file instead.
    return new com.intellij.openapi.fileChooser.FileChooserDescriptor(true, false, false, false, false, false);
  }

  public String getHomeFieldLabel() {
    return getPresentableName() + " home path:";
  }
}
