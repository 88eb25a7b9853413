// Stand-in for the host platform: a node of a test tree built from the test runner's messages.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.Location;
import com.intellij.execution.testframework.AbstractTestProxy;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;

public class SMTestProxy extends AbstractTestProxy {
  /** The id the test runner gave the node. */
  public static final Key<String> NODE_ID = Key.create("test.proxy.id");

  private final String myName;
  private final List<SMTestProxy> myChildren = new ArrayList<>();
  private SMTestProxy myParent;
  private boolean myDefect;

  /**
   * The suite flag and location url are dropped here; the platform keeps both.
   */
  public SMTestProxy(String testName, boolean isSuite, String locationUrl) {
    myName = testName;
  }

  public void addChild(SMTestProxy child) {
    myChildren.add(child);
    child.myParent = this;
  }

  public void setTestFailed(String localizedMessage, String stackTrace, boolean testError) {
    myDefect = true;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public SMTestProxy getParent() {
    return myParent;
  }

  @Override
  public List<SMTestProxy> getChildren() {
    return myChildren;
  }

  @Override
  public boolean isLeaf() {
    return myChildren.isEmpty();
  }

  @Override
  public boolean isDefect() {
    return myDefect;
  }

  /** No test locator is registered with this host, so a node's url resolves to no location. */
  @Override
  public Location getLocation(Project project, GlobalSearchScope searchScope) {
    return null;
  }
}
