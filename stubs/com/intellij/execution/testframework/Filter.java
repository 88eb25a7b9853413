// Stand-in for the host platform: a condition on test tree nodes, combinable with and/not.
package com.intellij.execution.testframework;

import java.util.ArrayList;
import java.util.List;

/**
 * Selects test nodes by a predicate; not and and wrap this filter lazily, and select keeps
 * accepted tests in input order.
 */
public abstract class Filter<T extends AbstractTestProxy> {
  public static final Filter<AbstractTestProxy> NO_FILTER = new Filter<>() {
    @Override
    public boolean shouldAccept(AbstractTestProxy test) {
      return true;
    }
  };

  public static final Filter<AbstractTestProxy> DEFECTIVE_LEAF = new Filter<>() {
    @Override
    public boolean shouldAccept(AbstractTestProxy test) {
      return test.isLeaf() && test.isDefect();
    }
  };

  public abstract boolean shouldAccept(T test);

  public List<T> select(List<? extends T> tests) {
    List<T> result = new ArrayList<>();
    for (T test : tests) {
      if (shouldAccept(test)) result.add(test);
    }
    return result;
  }

  public Filter<T> not() {
    Filter<T> self = this;
    return new Filter<>() {
      @Override
      public boolean shouldAccept(T test) {
        return !self.shouldAccept(test);
      }
    };
  }

  public Filter<T> and(Filter<? super T> filter) {
    Filter<T> self = this;
    return new Filter<>() {
      @Override
      public boolean shouldAccept(T test) {
        return self.shouldAccept(test) && filter.shouldAccept(test);
      }
    };
  }
}
