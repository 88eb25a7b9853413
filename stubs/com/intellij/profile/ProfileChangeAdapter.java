// Stand-in for the host platform: hears of inspection profiles being changed or made current.
package com.intellij.profile;

import com.intellij.codeInspection.InspectionProfile;
import com.intellij.util.messages.Topic;

public interface ProfileChangeAdapter {
  Topic<ProfileChangeAdapter> TOPIC = new Topic<>("ProfileChangeAdapter", ProfileChangeAdapter.class);

  default void profileChanged(InspectionProfile profile) {
  }

  default void profileActivated(InspectionProfile oldProfile, InspectionProfile profile) {
  }
}
