/*
 * Gives a Ruby class symbol the exception-class icon when it is the Exception symbol itself or has
 * it among its superclasses in the given scope. Any other class gets null, leaving the icon choice
 * elsewhere. The check runs with reliable data only while ignoring dumb mode, so it can also run
 * during indexing.
 */
package org.jetbrains.plugins.ruby.ruby.model.presentation;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.indexing.DumbModeAccessType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.ruby.model.impl.RubyClassSymbol;
import org.jetbrains.plugins.ruby.ruby.model.util.RubySymbols;

public final class RubyExceptionClassSymbolPresentationCustomizer implements PresentableSymbol.Customizer<RubyClassSymbol> {

  @Override
  public @Nullable Icon getIcon(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull RubyClassSymbol symbol) {
    return DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(() -> {
      // The direct equality check covers Exception itself, because its own superclass chain does
      // not contain it.
      if (symbol.equals(RubySymbols.EXCEPTION_SYMBOL)) return AllIcons.Nodes.ExceptionClass;
      // anyMatch stops at the first superclass equal to Exception, so the rest of a long chain is
      // not walked.
      boolean exceptionType = symbol.allSuperclasses(project, searchScope).anyMatch(superClass -> superClass.equals(RubySymbols.EXCEPTION_SYMBOL));
      return exceptionType ? AllIcons.Nodes.ExceptionClass : null;
    });
  }
}
