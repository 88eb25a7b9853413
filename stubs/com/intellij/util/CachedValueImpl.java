// Stand-in for the host platform: a cached value; like CachedValuesManager here, it computes the value afresh each time.
package com.intellij.util;

import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;

public class CachedValueImpl<T> implements CachedValue<T> {
  private final CachedValueProvider<T> myProvider;

  public CachedValueImpl(CachedValueProvider<T> provider) {
    myProvider = provider;
  }

  @Override
  public T getValue() {
    CachedValueProvider.Result<T> result = myProvider.compute();
    return result == null ? null : result.getValue();
  }
}
