// Stand-in for the host platform: named child values, with groups shown above or below them.
package com.intellij.xdebugger.frame;

import java.util.ArrayList;
import java.util.List;

public class XValueChildrenList {
  public static final XValueChildrenList EMPTY = new XValueChildrenList();

  private final List<String> myNames = new ArrayList<>();
  private final List<XValue> myValues = new ArrayList<>();
  private final List<XValueGroup> myTopGroups = new ArrayList<>();
  private final List<XValueGroup> myBottomGroups = new ArrayList<>();

  public XValueChildrenList() {
  }

  /**
   * Ignores the capacity, which in the platform's list only presizes its storage, so this behaves
   * as the no-argument constructor.
   */
  public XValueChildrenList(int initialCapacity) {
  }

  public static XValueChildrenList singleton(String name, XValue value) {
    XValueChildrenList list = new XValueChildrenList();
    list.add(name, value);
    return list;
  }

  public static XValueChildrenList bottomGroup(XValueGroup group) {
    XValueChildrenList list = new XValueChildrenList();
    list.addBottomGroup(group);
    return list;
  }

  public void add(String name, XValue value) {
    myNames.add(name);
    myValues.add(value);
  }

  public void addTopGroup(XValueGroup group) {
    myTopGroups.add(group);
  }

  public void addBottomGroup(XValueGroup group) {
    myBottomGroups.add(group);
  }

  public int size() {
    return myValues.size();
  }

  public String getName(int i) {
    return myNames.get(i);
  }

  public XValue getValue(int i) {
    return myValues.get(i);
  }

  public List<XValueGroup> getTopGroups() {
    return myTopGroups;
  }

  public List<XValueGroup> getBottomGroups() {
    return myBottomGroups;
  }
}
