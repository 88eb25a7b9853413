/*
 * Defines a call-argument parameter that refers to a Rails controller action, written either as
 * "action" or as "controller#action". Resolution and completion first go through the public
 * methods handled by ControllerMethodRefParam, then fall back to the controller's views, so a
 * template with no matching method still counts as an action. When the parent cannot find the
 * target class, findTargetClass reads the controller name from the string literal. getRange and
 * handleRename keep the reference and its edits to the part after the separator.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.Consumer;

import icons.RubyIcons;

import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsAction;
import org.jetbrains.plugins.ruby.rails.model.RailsController;
import org.jetbrains.plugins.ruby.rails.model.RailsView;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDependency;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class ActionMethodRefParam extends ControllerMethodRefParam {
  /**
   * Separates the controller name from the action name inside a string argument.
   */
  private static final String SPLIT_CHAR = "#";

  public ActionMethodRefParam(@Nullable ParamDependency classDependency) {
    // Only public methods are matched as actions.
    super(Visibility.PUBLIC, true);
    containerDependency = classDependency;
  }

  @Override
  public String handleRename(@NotNull RubyCallArgumentContext context, @NotNull String newName) {
    // Everything from the first dot on is dropped, so a new name of "index.html.erb" becomes the
    // action name "index".
    int pos = newName.indexOf(".");
    String newActionName = pos != -1 ? newName.substring(0, pos) : newName;
    String controllerName = ControllerActionRefParam.getControllerName(context.getArgumentElement());
    // Keeps an existing controller prefix, so controller "users" and new action "show" give
    // "users#show". A null controller name leaves the bare action.
    return controllerName != null ? controllerName + SPLIT_CHAR + newActionName : newActionName;
  }

  @Nullable
  @Override
  protected Symbol resolveReferenceInContainer(@NotNull String name, @Nullable RContainer container) {
    Symbol ref = super.resolveReferenceInContainer(name, container);
    // A method found by the parent always wins, and views are consulted only when no method
    // matches.
    if (ref != null) return ref;

    // Only a class that maps to a Rails controller can supply views.
    RailsController controller = container instanceof RClass ? RailsController.fromClass((RClass)container) : null;
    if (controller != null) {
      final List<RailsView> views = controller.getViews(name);
      if (!views.isEmpty()) {
        // Only the first matching view is used. If its file is not an RFile, resolution stops with
        // null and the other views are not tried.
        PsiFile file = views.get(0).getPsiFile();
        if (!(file instanceof RFile)) return null;
        return SymbolUtil.getSymbolByContainer((RFile)file);
      }
    }
    return null;
  }

  @Override
  protected boolean processVariantsFromClass(RubyCallArgumentContext context, RContainer container, @NotNull Consumer<? super LookupElement> elementConsumer, @NotNull Predicate<String> lookupStringFilter) {
    // When the parent stops processing, false is passed on and no view names are added.
    if (!super.processVariantsFromClass(context, container, elementConsumer, lookupStringFilter)) return false;
    RailsController controller = container instanceof RClass ? RailsController.fromClass((RClass)container) : null;
    if (controller != null) {
      for (RailsView view : controller.getAllViews()) {
        if (lookupStringFilter.test(view.getName())) {
          // Each view whose name passes the filter becomes a lookup item with the action icon.
          elementConsumer.consume(createLookupItem(context, view.getName(), itemType, RubyIcons.Rails.ActionMethod));
        }
      }
    }
    return true;
  }

  @Override
  protected PsiElement resolveReferenceForInspectionHook(@NotNull RubyCallArgumentContext context) {
    Symbol symbolMethod = resolveReferenceToSymbol(context);
    // A resolved symbol is accepted either as a valid action method or as a file, which is what
    // the view fallback in resolveReferenceInContainer returns.
    return symbolMethod != null && (isValidMethod(symbolMethod) || symbolMethod.getPsiElement() instanceof PsiFile) ? symbolMethod.getPsiElement() : null;
  }

  @Override
  public boolean isValidMethod(@Nullable Symbol method) {
    if (method == null) {
      return false;
    }
    PsiElement declaration = method.getPsiElement();
    RailsAction railsAction = declaration instanceof RMethod ? RailsAction.fromMethod((RMethod)declaration) : null;
    // Declarations that are not methods, methods that are not Rails actions, and hidden actions
    // are all rejected.
    return railsAction != null && !railsAction.isHiddenAction();
  }

  @Override
  @Nullable
  protected PsiNamedElement findTargetClass(RubyCallArgumentContext context) {
    PsiNamedElement targetClass = super.findTargetClass(context);
    if (targetClass != null) {
      return targetClass;
    }

    // This fallback needs a module and a string-literal argument, because the controller is looked
    // up by the name written before the separator.
    final Module module = context.getModule();
    if (module == null) {
      return null;
    }
    RPsiElement element = context.getArgumentElement();
    if (!(element instanceof RStringLiteral)) {
      return null;
    }

    String controllerName = ControllerActionRefParam.getControllerName(element);
    final RailsController controller = controllerName != null ? RailsController.fromName(module, controllerName) : null;
    return controller != null ? controller.getRClass() : null;
  }

  @Override
  @NotNull
  public TextRange getRange(@NotNull RubyCallArgumentContext context) {
    final RPsiElement element = context.getArgumentElement();
    if (element instanceof RStringLiteral) {
      String content = ((RStringLiteral)element).getContent();
      // Using lastIndexOf makes only the text after the final separator the referenced action.
      final int offset = content.lastIndexOf(SPLIT_CHAR);

      // For content "users#show" the offset is 5, which gives the range 7 to 11. Within the
      // literal text, with the opening quote at 0, that range covers exactly "show".
      if (offset != -1) {
        // shift past the opening quote and the separator
        return TextRange.create(offset + 2, content.length() + 1);
      }
    }
    // Without a separator the reference keeps its default range, the literal's content.
    return super.getRange(context);
  }
}
