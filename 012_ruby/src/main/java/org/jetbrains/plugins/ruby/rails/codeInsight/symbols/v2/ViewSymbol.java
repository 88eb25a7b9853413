package org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;

/**
 * The symbol a Rails view template is evaluated in: the file's own scope, whose instance variables come from the
 * controller action that renders it.
 */
public class ViewSymbol extends SymbolImpl {
  public ViewSymbol(@NotNull Project project, @Nullable String viewName, @Nullable Symbol parent) {
    // A view is a file-level scope; the view name and the parent may be null.
    super(project, viewName, Type.FILE, parent);
  }

  /**
   * Hands the processor the instance variables the controller's class sets (none without a controller); false when the
   * processor stops.
   */
  public static boolean processInstanceVarsFromController(@NotNull Processor<? super Symbol> processor,
                                                          @Nullable RailsController controller,
                                                          @Nullable PsiElement invocationPoint) {
    // No controller, or no symbol for its class, means nothing to hand over, which counts as
    // finished (true).
    final Symbol controllerSymbol = controller != null ? SymbolUtil.getSymbolByContainer(controller.getRClass()) : null;
    if (controllerSymbol == null) return true;
    // Only the instance fields of the controller symbol, as they are visible from the invocation
    // point.
    for (Symbol field : Symbol.getSymbolsByFilter(controllerSymbol, Symbol.Filter.byType(Type.INSTANCE_FIELD), invocationPoint)) {
      // The first false from the processor stops the walk and is passed on.
      if (!processor.process(field)) return false;
    }
    return true;
  }
}
