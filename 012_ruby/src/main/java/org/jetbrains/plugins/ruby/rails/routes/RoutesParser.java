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
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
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
        if ("root".equals(call.getCommand())) routes.add(new RailsRoute("root", call));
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
   * The controller a route call points to: none is known, for the same reason as above.
   */
  public @Nullable FQN getControllerFqn(@NotNull RPossibleCall call) {
    return null;
  }

  /**
   * The actions a route call points to: none are known, for the same reason as above.
   */
  public @NotNull List<FQN> getActionFqns(@NotNull RPossibleCall call) {
    return List.of();
  }
}
