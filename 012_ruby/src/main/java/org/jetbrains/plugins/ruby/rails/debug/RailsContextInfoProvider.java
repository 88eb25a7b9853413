/*
 * Gives the debugger extra expressions to evaluate when it stops: "params" when the stopped code's
 * file resolves to a Rails controller, and nothing otherwise.
 */
package org.jetbrains.plugins.ruby.rails.debug;

import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.xdebugger.XSourcePosition;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebuggerSupportUtils;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public final class RailsContextInfoProvider implements RubyDebuggerSupportUtils.ContextInfoProvider {

  @Override
  @NotNull
  public List<String> getEvaluateExpression(final RContainer context, final XSourcePosition position) {
    final Project project = context.getProject();
    // While indexes are being built, the controller lookup is skipped and an empty list is
    // returned.
    if (DumbService.isDumb(project)) {
      return Collections.emptyList();
    }
    final PsiFile file = context.getContainingFile();
    final RailsController controller = RailsController.fromFile(file);
    // When fromFile finds no controller for the file, no expression is offered.
    return controller != null ? Collections.singletonList("params") : Collections.emptyList();
  }
}
