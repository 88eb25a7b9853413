/*
 * Builds an inline presentation of a Ruby object that shows only a chosen set of its instance
 * variables, in the form {name: value, ...}. The constructor fetches each named field right away
 * by evaluating an expression in the debuggee through the frame, and wraps each result with
 * RubyDebugValueFactory. renderValue then prints each child's name and has the child's own
 * presentation, for the same place, render its value. A name whose fetch throws is logged and left
 * out, so the child list can be shorter than the name list.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XValuePlace;
import com.intellij.xdebugger.frame.presentation.XValuePresentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebuggerSupportUtils;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyStackFrame;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyValueModifier;
import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.model.RubyValue;
import org.rubyforge.debugcommons.model.RubyVariable;

public class PinnedItemsRepresentation extends XValuePresentation {
  private static final Logger LOG = Logger.getInstance(PinnedItemsRepresentation.class);

  private final @Nullable String myType;
  private final @NotNull XValuePlace myPlace;
  /**
   * Filled in the order of instanceVariableNames, with one entry per field that was fetched.
   */
  private final @NotNull List<RubyDebugValue> myChildValues = new ArrayList<>();

  public PinnedItemsRepresentation(@NotNull RubyValue value, @NotNull List<String> instanceVariableNames,
                                   @NotNull RubyStackFrame frame, @Nullable RubyDebugValue parentDebugValue,
                                   @Nullable String type, @Nullable XSourcePosition position,
                                   @NotNull XValuePlace place, Project project,
                                   @NotNull Map<String, RubyVariable> namesToVariables) {
    myType = type;
    myPlace = place;

    for (String name : instanceVariableNames) {
      try {
        if (!instanceVariableNames.contains(name)) continue;
        // The expression is the owner's object-id expression from wrapInObjectId with the
        // field-access command for this name appended.
        RubyVariable variable = frame.getRubyFrame()
          .inspectExpression(RubyValueModifier.wrapInObjectId(value.getOwner().getVariableInfo()) +
                             RubyDebuggerSupportUtils.getObtainFieldCommand(name, namesToVariables.get(name)));
        myChildValues
          .add(RubyDebugValueFactory.create(project, position, frame, parentDebugValue, name,
                                            variable));
      }
      catch (RubyDebuggerException e) {
        // Logs and moves on, so one failing field does not stop the remaining fields from being
        // fetched.
        LOG.error("Error while obtaining instance field: " +
                  name + " for value of type:" +
                  value.getOwner().getReferenceTypeName());
      }
    }
  }

  @Override
  public void renderValue(@NotNull XValueTextRenderer renderer) {
    // Precondition: at least one field was fetched, so a brace pair is never rendered empty.
    assert !myChildValues.isEmpty();
    // Braces and separators are rendered as comment text, while names and ": " are rendered as
    // values; fields a=1 and b=2 come out as {a: 1, b: 2}.
    renderer.renderComment("{");
    boolean first = true;
    for (RubyDebugValue childValue : myChildValues) {
      if (!first) {
        renderer.renderComment(", ");
      }
      renderer.renderValue(childValue.getName());
      renderer.renderValue(": ");
      childValue.getPresentation(myPlace).renderValue(renderer);
      first = false;
    }
    renderer.renderComment("}");
  }

  public @Nullable String getType() {
    // Kept for callers and not used when rendering.
    return myType;
  }
}
