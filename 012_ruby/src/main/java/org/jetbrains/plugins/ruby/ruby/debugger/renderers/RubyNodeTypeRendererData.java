/*
 * Mutable, serializable settings entry for one user-defined Ruby type renderer, holding a name, an
 * enabled flag, a Ruby type name and the main display expression. The copy constructor and
 * equalContent let a caller copy entries and compare all four fields of two entries.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.renderers;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class RubyNodeTypeRendererData implements Serializable {
    private @NotNull String  myName;
    private boolean          myIsEnabled;
    private @NotNull String  myType;
    private @NotNull String  myMainExpression;

    /**
     * A new entry with only a name starts enabled, with empty type and expression strings rather
     * than nulls.
     */
    public RubyNodeTypeRendererData(@NotNull String name) {
        myName = name;
        myIsEnabled = true;
        myType = "";
        myMainExpression = "";
    }

    public RubyNodeTypeRendererData(@NotNull String name, boolean isEnabled, @NotNull String type, @NotNull String mainExpression) {
        myName = name;
        myIsEnabled = isEnabled;
        myType = type;
        myMainExpression = mainExpression;
    }

    /**
     * The copy shares the same String instances; that is sound because the strings are immutable.
     */
    public RubyNodeTypeRendererData(@NotNull RubyNodeTypeRendererData other) {
        myName = other.myName;
        myIsEnabled = other.myIsEnabled;
        myType = other.myType;
        myMainExpression = other.myMainExpression;
    }

    public @NotNull String getName() {
        return myName;
    }

    public void setName(@NotNull String name) {
        myName = name;
    }

    public boolean isEnabled() {
        return myIsEnabled;
    }

    public void setEnabled(boolean enabled) {
        myIsEnabled = enabled;
    }

    public @NotNull String getType() {
        return myType;
    }

    public void setType(@NotNull String type) {
        myType = type;
    }

    public @NotNull String getMainExpression() {
        return myMainExpression;
    }

    public void setMainExpression(@NotNull String mainExpression) {
        myMainExpression = mainExpression;
    }

    /**
     * Only the type and expression carry over; the name and the enabled flag are left out of the
     * resulting renderer.
     */
    public @NotNull RubyTypeRenderer convertToTypeRenderer() {
        return new RubyTypeRenderer(myType, myMainExpression);
    }

    /**
     * Compares field by field with String.equals, so two separate entries with the same settings
     * are equal here.
     */
    public boolean equalContent(@NotNull RubyNodeTypeRendererData other) {
        return other.myIsEnabled == myIsEnabled &&
                other.myName.equals(myName) &&
                other.myType.equals(myType) &&
                other.myMainExpression.equals(myMainExpression);
    }
}
