// Stand-in for the host platform: the properties of a remote SDK: interpreter, id, helpers folder, sudo and validity, saved as attributes.
package com.intellij.remote;

import org.jdom.Element;

public class RemoteSdkPropertiesHolder {
  private final String myHelpersDefaultDirName;
  private String myInterpreterPath;
  private String mySdkId;
  private String myHelpersPath;
  private boolean myRunAsRootViaSudo;
  private boolean myHelpersVersionChecked;
  private boolean myValid = true;

  public RemoteSdkPropertiesHolder(String name) {
    myHelpersDefaultDirName = name;
  }

  public String getInterpreterPath() {
    return myInterpreterPath;
  }

  public void setInterpreterPath(String interpreterPath) {
    myInterpreterPath = interpreterPath;
  }

  public String getSdkId() {
    return mySdkId;
  }

  public void setSdkId(String sdkId) {
    mySdkId = sdkId;
  }

  public String getHelpersPath() {
    return myHelpersPath;
  }

  public void setHelpersPath(String helpersPath) {
    myHelpersPath = helpersPath;
  }

  public String getDefaultHelpersName() {
    return myHelpersDefaultDirName;
  }

  public boolean isRunAsRootViaSudo() {
    return myRunAsRootViaSudo;
  }

  public void setRunAsRootViaSudo(boolean runAsRootViaSudo) {
    myRunAsRootViaSudo = runAsRootViaSudo;
  }

  public boolean isHelpersVersionChecked() {
    return myHelpersVersionChecked;
  }

  public void setHelpersVersionChecked(boolean helpersVersionChecked) {
    myHelpersVersionChecked = helpersVersionChecked;
  }

  public boolean isValid() {
    return myValid;
  }

  public void setValid(boolean valid) {
    myValid = valid;
  }

  public void save(Element element) {
    if (myInterpreterPath != null) element.setAttribute("INTERPRETER_PATH", myInterpreterPath);
    if (myHelpersPath != null) element.setAttribute("HELPERS_PATH", myHelpersPath);
    element.setAttribute("RUN_AS_ROOT_VIA_SUDO", Boolean.toString(myRunAsRootViaSudo));
    element.setAttribute("VALID", Boolean.toString(myValid));
  }

  public void load(Element element) {
    String interpreterPath = element.getAttributeValue("INTERPRETER_PATH");
    if (interpreterPath != null) myInterpreterPath = interpreterPath;
    myHelpersPath = element.getAttributeValue("HELPERS_PATH");
    myRunAsRootViaSudo = Boolean.parseBoolean(element.getAttributeValue("RUN_AS_ROOT_VIA_SUDO"));
    myValid = !"false".equals(element.getAttributeValue("VALID"));
  }
}
