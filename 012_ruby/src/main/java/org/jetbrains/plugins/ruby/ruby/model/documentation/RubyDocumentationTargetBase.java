/*
 * Common base for documentation targets built around one Ruby symbol. It holds the project and
 * symbol for subclasses, and it fixes the return type of createPointer so each target can be
 * rebuilt from a pointer.
 */
package org.jetbrains.plugins.ruby.ruby.model.documentation;

import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.platform.backend.documentation.DocumentationTarget;
import com.intellij.platform.backend.presentation.TargetPresentation;

import java.util.Comparator;
import java.util.function.Function;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.model.api.RubySymbol;

@ApiStatus.Internal
public abstract class RubyDocumentationTargetBase<T extends RubySymbol> implements DocumentationTarget {

  /**
   * Orders presentations by location text, with null locations first, then by presentable text,
   * then by container text, with null containers last.
   */
  public static final Comparator<TargetPresentation> PRESENTATION_COMPARATOR =
    Comparator.comparing(TargetPresentation::getLocationText, Comparator.nullsFirst(Comparator.naturalOrder()))
      .thenComparing((Function<TargetPresentation, String>)TargetPresentation::getPresentableText)
      .thenComparing(TargetPresentation::getContainerText, Comparator.nullsLast(Comparator.naturalOrder()));

  protected final Project myProject;
  protected final T mySymbol;

  /**
   * Package-private, so only targets in this package can extend it.
   */
  RubyDocumentationTargetBase(final @NotNull Project project, final @NotNull T symbol) {
    myProject = project;
    mySymbol = symbol;
  }

  @Override
  public abstract @NotNull Pointer<? extends RubyDocumentationTargetBase<?>> createPointer();

}
