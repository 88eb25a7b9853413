// Stand-in for the host platform: the background highlighting of open files; here nothing is highlighted, so a
// restart only counts the request.
package com.intellij.codeInsight.daemon;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import java.util.concurrent.atomic.AtomicInteger;

@Service(Service.Level.PROJECT)
public class DaemonCodeAnalyzer {
  private final AtomicInteger restarts = new AtomicInteger();

  public static DaemonCodeAnalyzer getInstance(Project project) {
    return project.getService(DaemonCodeAnalyzer.class);
  }

  public void restart(Object reason) {
    restarts.incrementAndGet();
  }

  public int getRestartCount() {
    return restarts.get();
  }
}
