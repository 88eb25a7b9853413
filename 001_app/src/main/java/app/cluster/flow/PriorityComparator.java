/*
 * Orders layout members ascending by a rank taken from the kind of their bounds. The flag reverses
 * the order among fixed, source, target and free members.
 */
package app.cluster.flow;

import app.layout.LayoutMember;
import app.layout.MemberBounds;
import app.util.NumberUtil;
import java.util.Comparator;

class PriorityComparator implements Comparator
  {
    PriorityComparator(boolean reversed)
      {
        this.reversed = reversed;
      }

    public int compare(Object o1, Object o2)
      {
        MemberBounds bt1 = ((LayoutMember)o1).bounds();
        MemberBounds bt2 = ((LayoutMember)o2).bounds();

        int p1 = rankOf(bt1);
        int p2 = rankOf(bt2);

        return NumberUtil.compare(p1, p2);
      }

    private int rankOf(MemberBounds bt)
      {
        // The checks run in order, so bounds that are both fixed and free rank as fixed. Bounds
        // matching no kind rank 2 in both modes, between source and target.
        if (bt.isFixed())
          return reversed? 4 : 0;
        else if (bt.isSource())
          return reversed? 3 : 1;
        else if (bt.isTarget())
          return reversed? 1 : 3;
        else if (bt.isFree())
          return reversed? 0 : 4;
        else
          return 2;
      }

    private final boolean reversed;
  }
