package org.jetbrains.plugins.ruby.rails.routes;

import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.nameConventions.ControllersConventions;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

/**
 * Route names and namespaces built from the parts the routes scopes give, and the classes they name.
 */
final class RailsRouteUtil {
  private RailsRouteUtil() {
  }

  /** The parts that are set, joined by "_": a route name such as {@code edit_admin_photo}; "" when none is set. */
  static @NotNull String joinPrefix(@Nullable String @NotNull ... parts) {
    return join("_", parts);
  }

  /** The module parts that are set, joined by "/": a namespace path such as {@code admin/reports}; "" when none is set. */
  static @NotNull String joinNamespace(@Nullable String @NotNull ... parts) {
    return join("/", parts);
  }

  /** The module a namespace path names ({@code Admin::Reports} for {@code admin/reports}), {@link FQN#INVALID} for none. */
  static @NotNull FQN getNamespaceFqn(@NotNull String moduleName, @Nullable Module module) {
    // An empty namespace gives FQN.INVALID rather than an FQN of "".
    return moduleName.isEmpty() ? FQN.INVALID : FQN.of(NamingConventions.toCamelCase(moduleName, module));
  }

  /** The controller class a controller name names inside the namespace path ({@code Admin::UsersController}). */
  static @NotNull FQN getControllerFqn(@NotNull String moduleName, @NotNull String controller, @Nullable Module module) {
    // The controller is joined under the namespace before conversion: ("admin", "users") gives
    // "admin/users". An empty namespace leaves just "users".
    return FQN.of(ControllersConventions.getControllerClassName(joinNamespace(moduleName, controller), module));
  }

  private static @NotNull String join(@NotNull String separator, @Nullable String @NotNull ... parts) {
    final List<String> set = new ArrayList<>();
    for (String part : parts) {
      // Null and empty parts are skipped, so no separator is doubled: ("edit", null, "photo")
      // gives "edit_photo".
      if (part != null && !part.isEmpty()) set.add(part);
    }
    return String.join(separator, set);
  }
}
