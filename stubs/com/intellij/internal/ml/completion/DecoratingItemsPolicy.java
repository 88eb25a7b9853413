// Stand-in for the host platform: which ranked completion items get marked as the model's picks, by their scores.
package com.intellij.internal.ml.completion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface DecoratingItemsPolicy {
  /** The indexes of the items to mark, given the items' scores in ranked order. */
  List<Integer> itemsToDecorate(double[] scores);

  /** Items scoring at least the threshold. */
  final class ByAbsoluteThreshold implements DecoratingItemsPolicy {
    private final double myThreshold;

    public ByAbsoluteThreshold(double threshold) {
      myThreshold = threshold;
    }

    @Override
    public List<Integer> itemsToDecorate(double[] scores) {
      List<Integer> result = new ArrayList<>();
      for (int i = 0; i < scores.length; i++) {
        if (scores[i] >= myThreshold) result.add(i);
      }
      return result;
    }
  }

  /** The top item when it scores at least the threshold times the next one. */
  final class ByRelativeThreshold implements DecoratingItemsPolicy {
    private final double myThreshold;

    public ByRelativeThreshold(double threshold) {
      myThreshold = threshold;
    }

    @Override
    public List<Integer> itemsToDecorate(double[] scores) {
      if (scores.length == 0) return List.of();
      if (scores.length == 1 || scores[0] >= myThreshold * scores[1]) return List.of(0);
      return List.of();
    }
  }

  /** Items every policy marks. */
  final class Composite implements DecoratingItemsPolicy {
    private final List<DecoratingItemsPolicy> myPolicies;

    public Composite(DecoratingItemsPolicy... policies) {
      myPolicies = Arrays.asList(policies);
    }

    @Override
    public List<Integer> itemsToDecorate(double[] scores) {
      List<Integer> result = null;
      for (DecoratingItemsPolicy policy : myPolicies) {
        List<Integer> items = policy.itemsToDecorate(scores);
        if (result == null) result = new ArrayList<>(items);
        else result.retainAll(items);
      }
      return result == null ? List.of() : result;
    }
  }
}
