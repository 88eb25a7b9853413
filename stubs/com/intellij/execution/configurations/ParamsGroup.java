// Stand-in for the host platform: a named group of command-line parameters.
package com.intellij.execution.configurations;

import java.util.List;

public final class ParamsGroup implements Cloneable {
  private final String id;
  private ParametersList parameters = new ParametersList();

  public ParamsGroup(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public void addParameter(String parameter) {
    parameters.add(parameter);
  }

  public void addParameterAt(int index, String parameter) {
    parameters.addAt(index, parameter);
  }

  public void addParameters(String... parameters) {
    this.parameters.addAll(parameters);
  }

  public void addParameters(List<String> parameters) {
    this.parameters.addAll(parameters);
  }

  public void addParametersString(String parameters) {
    this.parameters.addParametersString(parameters);
  }

  public List<String> getParameters() {
    return parameters.getList();
  }

  public ParametersList getParametersList() {
    return parameters;
  }

  @Override
  public ParamsGroup clone() {
    ParamsGroup copy = new ParamsGroup(id);
    copy.parameters = parameters.clone();
    return copy;
  }

  @Override
  public String toString() {
    return id + ":" + parameters;
  }
}
