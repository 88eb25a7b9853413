/*
 * Represents a Rails controller action: a public, non-singleton method whose arguments are all
 * optional, paired with its controller. The static factories apply this test before construction,
 * and the instance then exposes the action's routes, its views, and whether a `hide_action` call
 * in the controller's superclass chain hides it. Only method and controller are held, and both are
 * fixed at construction.
 */
package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.RailsCallTypeProvider;
import org.jetbrains.plugins.ruby.rails.routes.RoutesParser;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiStructureElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;

public class RailsAction extends RailsViewOwnerAction {
  private final RMethod myMethod;
  private final RailsController myController;

  /**
   * Does not itself check that the method qualifies; callers go through the factories, which do.
   */
  RailsAction(@NotNull RailsController controller, @NotNull RMethod method) {
    super(controller.getModule());
    myMethod = method;
    myController = controller;
  }

  @NotNull
  public RMethod getMethod() {
    return myMethod;
  }

  @Override
  @NotNull
  public RailsController getViewOwner() {
    return myController;
  }

  @Nullable
  public static RailsAction fromMethod(@NotNull RMethod method) {
    if (!isActionMethod(method)) {
      return null;
    }

    RContainer container = method.getParentContainer();
    if (!(container instanceof RClass)) {
      return null;
    }
    final RailsController controller = RailsController.fromClass((RClass)container);

    return controller != null ? new RailsAction(controller, method) : null;
  }

  @Nullable
  public static RailsAction fromControllerMethod(@NotNull RailsController controller, @NotNull RMethod method) {
    if (!isActionMethod(method)) {
      return null;
    }

    return new RailsAction(controller, method);
  }

  /**
   * For example, `def show(format = nil)` qualifies, while `def show(id)` and `def self.show` do
   * not. A method with no arguments also passes, because `and` over an empty list is true.
   */
  private static boolean isActionMethod(@NotNull RMethod method) {
    if (method instanceof RSingletonMethod) {
      return false;
    }

    if (method.getVisibility() != Visibility.PUBLIC) {
      return false;
    }

    return ContainerUtil.and(method.getArgumentInfos(), argumentInfo -> argumentInfo.getType().isOptional());
  }

  @NotNull
  public List<PsiElement> getRoutes() {
    // Routes are matched against the method's full nested name, not just the action name.
    return RoutesParser.getInstance(getModule()).getElementsForActionFqn(myMethod.getFQNWithNesting());
  }

  @NotNull
  public List<RailsView> getViews() {
    // Views are looked up on the controller by the action's name.
    return myController.getViews(getName());
  }

  @Override
  @NotNull
  public String getName() {
    return myMethod.getName();
  }

  public boolean isHiddenAction() {
    final RClass rClass = myController.getRClass();
    final Symbol symbol = SymbolUtil.getSymbolByContainer(rClass);
    // A Ref holds the result because the lambda cannot assign a local variable; returning false
    // from the callback stops the walk.
    final Ref<Boolean> refValue = Ref.create(false);
    // If the controller class has no class/module symbol, the action is reported as not hidden.
    if ((symbol instanceof ClassModuleSymbol)) {
      ((ClassModuleSymbol)symbol).processSuperClassSymbols(superclass -> {
          // The walk ends at ActionController::Base, so declarations there and above are never
          // inspected.
          if (superclass.getFQNWithNesting().equals(RailsFqns.ACTION_CONTROLLER_BASE)) {
            return false;
          }

          // This inspects the declaration of the superclass passed to the callback, so each step
          // reads that class's own body.
          final PsiElement declaration = superclass.getPsiElement();
          if (declaration instanceof RClass) {
            final List<RPsiStructureElement> elementList = ((RClass)declaration).getStructureElements();
            for (RPsiStructureElement structureElement : elementList) {
              if (isHiddenAction(myMethod, structureElement)) {
                refValue.set(true);
                return false;
              }
            }
          }
          return true;
        }, rClass, false);
    }
    return refValue.get();
  }

  @Nullable
  public static RailsAction fromMethodFqn(@NotNull Module module, @NotNull FQN fqn) {
    // The caller part of the FQN names the controller and the short name is the action, so an FQN
    // ending in show looks up the show action of the preceding class.
    RailsController controller = RailsController.fromClassFullyQualifiedName(module, fqn.getCallerFQN());
    if (controller == null) {
      return null;
    }
    RMethod method = controller.getAction(fqn.getShortName());
    // Goes through `fromControllerMethod`, so a found method that is not an action still yields
    // null.
    return method != null ? fromControllerMethod(controller, method) : null;
  }

  private static boolean isHiddenAction(RMethod method, RPsiStructureElement structureElement) {
    // Only `hide_action` calls count, and a name must equal the method name exactly to hide it.
    if (structureElement instanceof RCall) {
      final RCall call = (RCall)structureElement;
      final RubyCallType<?> callType = call.getCallType();
      if (callType == RailsCallTypeProvider.HIDE_ACTION_CALL) {
        final List<String> methods = call.getData(RailsCallTypeProvider.HIDE_ACTION_CALL);
        for (String string : methods) {
          if (Comparing.strEqual(method.getName(), string)) {
            return true;
          }
        }
      }
    }
    return false;
  }
}
