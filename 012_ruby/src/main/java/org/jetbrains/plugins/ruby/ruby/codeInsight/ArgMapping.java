package org.jetbrains.plugins.ruby.ruby.codeInsight;

public class ArgMapping {

  public static class MappingRange {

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
