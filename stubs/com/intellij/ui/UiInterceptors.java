// Stand-in for the host platform: the interceptors a test registers for the UI components (dialogs) that would be shown
// next; each takes one component in place of its showing, in the order registered.
package com.intellij.ui;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class UiInterceptors {
  private static final Queue<UiInterceptor<?>> ourInterceptors = new ConcurrentLinkedQueue<>();

  private UiInterceptors() {
  }

  /** Hands the component to the next registered interceptor instead of showing it: false when there is none. */
  public static boolean tryIntercept(Object uiComponent) {
    UiInterceptor<?> interceptor = ourInterceptors.poll();
    if (interceptor == null) return false;
    interceptor.intercept(uiComponent);
    return true;
  }

  /** The next component to be shown goes to the interceptor. */
  public static void register(UiInterceptor<?> interceptor) {
    ourInterceptors.offer(interceptor);
  }

  /** Drops the interceptors not yet used. */
  public static void clear() {
    ourInterceptors.clear();
  }

  /** Takes a component of its class; one of another class is an error. */
  public abstract static class UiInterceptor<C> {
    private final Class<C> myClass;

    protected UiInterceptor(Class<C> componentClass) {
      myClass = componentClass;
    }

    protected abstract void doIntercept(C component);

    final void intercept(Object component) {
      if (!myClass.isInstance(component)) {
        throw new AssertionError("Unexpected UI component appears: wanted " + myClass.getName() + "; got: " + component.getClass().getName());
      }
      doIntercept(myClass.cast(component));
    }

    @Override
    public String toString() {
      return "UiInterceptor for " + myClass.getName();
    }
  }
}
