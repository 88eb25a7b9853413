/*
 * Receives events from the Ruby debug library and forwards them to the IDE debug session of a
 * RubyDebugProcess. onDebugEvent sorts each event. A termination goes to the process, a breakpoint
 * validation event marks the matching IDE breakpoint verified or invalid, and a suspension or
 * exception event first raises any notifications and then goes to processSuspensionEvent.
 * processSuspensionEvent pauses the debugger origin, builds a suspend context and looks up the IDE
 * breakpoint for the stop. It then either stops the session there, resumes, or reports a plain
 * position. All handling runs under the client id captured when the listener was created.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.codeWithMe.ClientId;
import com.intellij.openapi.application.AccessToken;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ThreeState;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.impl.XDebuggerManagerImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.rubyforge.debugcommons.RubyDebugEvent;
import org.rubyforge.debugcommons.RubyDebugEventListener;
import org.rubyforge.debugcommons.model.IRubyLineBreakpoint;
import org.rubyforge.debugcommons.model.SuspensionPoint;
import org.rubyforge.debugcommons.model.UnableToStepSuspensionPoint;

class MyRubyDebugEventListener implements RubyDebugEventListener {
  private static final Logger LOG = Logger.getInstance(MyRubyDebugEventListener.class);

  @NotNull private final RubyDebugProcess myRubyDebugProcess;
  /**
   * Taken from the constructing thread and possibly null, so that calls made while handling an
   * event run under the same client id as the code that created the listener.
   */
  @Nullable private final ClientId myCliendId;

  @NotNull protected final Project myProject;

  MyRubyDebugEventListener(@NotNull Project project, @NotNull RubyDebugProcess rubyDebugProcess) {
    myProject = project;
    myCliendId = ClientId.getCurrentOrNull();
    myRubyDebugProcess = rubyDebugProcess;
  }

  @Override
  public void onDebugEvent(@NotNull RubyDebugEvent event) {
    // The try-with-resources restores the previous client id when handling ends, including on
    // every early return.
    try (AccessToken ignored = ClientId.withClientId(myCliendId)) {
      LOG.debug("Ruby debug event!: ", event, " on ", Thread.currentThread().getName());
      // Termination is handled first, and no breakpoint or suspension checks apply to it.
      if (event.isTerminateType()) {
        myRubyDebugProcess.terminateEventSeen(event.getOrigin());
        return;
      }
      IRubyLineBreakpoint setBreakpoint = event.getBreakpoint();
      if (setBreakpoint != null) {
        final ThreeState valid = event.isBreakpointValid();
        // An event whose validity is UNSURE leaves the session's breakpoint state unchanged.
        if (valid == ThreeState.UNSURE) {
          return;
        }
        RubyLineBreakpointHandler lineBreakpointHandler = myRubyDebugProcess.myLineBreakpointHandler;
        final XDebugSession session = myRubyDebugProcess.getSession();

        // The scan looks for the entry whose value is this exact object, compared by reference.
        // The event carries the library-side breakpoint, while the session needs the IDE
        // breakpoint that is its key.
        lineBreakpointHandler.mySource2BreakpointMap.forEach((xSourceBreakpoint, breakpoint) -> {
          if (breakpoint != setBreakpoint) {
            return;
          }

          // NO marks the IDE breakpoint invalid with a message; any other answer marks it
          // verified.
          if (event.isBreakpointValid() == ThreeState.NO) {
            session.setBreakpointInvalid(xSourceBreakpoint, RBundle.message("ruby.debugger.breakpoint.invalidated"));
            return;
          }
          session.setBreakpointVerified(xSourceBreakpoint);
        });
        // A breakpoint event never falls through to suspension handling.
        return;
      }
      // Exception events count as suspensions too; any other event is only logged.
      boolean suspensionEvent = event.isSuspensionType() || event.isExceptionType();
      if (suspensionEvent) {
        String path = event.getFilePath();
        int line = event.getLine();
        final SuspensionPoint suspensionPoint = event.getSuspensionPoint();
        // A failed step-into still suspends, and the user also gets a warning naming the path and
        // line.
        if (suspensionPoint instanceof UnableToStepSuspensionPoint) {
          XDebuggerManagerImpl.getNotificationGroup()
            .createNotification(RBundle.message("ruby.debugger.cant.step.into", path, Integer.toString(line)), MessageType.WARNING)
            .notify(myProject);
        }

        // A condition that threw is reported as an error, cut to at most 120 characters with an
        // ellipsis and built through HtmlBuilder. The stop is still processed below.
        String conditionException = suspensionPoint.getConditionException();
        if (conditionException != null) {
          LOG.warn("Got an exception evaluating breakpoint condition: " + conditionException);
          String htmlConditionException = new HtmlBuilder().append(StringUtil.shortenTextWithEllipsis(conditionException, 120, 0, true)).toString();
          XDebuggerManagerImpl.getNotificationGroup()
            .createNotification(RBundle.message("ruby.debugger.condition.exception", htmlConditionException), MessageType.ERROR)
            .notify(myProject);
        }
        processSuspensionEvent(event, path, line);
      }
      else {
        LOG.debug("Unknown event: ", event);
      }
    }
  }

  /**
   * Being synchronized, suspension events on this listener are processed one at a time.
   */
  private synchronized void processSuspensionEvent(@NotNull RubyDebugEvent event, @NotNull final String path, final int line) {
    final XDebugSession debugSession = myRubyDebugProcess.getSession();
    // The origin is paused first, and only then is the suspend context built from this event.
    event.getOrigin().pause();
    RubySuspendContext rubySuspendContext = new RubySuspendContext(myProject, myRubyDebugProcess, event);

    // the top frame is requested here; its result is not used
    XExecutionStack activeExecutionStack = rubySuspendContext.getActiveExecutionStack();
    if (activeExecutionStack != null) {
      activeExecutionStack.getTopFrame();
    }
    // Exception stops use the exception handler's lookup. Line stops look up
    // mySourceAndXBreakpointMap with a RubyPosition built from the event's path, line and
    // location, so a stop finds an IDE breakpoint only if that key matches one stored in the map.
    XBreakpoint<?> xBreakpoint = event.isExceptionType()
                                 ? myRubyDebugProcess.myExceptionBreakpointHandler.findExceptionBreakpoint(event)
                                 : myRubyDebugProcess.myLineBreakpointHandler.mySourceAndXBreakpointMap.get(
                                   new RubyPosition(path, line, event.getLocation()));

    // With no IDE breakpoint at this spot, the session is simply told the position was reached.
    if (xBreakpoint == null) {
      debugSession.positionReached(rubySuspendContext);
      LOG.debug("XDebugSession suspended at: ", rubySuspendContext);
    }
    else {
      final XExpression expression = xBreakpoint.getConditionExpression();
      // A false condition resumes at once. If breakpointReached returns false, meaning the session
      // chose not to suspend, the process resumes as well.
      if (RubyDebuggerEvaluator.evaluateCondition(rubySuspendContext, expression)) {
        if (!debugSession.breakpointReached(xBreakpoint, getLogMessage(rubySuspendContext, xBreakpoint), rubySuspendContext)) {
          LOG.debug("Breakpoint stop policy set to NONE, resuming at ", xBreakpoint);
          myRubyDebugProcess.resume(rubySuspendContext);
        }
        else {
          LOG.debug("XDebugSession suspended at breakpoint: ", xBreakpoint);
        }
      }
      else {
        LOG.debug("Condition is not met, continuing at ", xBreakpoint);
        myRubyDebugProcess.resume(rubySuspendContext);
      }
    }
  }

  /**
   * Returns null when the breakpoint has no log expression or its text is empty; otherwise it
   * returns that text evaluated in the suspend context.
   */
  @Nullable
  private static String getLogMessage(@NotNull RubySuspendContext rubySuspendContext, @NotNull XBreakpoint<?> xBreakpoint) {
    XExpression expressionObject = xBreakpoint.getLogExpressionObject();
    if (expressionObject == null) return null;
    String expression = expressionObject.getExpression();
    return !StringUtil.isEmpty(expression) ? RubyDebuggerEvaluator.evaluateExpression(rubySuspendContext, expression) : null;
  }
}
