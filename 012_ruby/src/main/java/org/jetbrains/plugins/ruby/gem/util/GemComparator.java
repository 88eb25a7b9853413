/*
 * Orders gems by name, then by version, with a custom token priority for the version comparison.
 */
package org.jetbrains.plugins.ruby.gem.util;

import com.intellij.util.text.VersionComparatorUtil;

import java.util.Comparator;

import org.jetbrains.plugins.ruby.gem.GemInfo;

public class GemComparator implements Comparator<GemInfo> {

  @Override
  public int compare(GemInfo o1, GemInfo o2) {
    int compareNames = o1.getName().compareTo(o2.getName());

    return compareNames == 0 ?
           VersionComparatorUtil.compare(o1.getVersion(), o2.getVersion(), s -> {
             // The "racecar" token ranks just below RC; all other tokens keep their standard
             // priority.
             if (s != null && s.equals("racecar")) {
               return VersionComparatorUtil.VersionTokenType.RC.getPriority() - 1;
             }
             else {
               return VersionComparatorUtil.VersionTokenType.lookup(s).getPriority();
             }
           })
           : compareNames;
  }
}
