// Stand-in for the host platform: TrustedProjectsListener (told when a project becomes trusted; projects here are
// trusted from the start, so none becomes trusted later and the listeners wait until they are disposed).
package com.intellij.ide.trustedProjects;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public interface TrustedProjectsListener {
  List<Consumer<? super Project>> WAITING = new CopyOnWriteArrayList<>();

  static void onceWhenProjectTrusted(Disposable parentDisposable, Consumer<? super Project> listener) {
    WAITING.add(listener);
    Disposer.register(parentDisposable, () -> WAITING.remove(listener));
  }
}
