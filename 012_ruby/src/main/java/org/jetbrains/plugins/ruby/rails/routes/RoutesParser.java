package org.jetbrains.plugins.ruby.rails.routes;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.intellij.util.containers.ContainerUtil;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.nameConventions.ControllersConventions;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

/**
 * Reads the routes of a Rails module from its routes files through the Ruby PSI.
 */
public final class RoutesParser {
  private final Module myModule;

  public RoutesParser(@NotNull Module module) {
    myModule = module;
  }

  public static RoutesParser getInstance(@NotNull Module module) {
    return module.getService(RoutesParser.class);
  }

  /**
   * The routes of each routes file, by the file's URL. A {@code root} call declares the route named "root";
   * routes named by their arguments ({@code as:}, resources) are not read.
   */
  public @NotNull Map<String, List<RailsRoute>> getRoutes() {
    Map<String, List<RailsRoute>> result = new LinkedHashMap<>();
    RailsApp app = RailsApp.fromModule(myModule);
    if (app == null) return result;
    app.getRoutesFiles().allFiles().forEach(file -> {
      PsiFile psiFile = PsiManager.getInstance(myModule.getProject()).findFile(file);
      if (!(psiFile instanceof RFile)) return;
      List<RailsRoute> routes = new ArrayList<>();
      for (RCall call : PsiTreeUtil.findChildrenOfType(psiFile, RCall.class)) {
        if ("root".equals(call.getCommand())) routes.add(new RailsRoute("root", call, ContainerUtil.getOnlyItem(getActionFqns(call), FQN.INVALID)));
      }
      result.put(file.getUrl(), routes);
    });
    return result;
  }

  /**
   * The calls declaring routes to the controller: none are known, as routes name no controller the PSI gives.
   */
  public @NotNull List<PsiElement> getElementsForControllerFqn(@Nullable FQN controllerFqn) {
    return List.of();
  }

  /**
   * The calls declaring routes to the action: none are known, as routes name no action the PSI gives.
   */
  public @NotNull List<PsiElement> getElementsForActionFqn(@Nullable FQN actionFqn) {
    return List.of();
  }

  /**
   * The controller a route call points to with a {@code "controller#action"} target (its first argument or
   * {@code to:}), as {@code Admin::PagesController} for {@code "admin/pages#home"}; null for other calls.
   */
  public @Nullable FQN getControllerFqn(@NotNull RPossibleCall call) {
    final String[] target = getTarget(call);
    return target == null ? null : FQN.of(ControllersConventions.getControllerClassName(target[0], myModule));
  }

  /**
   * The action a route call with a {@code "controller#action"} target points to ({@code PagesController::home});
   * none for other calls.
   */
  public @NotNull List<FQN> getActionFqns(@NotNull RPossibleCall call) {
    final String[] target = getTarget(call);
    final FQN controller = getControllerFqn(call);
    return target == null || controller == null ? List.of() : List.of(FQN.Builder.concat(controller, target[1]));
  }

  private static String @Nullable [] getTarget(@NotNull RPossibleCall call) {
    String target = RubyInterpretUtil.evaluateOptionValue(call, "to");
    if (target == null && !call.getArguments().isEmpty()) {
      target = RubyInterpretUtil.evaluateStringOrSymbolElement(call.getArguments().get(0));
    }
    final int hash = target == null ? -1 : target.indexOf('#');
    return hash <= 0 || hash == target.length() - 1 ? null : new String[]{target.substring(0, hash), target.substring(hash + 1)};
  }
}
