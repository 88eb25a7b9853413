// Stand-in for the host platform: the members pinned to the top of their parents in a project.
package com.intellij.xdebugger.impl.pinned.items;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class XDebuggerPinToTopManager {
  public static final Companion Companion = new Companion();
  private static final Map<Project, XDebuggerPinToTopManager> INSTANCES = new WeakHashMap<>();

  private final Set<PinnedItemInfo> pinnedItemInfos = new CopyOnWriteArraySet<>();
  private boolean enabled = true;

  public boolean isEnabled() {
    return enabled;
  }

  public Set<PinnedItemInfo> getPinnedItemInfos() {
    return pinnedItemInfos;
  }

  public static final class Companion {
    private Companion() {
    }

    public XDebuggerPinToTopManager getInstance(Project project) {
      synchronized (INSTANCES) {
        // This keeps one manager per project in a weak map, while the platform provides it as a
        // project service.
        return INSTANCES.computeIfAbsent(project, p -> new XDebuggerPinToTopManager());
      }
    }
  }
}
