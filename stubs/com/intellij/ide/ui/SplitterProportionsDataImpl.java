// Stand-in for the host platform: splitter proportions in tree order, stored as one property value.
package com.intellij.ide.ui;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.ui.SplitterProportionsData;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

public class SplitterProportionsDataImpl implements SplitterProportionsData {
  private final List<Float> myProportions = new ArrayList<>();

  @Override
  public void saveSplitterProportions(Component root) {
    myProportions.clear();
    visit(root, true);
  }

  @Override
  public void restoreSplitterProportions(Component root) {
    visit(root, false);
  }

  /** Splitters in depth-first order get (save) or take (restore) the proportion at their position. */
  private void visit(Component root, boolean save) {
    List<Splitter> splitters = new ArrayList<>();
    collect(root, splitters);
    for (int i = 0; i < splitters.size(); i++) {
      if (save) myProportions.add(splitters.get(i).getProportion());
      else if (i < myProportions.size()) splitters.get(i).setProportion(myProportions.get(i));
    }
  }

  private static void collect(Component component, List<Splitter> splitters) {
    if (component instanceof Splitter splitter) splitters.add(splitter);
    if (component instanceof Container container) {
      for (Component child : container.getComponents()) collect(child, splitters);
    }
  }

  @Override
  public void externalizeToDimensionService(String key) {
    StringBuilder value = new StringBuilder();
    for (Float proportion : myProportions) value.append(value.isEmpty() ? "" : "|").append(proportion);
    PropertiesComponent.getInstance().setValue(key, value.toString());
  }

  @Override
  public void externalizeFromDimensionService(String key) {
    myProportions.clear();
    String value = PropertiesComponent.getInstance().getValue(key);
    if (value == null || value.isEmpty()) return;
    for (String proportion : value.split("\\|")) myProportions.add(Float.parseFloat(proportion));
  }
}
