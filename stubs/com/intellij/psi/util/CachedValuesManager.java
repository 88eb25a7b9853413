// Stand-in for the host platform: cached values; nothing changes here between calls, yet the stand-in keeps no
// cache: each call computes the value afresh.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;

public class CachedValuesManager {
  private static final CachedValuesManager INSTANCE = new CachedValuesManager();

  public static CachedValuesManager getManager(Project project) {
    return INSTANCE;
  }

  public static <T> T getCachedValue(UserDataHolder holder, CachedValueProvider<T> provider) {
    CachedValueProvider.Result<T> result = provider.compute();
    return result == null ? null : result.getValue();
  }

  public <T> T getCachedValue(UserDataHolder holder, CachedValueProvider<T> provider, boolean trackValue) {
    return getCachedValue(holder, provider);
  }

  public <T> T getCachedValue(UserDataHolder holder, Key<CachedValue<T>> key, CachedValueProvider<T> provider, boolean trackValue) {
    return getCachedValue(holder, provider);
  }
}
