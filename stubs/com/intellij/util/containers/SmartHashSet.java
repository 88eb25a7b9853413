// Stand-in for the host platform: a hash set (the host's is compact for few elements).
package com.intellij.util.containers;

import java.util.HashSet;

public class SmartHashSet<T> extends HashSet<T> {
}
