// Stand-in for the host platform: the data context of a component: the data providers registered for it and its parents.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;

import java.awt.Component;
import javax.swing.JComponent;

public class DataManager {
  private static final DataManager instance = new DataManager();
  private static final String PROVIDER_KEY = "DataManager.dataProvider";

  public static DataManager getInstance() {
    return instance;
  }

  public static void registerDataProvider(JComponent component, DataProvider provider) {
    component.putClientProperty(PROVIDER_KEY, provider);
  }

  public static void removeDataProvider(JComponent component) {
    component.putClientProperty(PROVIDER_KEY, null);
  }

  public DataContext getDataContext(Component component) {
    if (component == null) return DataContext.EMPTY_CONTEXT;
    // Asks only the providers registered on the component and its parents; the platform also
    // derives missing data through data rules.
    return dataId -> {
      for (Component c = component; c != null; c = c.getParent()) {
        if (c instanceof JComponent jc && jc.getClientProperty(PROVIDER_KEY) instanceof DataProvider provider) {
          Object data = provider.getData(dataId);
          if (data != null) return data;
        }
      }
      return null;
    };
  }
}
