// Stand-in for the host platform: offers the calls of the current line a smart step into can enter.
package com.intellij.xdebugger.stepping;

import com.intellij.xdebugger.XSourcePosition;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

import java.util.List;

public abstract class XSmartStepIntoHandler<V extends XSmartStepIntoVariant> {
  public abstract List<V> computeSmartStepVariants(XSourcePosition position);

  /** The variants, computed now. */
  public Promise<List<V>> computeSmartStepVariantsAsync(XSourcePosition position) {
    return Promises.resolvedPromise(computeSmartStepVariants(position));
  }

  public Promise<List<V>> computeStepIntoVariants(XSourcePosition position) {
    return Promises.rejectedPromise("No step into variants");
  }

  public abstract void startStepInto(V variant);

  public abstract String getPopupTitle();
}
