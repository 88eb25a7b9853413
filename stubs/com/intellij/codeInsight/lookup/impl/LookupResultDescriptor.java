// Stand-in for the host platform: how a completion list ended, as told to usage descriptors.
package com.intellij.codeInsight.lookup.impl;

import com.intellij.codeInsight.lookup.Lookup;

public interface LookupResultDescriptor {
  Lookup getLookup();
}
