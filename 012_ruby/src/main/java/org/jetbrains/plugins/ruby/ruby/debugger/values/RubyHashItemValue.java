/*
 * Represents one entry of a Ruby hash in the debugger tree. When the key-value hash setting is on
 * and the entry was built from hash-item metadata, the node shows key and value together and
 * expands into two child nodes made by RubyDebugValueFactory. Otherwise it behaves like an
 * ordinary value shown as name => value. The setting is read again on each presentation, modifier
 * and children call, but which value the node itself holds is fixed at construction.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XValueModifier;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;
import com.intellij.xdebugger.frame.presentation.XRegularValuePresentation;
import com.intellij.xdebugger.frame.presentation.XValuePresentation;

import java.util.Arrays;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebuggerSupportUtils;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyStackFrame;
import org.jetbrains.plugins.ruby.ruby.debugger.settings.RubyDebuggerSettings;
import org.rubyforge.debugcommons.model.RubyValue;
import org.rubyforge.debugcommons.model.RubyVariable;
import org.rubyforge.debugcommons.model.RubyVariableInfo;

public class RubyHashItemValue extends RubyDebugValue {
  /**
   * Both stay null when the short constructor is used, which forces the plain presentation and the
   * inherited children.
   */
  @Nullable private RubyDebugValue myKeyDebugValue = null;
  @Nullable private RubyDebugValue myValueDebugValue = null;

  public RubyHashItemValue(final Project project,
                           final XSourcePosition position,
                           @NotNull final String name,
                           @NotNull final RubyValue value,
                           final RubyStackFrame frame,
                           @Nullable final RubyDebugValue parentDebugValue) {
    super(project, position, name, value, frame, parentDebugValue);
  }

  public RubyHashItemValue(final Project project,
                           final XSourcePosition position,
                           @NotNull final String name,
                           @NotNull final RubyValue value,
                           final RubyStackFrame frame,
                           @Nullable final RubyDebugValue parentDebugValue,
                           @NotNull final RubyVariableInfo keyInfo,
                           @NotNull final RubyVariableInfo variableInfo) {
    super(project, position, name, value, frame, parentDebugValue);

    RubyVariable variable = new RubyVariable(variableInfo, value.getOwner());
    // With the setting off, the node itself stands for the entry's value rather than the value
    // passed in, so the plain presentation and the inherited children show that value.
    if (keyValueHashPresentationDisabled()) {
      myValue = variable.getValue();
    }

    RubyVariable key = new RubyVariable(keyInfo, value.getOwner());

    // Both children get this entry as their parent.
    myKeyDebugValue = RubyDebugValueFactory.create(project, position, frame, this, key.getName(), key);
    myValueDebugValue = RubyDebugValueFactory.create(project, position, frame, this, variable.getName(), variable);
  }

  @Nullable
  public final String getEvaluationExpression() {
    // Yields parent[key] only when the key is a primitive. For a hash evaluated as h with Integer
    // key 1 this gives h[1], and a string key a gives h['a'] because RubyStringValue quotes its
    // value string. Any other kind of key, or a missing key, value or parent, gives null.
    if (myKeyDebugValue == null || myValueDebugValue == null || myParentDebugValue == null) {
      return null;
    }

    if (myKeyDebugValue instanceof RubyPrimitiveValue) {
      return myParentDebugValue.getEvaluationExpression() + "[" + ((RubyPrimitiveValue) myKeyDebugValue).getValueString() + "]";
    }

    return null;
  }

  @Override
  @Nullable
  protected Icon computeIconForNode(@NotNull final XValueNode node) {
    return null;
  }

  @NotNull
  @Override
  public XValuePresentation getPresentation(@NotNull XValuePlace place) {
    if (myKeyDebugValue == null || myValueDebugValue == null || keyValueHashPresentationDisabled()) {
      String value = RubyDebuggerSupportUtils.convertToIdeEncoding(RubyDebuggerSupportUtils.getRubyValuePresentationString(myValue));
      return new XRegularValuePresentation(value, myValue.getReferenceTypeName(), " => ");
    }
    else {
      return new RubyHashItemPresentation(myKeyDebugValue, myValueDebugValue, place);
    }
  }

  @Override
  public XValueModifier getModifier() {
    // Editing is offered only in plain mode, where myValue is the entry's value; in key-value mode
    // the node has no modifier.
    return keyValueHashPresentationDisabled() ? super.getModifier() : null;
  }

  @Override
  public final void computeChildren(@NotNull final XCompositeNode node) {
    if (myKeyDebugValue != null && myValueDebugValue != null && !keyValueHashPresentationDisabled()) {
      RubyDebuggerSupportUtils.addRubyVariablesToNode(node, Arrays.asList(myKeyDebugValue, myValueDebugValue), true, true);
    }
    else {
      super.computeChildren(node);
    }
  }

  private static boolean keyValueHashPresentationDisabled() {
    return !RubyDebuggerSettings.getInstance().getState().isKeyValueHashPresentation();
  }
}
