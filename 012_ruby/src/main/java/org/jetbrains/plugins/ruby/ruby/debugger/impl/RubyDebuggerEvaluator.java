/*
 * Evaluates Ruby expressions against suspended stack frames of a remote debugger. Static helpers
 * check breakpoint conditions and turn expressions into strings using the top frame of a suspend
 * context. The instance methods share one frame and debugger proxy given at construction and wait
 * for the proxy to be ready before asking it anything. Debugger errors are logged and turned into
 * a null, an empty string, a callback error or, for conditions, true.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.codeWithMe.ClientId;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebuggerSupportUtils;
import org.jetbrains.plugins.ruby.ruby.debugger.values.RubyDebugValueFactory;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypesCore;
import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.RubyDebuggerProxy;
import org.rubyforge.debugcommons.model.ExpressionInfo;
import org.rubyforge.debugcommons.model.RubyFrame;
import org.rubyforge.debugcommons.model.RubyFullValue;
import org.rubyforge.debugcommons.model.RubyVariable;

public class RubyDebuggerEvaluator extends XDebuggerEvaluator {
  private final Project myProject;
  protected RubyStackFrame myFrame;
  private final RubyDebuggerProxy myDebuggerProxy;
  private static final Logger LOG = Logger.getInstance(RubyDebuggerEvaluator.class);

  public RubyDebuggerEvaluator(final Project project, @NotNull final RubyStackFrame frame, final RubyDebuggerProxy debuggerProxy) {
    myProject = project;
    myFrame = frame;

    myDebuggerProxy = debuggerProxy;
  }

  /**
   * Decides whether a breakpoint condition holds. A null or blank condition, a missing stack or
   * top frame, and a debugger error all count as true, while a null result counts as false.
   * Otherwise the value's presentation is compared with the texts of the false and nil token
   * types: "x > 3" with x = 5 gives a non-false result and returns true, while a condition
   * yielding nil returns false.
   */
  public static boolean evaluateCondition(final RubySuspendContext rubySuspendContext, @Nullable final XExpression condition) {
    if (condition == null || StringUtil.isEmptyOrSpaces(condition.getExpression())) {
      return true;
    }
    final XExecutionStack activeExecutionStack = rubySuspendContext.getActiveExecutionStack();
    if (activeExecutionStack != null) {
      final XStackFrame topFrame = activeExecutionStack.getTopFrame();
      if (topFrame != null) {
        try {
          final RubyVariable evaluationResult =
            ((RubyStackFrame)topFrame).getRubyFrame().inspectExpression(condition.getExpression());
          if (evaluationResult == null) {
            return false;
          }

          final String evalString = RubyDebuggerSupportUtils.getRubyValuePresentationString(evaluationResult.getValue());
          return !RubyTokenTypesCore.kFALSE.toString().equals(evalString)
                 && !RubyTokenTypesCore.kNIL.toString().equals(evalString);
        }
        catch (RubyDebuggerException e) {
          LOG.info(e);
          return true;
        }
      }
    }
    return true;
  }

  @NotNull
  public static String evaluateExpression(@NotNull final RubySuspendContext rubySuspendContext, @Nullable final String expression) {
    final XExecutionStack activeExecutionStack = rubySuspendContext.getActiveExecutionStack();
    if (activeExecutionStack != null) {
      final XStackFrame topFrame = activeExecutionStack.getTopFrame();
      if (topFrame != null) {
        String result = evaluateExpression(topFrame, expression);
        return result != null ? result : "";
      }
    }
    return "";
  }

  @Nullable
  public static String evaluateExpression(@NotNull final XStackFrame frame, @Nullable final String expression) {
    if (StringUtil.isEmptyOrSpaces(expression)) {
      return null;
    }
    RubyFrame rubyFrame = ((RubyStackFrame)frame).getRubyFrame();
    RubyDebuggerProxy debuggerProxy = rubyFrame.getProxy();
    // The escaped form is used only for the full-value request; the inspect fallback below sends
    // the raw expression.
    String escapedExpression = RubyDebuggerProxy.escapeNewlinesForDebugger(expression);
    try{
      if (debuggerProxy.isSupportsLoadingFullValue()) {
        /* Evaluate expression */
        RubyFullValue rubyFullValue = ((RubyStackFrame)frame).getRubyFrame().loadFullValue(escapedExpression, true);
        return rubyFullValue.getFullValue();
      } else {
        // The parentheses make inspect apply to the whole expression: "a + b" becomes "(a +
        // b).inspect", whereas "a + b.inspect" would inspect only b.
        String inspectExpression = "(" + expression + ").inspect";

        /* Evaluate expression */
        final RubyVariable evaluationResult =
          ((RubyStackFrame)frame).getRubyFrame().inspectExpression(inspectExpression);
        if (evaluationResult == null) {
          return null;
        }

        return evaluationResult.getValue().getValueString();
      }
    } catch (RubyDebuggerException e) {
      LOG.info("Exception while evaluating expression: " + expression, e);
      return null;
    }
  }

  public void evaluate(@NotNull final String expression,
                       @NotNull final XEvaluationCallback callback,
                       @Nullable final XSourcePosition expressionPosition) {
    // Runs on a pooled thread, with the current ClientId carried into the task, so the proxy wait
    // and the remote call do not block the caller.
    ApplicationManager.getApplication().executeOnPooledThread(ClientId.decorateRunnable(() -> {
      if (!myDebuggerProxy.waitForDebuggerProxyReady()) {
        callback.errorOccurred(RBundle.message("ruby.debugger.is.not.ready"));
        return;
      }

      try {
        // Evaluate expression
        final RubyVariable evaluationResult =
          myDebuggerProxy.inspectExpression(myFrame.getRubyFrame(), expression);
        if (evaluationResult == null) {
          callback.errorOccurred(RBundle.message("ruby.debugger.could.not.evaluate", expression));
          return;
        }
        callback.evaluated(RubyDebugValueFactory
          .create(myProject, expressionPosition, myFrame, null, expression, evaluationResult));
        // invalidate caches after every evaluation
        RubyDebuggerSupportUtils.invalidateSessionFrames(XDebuggerManager.getInstance(myProject).getCurrentSession());
      }
      catch (RubyDebuggerException e) {
        LOG.info(e);
        String errorMessage =
          RBundle.message("ruby.debugger.could.not.evaluate", expression) + "\n" + e.getMessage();
        callback.errorOccurred(errorMessage);
      }
    }));
  }

  @Nullable
  public ExpressionInfo getExpressionInfo(@NotNull final String expression) {
    if (!myDebuggerProxy.waitForDebuggerProxyReady()) {
      return null;
    }

    try {
      return myDebuggerProxy.getExpressionInfo(myFrame.getRubyFrame(), expression);
    }
    catch (RubyDebuggerException e) {
      LOG.info(e);
      return null;
    }
  }

  @Override
  public TextRange getExpressionRangeAtOffset(final Project project,
                                              final Document document,
                                              final int offset,
                                              final boolean sideEffectsAllowed) {
    // The sideEffectsAllowed flag is not used; the range is found from the project, document and
    // offset alone.
    return RubyDebuggerSupportUtils.getExpressionAtOffset(project, document, offset);
  }
}
