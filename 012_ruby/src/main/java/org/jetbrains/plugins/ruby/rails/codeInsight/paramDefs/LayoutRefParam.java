/*
 * Handles the layout argument of a controller call in two ways, chosen by the argument's PSI type.
 * Symbol arguments are passed to a MethodRefParam built for ActionController::Base with private
 * visibility and symbol lookup items. Other arguments use the inherited view lookup, with the view
 * roots narrowed to layouts under app/views. Unresolved elements get a layout-specific warning
 * text.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;

public class LayoutRefParam extends ViewRefParam {
  /**
   * One instance per param def, shared by completion and resolution so both treat symbols the same
   * way.
   */
  private final MethodRefParam methodRef =
    new MethodRefParam("ActionController::Base", Visibility.PRIVATE, LookupItemType.Symbol);

  @Override
  public InspectionResult warningInspection(RubyCallArgumentContext context, RPsiElement element) {
    // The message comes from the bundle key, filled with the element's text presentation.
    String message = RBundle.message("inspection.paramdef.layout.warning", ParamDef.getTextPresentationForPsiElement(element));
    return InspectionResult.createWarningResult(element, message);
  }

  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context,
                                 @NotNull Consumer<? super LookupElement> elementsConsumer,
                                 @NotNull Predicate<String> lookupStringFilter) {
    // Example: `layout :pick_layout` is completed as a method name, while `layout "admin"` is
    // completed from layout view files.
    if (context.getArgumentElement() instanceof RSymbol) {
      methodRef.processVariants(context, elementsConsumer, lookupStringFilter);
    }
    else {
      super.processAllVariants(context, elementsConsumer, lookupStringFilter);
    }
  }

  @NotNull
  @Override
  public List<? extends PsiElement> multiResolve(@NotNull RubyCallArgumentContext context) {
    // Same split as completion, so whatever is offered for a symbol also resolves through
    // methodRef.
    if (context.getArgumentElement() instanceof RSymbol) {
      return methodRef.multiResolve(context);
    }
    else {
      return super.multiResolve(context);
    }
  }

  @NotNull
  @Override
  protected List<VirtualFile> viewRoots(@NotNull RubyCallArgumentContext context) {
    Module module = context.getModule();
    // With no module, the empty list leaves nothing to offer or resolve from view files.
    return module != null ? RailsPaths.getInstance(module).findFiles("app/views", "layouts") : Collections.emptyList();
  }
}
