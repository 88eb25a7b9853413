/*
 * Maps each variable read from the Ruby debugger to the debug-tree node class that renders it, and
 * builds a lazily filled group of global variables. RubyHashItemValue also calls create to build
 * the key and value children of a hash entry, passing that entry as the parent. The global group
 * reads globals from the debugger proxy only when its node is expanded, and does so off the
 * calling thread.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XValueGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.CoreTypes;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebuggerSupportUtils;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyStackFrame;
import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.RubyDebuggerProxy;
import org.rubyforge.debugcommons.model.RubyHashItemInfo;
import org.rubyforge.debugcommons.model.RubyValue;
import org.rubyforge.debugcommons.model.RubyVariable;
import org.rubyforge.debugcommons.model.RubyVariableInfo;

public final class RubyDebugValueFactory {
  private static final Logger LOG = Logger.getInstance(RubyStackFrame.class);

  private RubyDebugValueFactory() {
  }

  /**
   * Checks run in a fixed order and the first match wins. Hash-entry metadata beats the value's
   * type, so an entry whose value is an Array still becomes a RubyHashItemValue. Next come the
   * exact type names Array, Symbol and Hash, then the number and string name lists, then the
   * isHashValue flag. Anything else falls back to RubyDebugValueImpl. Names are compared exactly,
   * so a type merely derived from Array is not treated as an array.
   */
  @NotNull
  public static RubyDebugValue create(final Project project,
                                      final XSourcePosition position,
                                      final RubyStackFrame frame,
                                      @Nullable final RubyDebugValue parentDebugValue,
                                      @NotNull final String name,
                                      @NotNull final RubyVariable rubyVariable) {
    final RubyValue value = rubyVariable.getValue();

    final RubyVariableInfo variableInfo = rubyVariable.getVariableInfo();
    if (variableInfo instanceof RubyHashItemInfo) {
      RubyHashItemInfo hashItemInfo = (RubyHashItemInfo)variableInfo;
      return new RubyHashItemValue(project, position, name, value, frame, parentDebugValue, hashItemInfo.getKeyInfo(), hashItemInfo.getValueInfo());
    }

    final String typeName = value.getReferenceTypeName();
    if ("Array".equals(typeName)) {
      return new RubyArrayValue(project, position, name, value, frame, parentDebugValue);
    }

    if ("Symbol".equals(typeName)) {
      return new RubySymbolValue(project, position, name, value, frame, parentDebugValue);
    }

    if ("Hash".equals(typeName)) {
      return new RubyHashValue(project, position, name, value, frame, parentDebugValue);
    }

    for (String type : CoreTypes.NUMBERS) {
      if (type.equals(typeName)) {
        return new RubyPrimitiveValue(project, frame, parentDebugValue, position, name, value);
      }
    }

    for (String type : CoreTypes.STRINGS) {
      if (type.equals(typeName)) {
        return new RubyStringValue(project, position, frame, parentDebugValue, name, value);
      }
    }

    // Reached only when the type matched none of the checks above, so a hash value holding a
    // number or a string is shown as a primitive rather than as a hash item.
    if (rubyVariable.isHashValue()) {
      return new RubyHashItemValue(project, position, name, value, frame, parentDebugValue);
    }

    return new RubyDebugValueImpl(project, position, name, value, frame, parentDebugValue);
  }

  /**
   * globalsProcessed holds names already shown elsewhere; those are skipped so no global appears
   * twice.
   */
  public static XValueGroup createGlobalVariables(final Project project, final XSourcePosition position, final RubyDebuggerProxy debuggerProxy, final Set<String> globalsProcessed,
                                                  final RubyStackFrame frame) {

    return new XValueGroup(RBundle.message("ruby.debugger.global.variables")) {
      public void computeChildren(@NotNull final XCompositeNode node) {
        // The proxy read and the node filling run on a pooled thread, not on the thread that asked
        // for children.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
          final List<RubyVariable> globals2Show = new ArrayList<>();
          try {
            for (RubyVariable variable : debuggerProxy.readGlobalVariables()) {
              if (!globalsProcessed.contains(variable.getName())) {
                globals2Show.add(variable);
              }
            }
          } catch (RubyDebuggerException e) {
            LOG.info(e);
          }
          final RubyVariable[] variables = globals2Show.toArray(RubyVariable.EMPTY_ARRAY);
          RubyDebuggerSupportUtils.addRubyVariablesToNode(project, position, node, variables, frame, null, true);
        });
      }
    };
  }
}
