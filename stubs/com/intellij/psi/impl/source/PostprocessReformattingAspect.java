// Stand-in for the host platform: postpones the reformatting of changed code until a block of changes is done.
// Nothing is reformatted here: the block just runs.
package com.intellij.psi.impl.source;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;

public class PostprocessReformattingAspect {
  /**
   * A new instance per call, unlike IntelliJ's per-project service.
   */
  public static PostprocessReformattingAspect getInstance(Project project) {
    return new PostprocessReformattingAspect();
  }

  public void postponeFormattingInside(Runnable runnable) {
    runnable.run();
  }

  public <T> T postponeFormattingInside(Computable<T> computable) {
    return computable.compute();
  }
}
