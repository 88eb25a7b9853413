// Stand-in for the host platform: runs an activity once per application; what has run is remembered while the
// application runs.
package com.intellij.ide.util;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class RunOnceUtil {
  private static final Set<String> ourDone = ConcurrentHashMap.newKeySet();

  private RunOnceUtil() {
  }

  /** Runs the activity unless one of that id ran before; true when it ran now. */
  public static boolean runOnceForApp(String id, Runnable activity) {
    if (!ourDone.add(id)) return false;
    activity.run();
    return true;
  }

  /** Runs the activity unless one of that id ran before for the project; true when it ran now. */
  public static boolean runOnceForProject(com.intellij.openapi.project.Project project, String id, Runnable activity) {
    return runOnceForApp(project.getLocationHash() + ":" + id, activity);
  }
}
