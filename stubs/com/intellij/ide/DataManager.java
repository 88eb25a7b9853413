// Stand-in for the host platform: the data context of a component. No component provides data here.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;

import java.awt.Component;

public class DataManager {
  private static final DataManager instance = new DataManager();

  public static DataManager getInstance() {
    return instance;
  }

  public DataContext getDataContext(Component component) {
    return DataContext.EMPTY_CONTEXT;
  }
}
