/*
 * Collects execution stacks for one suspension event across every debugger proxy of the process,
 * one stack per thread found in each proxy's target. The stack whose thread is the event's thread
 * becomes the active one. The work is deferred into a lazily computed, atomically cached pair, so
 * the first call to either getter does the blocking proxy waits and later calls reuse the same
 * result.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.AtomicNotNullLazyValue;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XSuspendContext;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.rubyforge.debugcommons.RubyDebugEvent;
import org.rubyforge.debugcommons.RubyDebuggerProxy;
import org.rubyforge.debugcommons.model.RubyDebugTarget;
import org.rubyforge.debugcommons.model.RubyThread;

public class RubySuspendContext extends XSuspendContext {

  private static final Logger LOG = Logger.getInstance(RubySuspendContext.class);
  /**
   * first is the active stack, null when no thread matches the event's thread; second holds all
   * stacks in proxy and thread order.
   */
  private final AtomicNotNullLazyValue<Pair<RubyExecutionStack, XExecutionStack[]>> myDataProvider;
  private final RubyDebugEvent myDebugEvent;

  public RubySuspendContext(@NotNull Project project, @NotNull RubyDebugProcess process, @NotNull RubyDebugEvent event) {
    myDebugEvent = event;
    // Execution stacks of all ready proxies are built lazily on first access
    myDataProvider = AtomicNotNullLazyValue.createValue(() -> {
      Ref<RubyExecutionStack> activeExecutionStack = Ref.create();
      List<RubyExecutionStack> executionStacks = new LinkedList<>();

      String threadName = Thread.currentThread().getName();
      LOG.debug("Computing suspend context data on ", threadName);

      for (RubyDebuggerProxy debuggerProxy : process.myRubyDebuggerProxies) {
        // Proxies that do not become ready are skipped, so their threads contribute no stacks.
        if (!debuggerProxy.waitForDebuggerProxyReady()) {
          LOG.debug("Proxy is not ready ", debuggerProxy);
          continue;
        }
        RubyDebugTarget debugTarget = debuggerProxy.getDebugTarget();
        RubyThread[] rubyThreads = debugTarget.getThreads();
        Arrays.stream(rubyThreads)
              .map(e -> debugTarget.getThreadById(e.getId()))
              .filter(Objects::nonNull)
              .map(rubyThread -> {
                RubyExecutionStack executionStack = new RubyExecutionStack(project, process, debuggerProxy, rubyThread, myDebugEvent);
                // Identity comparison: the event's thread must be the very object the target
                // returned for a stack to become active.
                if (myDebugEvent.getRubyThread() == rubyThread) {
                  activeExecutionStack.set(executionStack);
                }
                return executionStack;
              })
              .forEach(execStack ->{
                executionStacks.add(execStack);
              });
      }
      Pair<RubyExecutionStack, XExecutionStack[]> result =
          Pair.create(activeExecutionStack.get(), executionStacks.toArray(XExecutionStack.EMPTY_ARRAY));

      LOG.debug("Computed suspend context on ",threadName," for ",result.second.length," threads, active stack ",result.first);
      return result;
    });
  }

  @Override
  public XExecutionStack getActiveExecutionStack() {
    // Forces the computation on first use and returns null when no stack matched the event's
    // thread.
    return myDataProvider.getValue().getFirst();
  }

  @Override
  public XExecutionStack @NotNull [] getExecutionStacks() {
    return myDataProvider.getValue().getSecond();
  }

  @Override
  public String toString() {
    return "RubySuspendContext{" +
           "mySuspensionEvent=" + myDebugEvent +
           ", isDataComputed=" + myDataProvider.isComputed() +
           "} ";
  }
}
