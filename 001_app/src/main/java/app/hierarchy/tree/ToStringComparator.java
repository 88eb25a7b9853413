/*
 * Orders objects by their toString() text; a null argument throws NullPointerException.
 */
package app.hierarchy.tree;

import java.util.Comparator;

class ToStringComparator implements Comparator {
  public int compare(Object o1, Object o2) {
    return o1.toString().compareTo(o2.toString());
  }
}
