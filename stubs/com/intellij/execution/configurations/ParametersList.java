// Stand-in for the host platform: the arguments of a command line, with named groups after the plain ones.
package com.intellij.execution.configurations;

import com.intellij.util.execution.ParametersListUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class ParametersList implements Cloneable {
  private List<String> parameters = new ArrayList<>();
  private List<ParamsGroup> groups = new ArrayList<>();

  public void add(String parameter) {
    parameters.add(parameter);
  }

  public void add(String name, String value) {
    parameters.add(name);
    parameters.add(value);
  }

  public void addAll(String... parameters) {
    Collections.addAll(this.parameters, parameters);
  }

  public void addAll(List<String> parameters) {
    this.parameters.addAll(parameters);
  }

  public void addParametersString(String parameters) {
    if (parameters != null) this.parameters.addAll(ParametersListUtil.parse(parameters));
  }

  public void prepend(String parameter) {
    parameters.add(0, parameter);
  }

  public void addAt(int index, String parameter) {
    parameters.add(index, parameter);
  }

  public void set(int index, String parameter) {
    parameters.set(index, parameter);
  }

  public String get(int index) {
    return parameters.get(index);
  }

  public boolean hasParameter(String parameter) {
    return parameters.contains(parameter);
  }

  public void replaceOrAppend(String parameter, String replacement) {
    int index = parameters.indexOf(parameter);
    if (index < 0) parameters.add(replacement);
    else parameters.set(index, replacement);
  }

  public void clearAll() {
    parameters.clear();
    groups.clear();
  }

  public int getParametersCount() {
    return parameters.size();
  }

  public boolean isEmpty() {
    return parameters.isEmpty() && groups.stream().allMatch(group -> group.getParametersList().isEmpty());
  }

  /** The plain parameters followed by the parameters of every group, in order. */
  public List<String> getList() {
    List<String> all = new ArrayList<>(parameters);
    for (ParamsGroup group : groups) {
      all.addAll(group.getParameters());
    }
    return all;
  }

  public String[] getArray() {
    return getList().toArray(new String[0]);
  }

  public String getParametersString() {
    return ParametersListUtil.join(getList());
  }

  public ParamsGroup addParamsGroup(String groupId) {
    return addParamsGroup(new ParamsGroup(groupId));
  }

  public ParamsGroup addParamsGroup(ParamsGroup group) {
    groups.add(group);
    return group;
  }

  public ParamsGroup addParamsGroupAt(int index, String groupId) {
    ParamsGroup group = new ParamsGroup(groupId);
    groups.add(index, group);
    return group;
  }

  public ParamsGroup getParamsGroup(String groupId) {
    for (ParamsGroup group : groups) {
      if (group.getId().equals(groupId)) return group;
    }
    return null;
  }

  public ParamsGroup removeParamsGroup(int index) {
    return groups.remove(index);
  }

  public List<ParamsGroup> getParamsGroups() {
    return Collections.unmodifiableList(groups);
  }

  public int getParamsGroupsCount() {
    return groups.size();
  }

  public void addAll(Collection<String> parameters) {
    this.parameters.addAll(parameters);
  }

  @Override
  public ParametersList clone() {
    ParametersList copy = new ParametersList();
    copy.parameters = new ArrayList<>(parameters);
    copy.groups = new ArrayList<>();
    for (ParamsGroup group : groups) copy.groups.add(group.clone());
    return copy;
  }

  @Override
  public String toString() {
    return getList().toString();
  }

  /** The arguments as one command-line string, quoted where needed. */
  public static String join(List<String> parameters) {
    return ParametersListUtil.join(parameters);
  }

  public static String[] parse(String string) {
    return ParametersListUtil.parse(string).toArray(new String[0]);
  }

  public static String join(String... parameters) {
    return join(java.util.Arrays.asList(parameters));
  }
}
