// Stand-in for the host platform: a unit of work for an update queue; updates with equal identities merge.
package com.intellij.util.ui.update;

import java.util.Objects;

public abstract class Update implements Runnable {
  private final Object identity;

  protected Update(Object identity) {
    this.identity = identity;
  }

  /** Whether this update, queued, makes [update] needless. */
  public boolean canEat(Update update) {
    return false;
  }

  public Object getIdentity() {
    return identity;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Update other && Objects.equals(other.identity, identity);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(identity);
  }

  public static Update create(Object identity, Runnable runnable) {
    return new Update(identity) {
      @Override
      public void run() {
        runnable.run();
      }
    };
  }
}
