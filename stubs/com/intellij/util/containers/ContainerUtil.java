// Stand-in for the host platform: collection helpers.
package com.intellij.util.containers;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ContainerUtil {
  private ContainerUtil() {
  }

  public static <T> ConcurrentList<T> createConcurrentList() {
    return new ConcurrentArrayList<>();
  }

  private static final class ConcurrentArrayList<T> extends CopyOnWriteArrayList<T> implements ConcurrentList<T> {
  }
}
