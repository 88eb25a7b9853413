// Stand-in for the host platform: a command line started through the JDK's ProcessBuilder.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessNotCreatedException;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.util.execution.ParametersListUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeneralCommandLine extends UserDataHolderBase {
  public enum ParentEnvironmentType { NONE, SYSTEM, CONSOLE }

  private String exePath;
  private File workDirectory;
  private final Map<String, String> environment = new LinkedHashMap<>();
  private ParentEnvironmentType parentEnvironmentType = ParentEnvironmentType.CONSOLE;
  private final ParametersList parameters = new ParametersList();
  /**
   * Fixed to UTF-8 in this stub; the platform starts from the system's default charset.
   */
  private Charset charset = StandardCharsets.UTF_8;
  private boolean redirectErrorStream;
  private File inputFile;

  public GeneralCommandLine() {
  }

  public GeneralCommandLine(String... command) {
    this(List.of(command));
  }

  public GeneralCommandLine(List<String> command) {
    if (!command.isEmpty()) {
      exePath = command.get(0);
      parameters.addAll(command.subList(1, command.size()));
    }
  }

  /** Copies another command line (its executable, parameters, directory, environment and settings). */
  protected GeneralCommandLine(GeneralCommandLine original) {
    exePath = original.exePath;
    workDirectory = original.workDirectory;
    environment.putAll(original.environment);
    parentEnvironmentType = original.parentEnvironmentType;
    parameters.addAll(original.parameters.getList());
    charset = original.charset;
    redirectErrorStream = original.redirectErrorStream;
    inputFile = original.inputFile;
  }

  public String getExePath() {
    return exePath;
  }

  public void setExePath(String exePath) {
    this.exePath = exePath;
  }

  public GeneralCommandLine withExePath(String exePath) {
    this.exePath = exePath;
    return this;
  }

  public File getWorkDirectory() {
    return workDirectory;
  }

  public Path getWorkingDirectory() {
    return workDirectory == null ? null : workDirectory.toPath();
  }

  public void setWorkDirectory(String path) {
    workDirectory = path == null ? null : new File(path);
  }

  public void setWorkDirectory(File directory) {
    workDirectory = directory;
  }

  public GeneralCommandLine withWorkDirectory(String path) {
    setWorkDirectory(path);
    return this;
  }

  public GeneralCommandLine withWorkDirectory(File directory) {
    workDirectory = directory;
    return this;
  }

  public GeneralCommandLine withWorkingDirectory(Path directory) {
    workDirectory = directory == null ? null : directory.toFile();
    return this;
  }

  /** The variables set on this command line (the parent's come in when the process is created). */
  public Map<String, String> getEnvironment() {
    return environment;
  }

  public GeneralCommandLine withEnvironment(Map<String, String> variables) {
    if (variables != null) environment.putAll(variables);
    return this;
  }

  public GeneralCommandLine withEnvironment(String name, String value) {
    environment.put(name, value);
    return this;
  }

  public ParentEnvironmentType getParentEnvironmentType() {
    return parentEnvironmentType;
  }

  public GeneralCommandLine withParentEnvironmentType(ParentEnvironmentType type) {
    parentEnvironmentType = type;
    return this;
  }

  public boolean isPassParentEnvironment() {
    return parentEnvironmentType != ParentEnvironmentType.NONE;
  }

  public void setPassParentEnvironment(boolean pass) {
    parentEnvironmentType = pass ? ParentEnvironmentType.CONSOLE : ParentEnvironmentType.NONE;
  }

  public GeneralCommandLine withPassParentEnvironment(boolean pass) {
    setPassParentEnvironment(pass);
    return this;
  }

  /** The parent environment (when passed) overlaid with this command line's variables. */
  public Map<String, String> getEffectiveEnvironment() {
    Map<String, String> effective = new LinkedHashMap<>();
    if (isPassParentEnvironment()) effective.putAll(System.getenv());
    effective.putAll(environment);
    return effective;
  }

  public ParametersList getParametersList() {
    return parameters;
  }

  public void addParameter(String parameter) {
    parameters.add(parameter);
  }

  public void addParameters(String... parameters) {
    this.parameters.addAll(parameters);
  }

  public void addParameters(List<String> parameters) {
    this.parameters.addAll(parameters);
  }

  public GeneralCommandLine withParameters(String... parameters) {
    addParameters(parameters);
    return this;
  }

  public GeneralCommandLine withParameters(List<String> parameters) {
    addParameters(parameters);
    return this;
  }

  public Charset getCharset() {
    return charset;
  }

  public void setCharset(Charset charset) {
    this.charset = charset;
  }

  public GeneralCommandLine withCharset(Charset charset) {
    this.charset = charset;
    return this;
  }

  public boolean isRedirectErrorStream() {
    return redirectErrorStream;
  }

  public void setRedirectErrorStream(boolean redirect) {
    redirectErrorStream = redirect;
  }

  public GeneralCommandLine withRedirectErrorStream(boolean redirect) {
    redirectErrorStream = redirect;
    return this;
  }

  public GeneralCommandLine withInput(File file) {
    inputFile = file;
    return this;
  }

  /** The executable followed by every parameter. */
  public List<String> getCommandLineList(String exeName) {
    List<String> list = new ArrayList<>();
    list.add(exeName != null ? exeName : exePath);
    list.addAll(parameters.getList());
    return list;
  }

  public String getCommandLineString() {
    return getCommandLineString(null);
  }

  public String getCommandLineString(String exeName) {
    return ParametersListUtil.join(getCommandLineList(exeName));
  }

  public String getPreparedCommandLine() {
    return String.join("\n", getCommandLineList(null));
  }

  public Process createProcess() throws ExecutionException {
    if (exePath == null || exePath.isEmpty()) {
      throw new ExecutionException("Cannot run program: no executable given");
    }
    ProcessBuilder builder = new ProcessBuilder(getCommandLineList(null));
    // Here SYSTEM and CONSOLE both inherit this JVM's environment; the platform loads CONSOLE's
    // environment from the user's shell on macOS.
    if (!isPassParentEnvironment()) builder.environment().clear();
    builder.environment().putAll(environment);
    // No check that the directory exists here, so a missing one fails inside ProcessBuilder as
    // ProcessNotCreatedException; the platform rejects it first with its own ExecutionException.
    if (workDirectory != null) builder.directory(workDirectory);
    builder.redirectErrorStream(redirectErrorStream);
    if (inputFile != null) builder.redirectInput(inputFile);
    try {
      return builder.start();
    }
    catch (IOException e) {
      throw new ProcessNotCreatedException(e.getMessage(), e, this);
    }
  }

  @Override
  public String toString() {
    return getCommandLineString();
  }

  /** The command line for a process on the given platform, one argument a line. */
  public String getPreparedCommandLine(com.intellij.execution.Platform platform) {
    // The platform argument is ignored here, so arguments are joined unquoted; the platform quotes
    // each one for the given platform.
    return getPreparedCommandLine();
  }
}
