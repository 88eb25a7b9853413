// Stand-in for the host platform: a node of a test run's result tree (a suite or a test) with its outcome.
package com.intellij.execution.testframework;

import com.intellij.execution.Location;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTestProxy extends UserDataHolderBase {
  public abstract String getName();

  public abstract AbstractTestProxy getParent();

  public abstract List<? extends AbstractTestProxy> getChildren();

  public abstract boolean isLeaf();

  /** A failed, errored or interrupted test. */
  public abstract boolean isDefect();

  public abstract Location getLocation(Project project, GlobalSearchScope searchScope);

  /** This node and all below it, parents first. */
  public List<? extends AbstractTestProxy> getAllTests() {
    List<AbstractTestProxy> result = new ArrayList<>();
    result.add(this);
    for (AbstractTestProxy child : getChildren()) {
      result.addAll(child.getAllTests());
    }
    return result;
  }
}
