// Stand-in for the host platform: an SDK kept in memory; its modificator edits a copy that commitChanges() writes back.
package com.intellij.openapi.projectRoots.impl;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkModificator;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.RootProvider;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An in-memory SDK: getRootProvider() reads the live roots map on each call, and
 * getSdkModificator() snapshots name, home, version, data and a copy of each kind's root list for
 * commitChanges() to write back in one step.
 */
public class ProjectJdkImpl extends UserDataHolderBase implements Sdk {
  private final SdkTypeId sdkType;
  private String name;
  private String homePath;
  private String versionString;
  private SdkAdditionalData additionalData;
  private final Map<OrderRootType, List<VirtualFile>> roots = new LinkedHashMap<>();

  public ProjectJdkImpl(String name, SdkTypeId sdkType) {
    this(name, sdkType, null, null);
  }

  public ProjectJdkImpl(String name, SdkTypeId sdkType, String homePath, String versionString) {
    this.name = name;
    this.sdkType = sdkType;
    this.homePath = homePath;
    this.versionString = versionString;
  }

  @Override
  public SdkTypeId getSdkType() {
    return sdkType;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getVersionString() {
    return versionString;
  }

  @Override
  public String getHomePath() {
    return homePath;
  }

  @Override
  public VirtualFile getHomeDirectory() {
    return homePath == null ? null : LocalFileSystem.getInstance().findFileByPath(homePath);
  }

  @Override
  public SdkAdditionalData getSdkAdditionalData() {
    return additionalData;
  }

  public void setSdkAdditionalData(SdkAdditionalData data) {
    additionalData = data;
  }

  @Override
  public RootProvider getRootProvider() {
    return new RootProvider() {
      @Override
      public String[] getUrls(OrderRootType rootType) {
        return roots.getOrDefault(rootType, List.of()).stream().map(VirtualFile::getUrl).toArray(String[]::new);
      }

      @Override
      public VirtualFile[] getFiles(OrderRootType rootType) {
        return roots.getOrDefault(rootType, List.of()).toArray(VirtualFile.EMPTY_ARRAY);
      }
    };
  }

  @Override
  public SdkModificator getSdkModificator() {
    return new Modificator();
  }

  @Override
  public String toString() {
    return name + " (" + homePath + ")";
  }

  private final class Modificator implements SdkModificator {
    private String newName = name;
    private String newHomePath = homePath;
    private String newVersionString = versionString;
    private SdkAdditionalData newData = additionalData;
    private final Map<OrderRootType, List<VirtualFile>> newRoots = new LinkedHashMap<>();

    Modificator() {
      roots.forEach((type, files) -> newRoots.put(type, new ArrayList<>(files)));
    }

    @Override
    public String getName() {
      return newName;
    }

    @Override
    public void setName(String name) {
      newName = name;
    }

    @Override
    public String getHomePath() {
      return newHomePath;
    }

    @Override
    public void setHomePath(String path) {
      newHomePath = path;
    }

    @Override
    public String getVersionString() {
      return newVersionString;
    }

    @Override
    public void setVersionString(String version) {
      newVersionString = version;
    }

    @Override
    public SdkAdditionalData getSdkAdditionalData() {
      return newData;
    }

    @Override
    public void setSdkAdditionalData(SdkAdditionalData data) {
      newData = data;
    }

    @Override
    public VirtualFile[] getRoots(OrderRootType rootType) {
      return newRoots.getOrDefault(rootType, List.of()).toArray(VirtualFile.EMPTY_ARRAY);
    }

    @Override
    public void addRoot(VirtualFile root, OrderRootType rootType) {
      // A root already listed for that kind is not added again, so each kind's list keeps the
      // order of first addition.
      List<VirtualFile> list = newRoots.computeIfAbsent(rootType, type -> new ArrayList<>());
      if (!list.contains(root)) list.add(root);
    }

    @Override
    public void removeRoot(VirtualFile root, OrderRootType rootType) {
      List<VirtualFile> list = newRoots.get(rootType);
      if (list != null) list.remove(root);
    }

    @Override
    public void removeRoots(OrderRootType rootType) {
      newRoots.remove(rootType);
    }

    @Override
    public void removeAllRoots() {
      newRoots.clear();
    }

    @Override
    public void commitChanges() {
      name = newName;
      homePath = newHomePath;
      versionString = newVersionString;
      additionalData = newData;
      // Clearing first drops kinds removed in the copy, such as after removeRoots().
      roots.clear();
      roots.putAll(newRoots);
    }

    @Override
    public boolean isWritable() {
      return true;
    }
  }
}
