// Stand-in for the host platform: counts the changes of a project's code (no code changes here, so it stays put).
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.SimpleModificationTracker;

public class PsiModificationTracker extends SimpleModificationTracker {
  public static final Key<?> MODIFICATION_COUNT = Key.create("MODIFICATION_COUNT");
  private static final Key<PsiModificationTracker> INSTANCE = Key.create("PsiModificationTracker");

  public static PsiModificationTracker getInstance(Project project) {
    PsiModificationTracker tracker = project.getUserData(INSTANCE);
    if (tracker == null) {
      tracker = new PsiModificationTracker();
      project.putUserData(INSTANCE, tracker);
    }
    return tracker;
  }
}
