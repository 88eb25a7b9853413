// Stand-in for the host platform: an extension naming the notification balloon ids a plugin shows.
package com.intellij.internal.statistic.collectors.fus.ui;

import java.util.List;

public interface BalloonIdsHolder {
  List<String> getBalloonIds();
}
