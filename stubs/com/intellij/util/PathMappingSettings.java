// Stand-in for the host platform: pairs of a local and a remote root; a path under one root maps to the same
// relative path under the other (the longest matching root wins).
package com.intellij.util;

import org.jdom.Element;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PathMappingSettings {
  private final List<PathMapping> mappings = new ArrayList<>();

  public PathMappingSettings() {
  }

  public PathMappingSettings(Collection<PathMapping> mappings) {
    if (mappings != null) addAll(mappings);
  }

  public List<PathMapping> getPathMappings() {
    return mappings;
  }

  public boolean isEmpty() {
    return mappings.isEmpty();
  }

  public void add(PathMapping mapping) {
    mappings.add(mapping);
  }

  public void addMapping(String local, String remote) {
    mappings.add(new PathMapping(local, remote));
  }

  public void addMappingCheckUnique(String local, String remote) {
    for (PathMapping mapping : mappings) {
      if (mapping.getLocalRoot().equals(norm(local)) && mapping.getRemoteRoot().equals(norm(remote))) return;
    }
    addMapping(local, remote);
  }

  public void addAll(Collection<PathMapping> mappings) {
    for (PathMapping mapping : mappings) this.mappings.add(new PathMapping(mapping.getLocalRoot(), mapping.getRemoteRoot()));
  }

  public void addAll(PathMappingSettings settings) {
    addAll(settings.getPathMappings());
  }

  public String convertToLocal(String remotePath) {
    PathMapping best = null;
    for (PathMapping mapping : mappings) {
      if (mapping.canReplaceRemote(remotePath) && (best == null || mapping.getRemoteRoot().length() > best.getRemoteRoot().length())) best = mapping;
    }
    return best == null ? remotePath : best.mapToLocal(remotePath);
  }

  public String convertToRemote(String localPath) {
    PathMapping best = null;
    for (PathMapping mapping : mappings) {
      if (mapping.canReplaceLocal(localPath) && (best == null || mapping.getLocalRoot().length() > best.getLocalRoot().length())) best = mapping;
    }
    return best == null ? localPath : best.mapToRemote(localPath);
  }

  public static void writeExternal(Element element, PathMappingSettings settings) {
    if (settings == null) return;
    Element list = new Element("PATH_MAPPINGS");
    for (PathMapping mapping : settings.mappings) {
      list.addContent(new Element("mapping").setAttribute("local-root", mapping.getLocalRoot()).setAttribute("remote-root", mapping.getRemoteRoot()));
    }
    element.addContent(list);
  }

  public static PathMappingSettings readExternal(Element element) {
    PathMappingSettings settings = new PathMappingSettings();
    Element list = element == null ? null : element.getChild("PATH_MAPPINGS");
    if (list == null) return settings;
    for (Object child : list.getChildren("mapping")) {
      Element mapping = (Element)child;
      settings.addMapping(mapping.getAttributeValue("local-root"), mapping.getAttributeValue("remote-root"));
    }
    return settings;
  }

  private static String norm(String path) {
    String independent = path == null ? "" : path.replace('\\', '/');
    return independent.length() > 1 && independent.endsWith("/") ? independent.substring(0, independent.length() - 1) : independent;
  }

  private static boolean isUnder(String path, String root) {
    String p = norm(path);
    return !root.isEmpty() && (p.equals(root) || p.startsWith(root.endsWith("/") ? root : root + "/"));
  }

  public static class PathMapping {
    private final String localRoot;
    private final String remoteRoot;

    public PathMapping(String localRoot, String remoteRoot) {
      this.localRoot = norm(localRoot);
      this.remoteRoot = norm(remoteRoot);
    }

    public String getLocalRoot() {
      return localRoot;
    }

    public String getRemoteRoot() {
      return remoteRoot;
    }

    public boolean canReplaceLocal(String path) {
      return isUnder(path, localRoot);
    }

    public boolean canReplaceRemote(String path) {
      return isUnder(path, remoteRoot);
    }

    public String mapToRemote(String path) {
      return remoteRoot + norm(path).substring(localRoot.length());
    }

    public String mapToLocal(String path) {
      return localRoot + norm(path).substring(remoteRoot.length());
    }

    @Override
    public String toString() {
      return localRoot + " -> " + remoteRoot;
    }
  }
}
