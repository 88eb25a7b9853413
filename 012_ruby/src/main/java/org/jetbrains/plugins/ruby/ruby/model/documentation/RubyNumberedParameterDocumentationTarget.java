/*
 * Documentation target for a numbered block parameter. It supplies only a highlighted hint, a
 * name-and-icon presentation, and a pointer that rebuilds the target from the symbol's own
 * pointer.
 */
package org.jetbrains.plugins.ruby.ruby.model.documentation;

import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.platform.backend.presentation.TargetPresentation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyNumberedParameterSymbol;

final class RubyNumberedParameterDocumentationTarget extends RubyDocumentationTargetBase<RubyNumberedParameterSymbol> {

  RubyNumberedParameterDocumentationTarget(final @NotNull Project project, final @NotNull RubyNumberedParameterSymbol symbol) {
    super(project, symbol);
  }

  @Override
  public @NlsContexts.HintText @NotNull String computeDocumentationHint() {
    return RubyDocumentationChunk.highlighted(RubyHighlighter.PARAMETER, mySymbol.getFullName());
  }

  @Override
  public @NotNull Pointer<RubyNumberedParameterDocumentationTarget> createPointer() {
    // Copying the project into a local lets the lambda below capture only the project, not this
    // target instance.
    Project project = myProject;
    return Pointer.delegatingPointer(mySymbol.createPointer(),
                                     it -> project.isDisposed() ? null : new RubyNumberedParameterDocumentationTarget(project, it));
  }

  @Override
  public @NotNull TargetPresentation computePresentation() {
    // No declaration element is involved, so the presentation uses only the symbol's name and
    // icon.
    return TargetPresentation.builder(mySymbol.getName()).icon(mySymbol.getPresentation().icon()).presentation();
  }

}
