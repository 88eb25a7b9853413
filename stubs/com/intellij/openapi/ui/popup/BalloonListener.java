// Stand-in for the host platform: hears balloons shown (an application message-bus topic).
package com.intellij.openapi.ui.popup;

import com.intellij.util.messages.Topic;

public interface BalloonListener {
  Topic<BalloonListener> TOPIC = Topic.create("balloon shown", BalloonListener.class);

  void balloonShown(Balloon balloon);
}
