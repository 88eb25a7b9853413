/*
 * Names the places where a Ruby code completion can happen and maps an IRB console type to the
 * matching place.
 */
package org.jetbrains.plugins.ruby.statistic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.console.config.IrbConsoleType;

public enum RubyLookupUsageLocation {
    COMMON,
    DEBUG,
    EVAL,
    IRB,
    RAILS,
    PRY,
    UNKNOWN;

    public static @NotNull RubyLookupUsageLocation fromIrbConsoleType(@NotNull IrbConsoleType consoleType) {
        RubyLookupUsageLocation location;
        
        // Only the IRB, RAILS and PRY console types have their own constants; any other console
        // type maps to UNKNOWN.
        switch (consoleType) {
            case IRB -> location = IRB;
            case RAILS -> location = RAILS;
            case PRY -> location = PRY;
            default -> location = UNKNOWN;
        }

        return location;
    }
}
