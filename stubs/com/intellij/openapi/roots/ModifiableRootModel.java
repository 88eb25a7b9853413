// Stand-in for the host platform: ModifiableRootModel (a module's roots being edited).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;

public interface ModifiableRootModel {
  Module getModule();

  void commit();

  void dispose();

  // Edits go straight to the module's roots: there is no separate copy to commit.
  default com.intellij.openapi.project.Project getProject() {
    return getModule().getProject();
  }

  default com.intellij.openapi.vfs.VirtualFile[] getContentRoots() {
    return ModuleRootManager.getInstance(getModule()).getContentRoots();
  }

  default OrderEntry[] getOrderEntries() {
    return ModuleRootManager.getInstance(getModule()).getOrderEntries();
  }

  default com.intellij.openapi.roots.libraries.LibraryTable getModuleLibraryTable() {
    return ModuleRootManager.getInstance(getModule()).getModuleLibraryTable();
  }

  default void setSdk(com.intellij.openapi.projectRoots.Sdk sdk) {
    // This stub keeps the SDK apart from the order entries, so getOrderEntries lists no SDK entry
    // for it, unlike the platform.
    ModuleRootManager.getInstance(getModule()).setSdk(sdk);
  }

  default void removeOrderEntry(OrderEntry entry) {
    ModuleRootManager.getInstance(getModule()).removeOrderEntry(entry);
  }

  default ModuleOrderEntry addModuleOrderEntry(Module module) {
    Module owner = getModule();
    ModuleOrderEntry entry = new ModuleOrderEntry() {
      @Override
      public Module getModule() {
        return module;
      }

      @Override
      public String getPresentableName() {
        return module.getName();
      }

      @Override
      public Module getOwnerModule() {
        return owner;
      }
    };
    ModuleRootManager.getInstance(owner).addOrderEntry(entry);
    return entry;
  }

  default LibraryOrderEntry addLibraryEntry(com.intellij.openapi.roots.libraries.Library library) {
    Module owner = getModule();
    LibraryOrderEntry entry = new LibraryOrderEntry() {
      private DependencyScope scope = DependencyScope.COMPILE;

      @Override
      public com.intellij.openapi.roots.libraries.Library getLibrary() {
        return library;
      }

      @Override
      public String getLibraryName() {
        return library.getName();
      }

      @Override
      public com.intellij.openapi.vfs.VirtualFile[] getRootFiles(OrderRootType rootType) {
        return library.getFiles(rootType);
      }

      @Override
      public void setScope(DependencyScope scope) {
        this.scope = scope;
      }

      @Override
      public String getPresentableName() {
        return library.getName();
      }

      @Override
      public Module getOwnerModule() {
        return owner;
      }
    };
    ModuleRootManager.getInstance(owner).addOrderEntry(entry);
    return entry;
  }

  default com.intellij.openapi.projectRoots.Sdk getSdk() {
    return ModuleRootManager.getInstance(getModule()).getSdk();
  }

  /** A module without an SDK of its own uses the project's. */
  default boolean isSdkInherited() {
    // The platform's getSdk gives the project SDK to an inheriting module; here a module with no
    // SDK of its own counts as inheriting.
    return getSdk() == null;
  }

  /** One entry per content root; an excluded folder goes straight into the module's excluded URLs. */
  default ContentEntry[] getContentEntries() {
    ModuleRootManager manager = ModuleRootManager.getInstance(getModule());
    return java.util.Arrays.stream(manager.getContentRoots()).map(root -> new ContentEntry() {
      @Override
      public String getUrl() {
        return root.getUrl();
      }

      @Override
      public void addExcludeFolder(com.intellij.openapi.vfs.VirtualFile file) {
        manager.getExcludeRootUrls().add(file.getUrl());
      }

      // The module keeps its source folders by URL: a folder not yet on disk is kept too, a root once it is there.
      @Override
      public void addSourceFolder(String url, boolean isTestSource) {
        manager.addSourceRootUrl(url, isTestSource ? org.jetbrains.jps.model.java.JavaSourceRootType.TEST_SOURCE
                                                   : org.jetbrains.jps.model.java.JavaSourceRootType.SOURCE);
      }
    }).toArray(ContentEntry[]::new);
  }
}
