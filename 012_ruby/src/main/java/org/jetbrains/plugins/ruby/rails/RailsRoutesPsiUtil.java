/*
 * Recognises calls from the Rails routes DSL by their command name alone. Each check requires an
 * RPossibleCall and looks up its command in one of three fixed name lists: HTTP verb matchers,
 * resource declarations and scoping blocks. isRouteCall accepts an element that passes any of the
 * three.
 */
package org.jetbrains.plugins.ruby.rails;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public final class RailsRoutesPsiUtil {
    /**
     * Names are matched with equals, so the match is exact and case-sensitive: "get" matches,
     * "GET" does not.
     */
    private static final List<String> ROUTE_MATCHER_NAMES = List.of("delete", "get", "match", "patch", "post", "put", "root");
    private static final List<String> ROUTE_RESOURCES_NAMES = List.of("resources", "resource");
    private static final List<String> ROUTES_SCOPE_NAMES = List.of("scope", "namespace", "constraints", "member", "collection", "controller",
            "defaults", "member", "concern");

    private RailsRoutesPsiUtil() {
    }

    /**
     * @param element an RPsiElement from the Ruby AST
     * @return true if the element represents a call from the Rails Routes DSL, false otherwise
     */
    public static boolean isRouteCall(@NotNull RPsiElement element) {
        // Short-circuits on the first list that contains the command; the lists do not overlap, so
        // the order does not change the result.
        return isRouteMatcherCall(element) || isRouteResourcesCall(element) || isRouteScopeCall(element);
    }

    public static boolean isRouteMatcherCall(@NotNull RPsiElement element) {
        // An element that is not an RPossibleCall is rejected before its command is read, so the
        // cast is never reached for other element types.
        return element instanceof RPossibleCall && ROUTE_MATCHER_NAMES.contains(((RPossibleCall) element).getCommand());
    }

    public static boolean isRouteResourcesCall(@NotNull RPsiElement element) {
        return element instanceof RPossibleCall && ROUTE_RESOURCES_NAMES.contains(((RPossibleCall) element).getCommand());
    }

    public static boolean isRouteScopeCall(@NotNull RPsiElement element) {
        return element instanceof RPossibleCall && ROUTES_SCOPE_NAMES.contains(((RPossibleCall) element).getCommand());
    }
}
