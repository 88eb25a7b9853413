// Stand-in for the host platform: a set that keeps the order its elements were added in.
package com.intellij.util.containers;

import java.util.LinkedHashSet;

public class OrderedSet<T> extends LinkedHashSet<T> {
}
