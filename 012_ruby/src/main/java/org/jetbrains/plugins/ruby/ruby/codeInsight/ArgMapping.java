package org.jetbrains.plugins.ruby.ruby.codeInsight;

public class ArgMapping {

  /** The arguments (by index, first to last, both included) that one parameter takes. */
  public static class MappingRange {
    private final int myFirst;
    private final int myLast;

    public MappingRange(int first, int last) {
      myFirst = first;
      myLast = last;
    }

    public int first() {
      return myFirst;
    }

    public int last() {
      return myLast;
    }

    public static class ArrayMapping {
    }

    public static class ArrayWithLastHashMapping {
    }

    public static class HashMapping {
    }

    public static class SingleElementMapping {
    }
  }

  public static class Problem {
  }

}
