// Stand-in for the host platform: a data context built from a map.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;

import java.util.Map;

public final class SimpleDataContext implements DataContext {
  private final Map<String, Object> data;

  private SimpleDataContext(Map<String, Object> data) {
    this.data = data;
  }

  public static DataContext getProjectContext(Project project) {
    return new SimpleDataContext(Map.of(CommonDataKeys.PROJECT.getName(), project));
  }

  @Override
  public Object getData(String dataId) {
    return data.get(dataId);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private final Map<String, Object> data = new java.util.HashMap<>();

    public <T> Builder add(com.intellij.openapi.actionSystem.DataKey<? super T> key, T value) {
      if (value != null) data.put(key.getName(), value);
      return this;
    }

    public DataContext build() {
      return new SimpleDataContext(data);
    }
  }

  public static <T> DataContext getSimpleContext(com.intellij.openapi.actionSystem.DataKey<? super T> key, T value) {
    return builder().add(key, value).build();
  }
}
