// Stand-in for the host platform: the content roots and SDK of a module.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModuleRootManager implements ModuleRootModel {
  private final Module module;
  private final List<VirtualFile> contentRoots = new CopyOnWriteArrayList<>();
  private volatile Sdk sdk;

  public ModuleRootManager(Module module) {
    this.module = module;
  }

  public static ModuleRootManager getInstance(Module module) {
    return module.getService(ModuleRootManager.class);
  }

  /** Edits made through the model go straight to this manager, so committing has nothing left to do. */
  public ModifiableRootModel getModifiableModel() {
    return new ModifiableRootModel() {
      @Override
      public Module getModule() {
        return module;
      }

      @Override
      public void commit() {
      }

      @Override
      public void dispose() {
      }
    };
  }

  public Module getModule() {
    return module;
  }

  public VirtualFile[] getContentRoots() {
    return contentRoots.toArray(VirtualFile.EMPTY_ARRAY);
  }

  public void addContentRoot(VirtualFile root) {
    contentRoots.add(root);
  }

  public Sdk getSdk() {
    return sdk;
  }

  public void setSdk(Sdk sdk) {
    this.sdk = sdk;
  }

  // Source folders are kept by URL, as the host keeps them: a folder not (yet) on disk stays a source folder and is
  // a source root once it is there.
  private final java.util.Map<org.jetbrains.jps.model.module.JpsModuleSourceRootType<?>, List<String>> sourceRootUrls =
    new java.util.concurrent.ConcurrentHashMap<>();

  /** The source roots of the kind that are on disk. */
  public List<VirtualFile> getSourceRoots(org.jetbrains.jps.model.module.JpsModuleSourceRootType<?> rootType) {
    return sourceRootUrls.getOrDefault(rootType, List.of()).stream()
      .map(url -> com.intellij.openapi.vfs.VirtualFileManager.getInstance().findFileByUrl(url))
      .filter(java.util.Objects::nonNull)
      .toList();
  }

  public void addSourceRoot(VirtualFile root, org.jetbrains.jps.model.module.JpsModuleSourceRootType<?> rootType) {
    addSourceRootUrl(root.getUrl(), rootType);
  }

  /** Marks the folder at the URL as a source folder of the kind, whether or not it is there yet. */
  public void addSourceRootUrl(String url, org.jetbrains.jps.model.module.JpsModuleSourceRootType<?> rootType) {
    // Any URL is taken here; the platform keeps source folders inside a content entry.
    List<String> urls = sourceRootUrls.computeIfAbsent(rootType, type -> new CopyOnWriteArrayList<>());
    if (!urls.contains(url)) urls.add(url);
  }

  /** The URLs of the source folders of every kind, those not on disk too. */
  public String[] getSourceRootUrls() {
    return sourceRootUrls.values().stream().flatMap(List::stream).toArray(String[]::new);
  }

  private final java.util.Set<String> excludeRootUrls = java.util.concurrent.ConcurrentHashMap.newKeySet();

  /** The URLs of the folders excluded from the module's content (changed through ModuleRootModificationUtil). */
  public java.util.Set<String> getExcludeRootUrls() {
    // The live set is handed out, so adding to it excludes a folder; the platform returns a copied
    // array.
    return excludeRootUrls;
  }

  private final List<OrderEntry> orderEntries = new CopyOnWriteArrayList<>();
  private final List<com.intellij.openapi.roots.libraries.Library> moduleLibraries = new CopyOnWriteArrayList<>();

  public OrderEntry[] getOrderEntries() {
    return orderEntries.toArray(new OrderEntry[0]);
  }

  public void addOrderEntry(OrderEntry entry) {
    orderEntries.add(entry);
  }

  public void removeOrderEntry(OrderEntry entry) {
    orderEntries.remove(entry);
  }

  /** The module's own libraries: created through the table's model, they stay in the table until removed. */
  public com.intellij.openapi.roots.libraries.LibraryTable getModuleLibraryTable() {
    return new com.intellij.openapi.roots.libraries.LibraryTable() {
      @Override
      public ModifiableModel getModifiableModel() {
        return new ModifiableModel() {
          @Override
          public void commit() {
          }

          @Override
          public com.intellij.openapi.roots.libraries.Library getLibraryByName(String name) {
            for (com.intellij.openapi.roots.libraries.Library library : moduleLibraries) {
              if (library.getName().equals(name)) return library;
            }
            return null;
          }

          /** A library of the module alone, which is one of its order entries. */
          @Override
          public com.intellij.openapi.roots.libraries.Library createLibrary(String name) {
            com.intellij.openapi.roots.libraries.Library library = ModifiableModel.super.createLibrary(name);
            moduleLibraries.add(library);
            ModuleRootManager.this.getModifiableModel().addLibraryEntry(library);
            return library;
          }
        };
      }

      @Override
      public com.intellij.openapi.roots.libraries.Library[] getLibraries() {
        return moduleLibraries.toArray(new com.intellij.openapi.roots.libraries.Library[0]);
      }

      @Override
      public void removeLibrary(com.intellij.openapi.roots.libraries.Library library) {
        moduleLibraries.remove(library);
        orderEntries.removeIf(entry -> entry instanceof LibraryOrderEntry libraryEntry && libraryEntry.getLibrary() == library);
      }
    };
  }

  public ModuleFileIndex getFileIndex() {
    return new ModuleFileIndex(this);
  }

  /** The source roots of every kind. */
  public VirtualFile[] getSourceRoots() {
    return sourceRootUrls.keySet().stream().flatMap(type -> getSourceRoots(type).stream()).toArray(VirtualFile[]::new);
  }
}
