// Stand-in for the host platform: a list that is safe to change while others read it.
package com.intellij.util.containers;

import java.util.List;

public interface ConcurrentList<E> extends List<E> {
}
