/*
 * Base symbol for Rails classes and modules that keeps the owning RailsApp and adds route helper
 * methods to the ordinary children. After the inherited children are processed, each named route
 * prefix of the app yields a "_path" and a "_url" helper symbol. The app takes part in equality
 * and hashing, and processing stops as soon as the processor returns false.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2;

import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.routes.RailsRoute;
import org.jetbrains.plugins.ruby.rails.routes.RoutesParser;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbolWithMixins;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public abstract class RailsClassModuleSymbol extends ClassModuleSymbolWithMixins {
  /**
   * Source of the routes that become helper children; part of equality and hashing.
   */
  protected final RailsApp myApp;

  public RailsClassModuleSymbol(RailsApp app, RContainer container) {
    super(container, null);
    myApp = app;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;
    RailsClassModuleSymbol that = (RailsClassModuleSymbol)o;
    return Objects.equals(myApp, that.myApp);
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + Objects.hashCode(myApp);
  }

  @Override
  public boolean processChildren(SymbolPsiProcessor processor, PsiElement invocationPoint) {
    // Inherited children come first, and a stop there skips the route helpers entirely.
    if (!super.processChildren(processor, invocationPoint)) return false;

    if (!processNamedRoutes((Processor<Symbol>)processor)) return false;

    return true;
  }

  protected boolean processNamedRoutes(final Processor<Symbol> processor) {
    return processNamedRoutes(processor, this, myApp);
  }

  /**
   * <p>Process call helper symbols for all named routes in the <tt>app</tt>. The <tt>classSymbol</tt> parameter defines parent symbol of
   * returned helpers.
   *
   * @param processor   the processor
   * @param classSymbol parent of helper symbols
   * @param app         current rails app
   * @return <tt>true</tt> if processor didn't stop processing
   */
  public static boolean processNamedRoutes(final @NotNull Processor<? super Symbol> processor,
                                           final @Nullable Symbol classSymbol,
                                           final @Nullable RailsApp app) {
    // An app with no routes files produces no helpers; past this check the app must be non-null.
    if (app != null && app.getRoutesFiles().isEmpty()) {
      return true;
    }
    assert app != null;

    final Project project = app.getProject();
    RoutesParser parser = RoutesParser.getInstance(app.getModule());
    // Routes are regrouped by prefix because the parser's map uses other keys, and several routes
    // can share one prefix.
    Map<String, List<RailsRoute>> routesByPrefix = new HashMap<>();
    for (List<RailsRoute> routes : parser.getRoutes().values()) {
      for (RailsRoute route : routes) {
        String prefix = route.getPrefix();
        // Routes without a prefix have no named helper and are skipped.
        if (prefix == null) continue;
        List<RailsRoute> prefixRoutes = routesByPrefix.computeIfAbsent(prefix, __ -> new ArrayList<>());
        prefixRoutes.add(route);
      }
    }
    for (Map.Entry<String, List<RailsRoute>> entry : routesByPrefix.entrySet()) {
      // Allows a cancelled background task to abort the loop between prefixes.
      ProgressManager.checkCanceled();
      String prefix = entry.getKey();
      // Both helpers of a prefix receive the same unmodifiable snapshot of its routes.
      List<RailsRoute> routes = List.copyOf(entry.getValue());
      // A prefix "users" yields "users_path" here and "users_url" next; the order across prefixes
      // follows HashMap iteration and is not fixed.
      Symbol pathSymbol = new RailsRouteHelperSymbol(project, routes, prefix + "_path", classSymbol);
      if (!processor.process(pathSymbol)) return false;
      Symbol urlSymbol = new RailsRouteHelperSymbol(project, routes, prefix + "_url", classSymbol);
      if (!processor.process(urlSymbol)) return false;
    }
    return true;
  }

  protected static void includeRailsModule(Project project, Collection<? super Symbol> result) {
    // Adds the Rails module when the lookup finds it; nothing is added when it is not
    // found.
    ContainerUtil.addIfNotNull(result, SymbolUtil.findConstantByFQN(project, Type.MODULE, "Rails", null));
  }
}
