package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

/**
 * The project service that caches type inference results; its implementation is {@link TypeInferenceContext}.
 */
public interface TypeInferenceContextService extends Disposable {
  static TypeInferenceContextService getInstance(@NotNull Project project) {
    // There is one instance per project; being Disposable, it is released together with the
    // project.
    return project.getService(TypeInferenceContextService.class);
  }
}
