// Stand-in for the host platform: takes part in checking the ids of XML files.
package com.intellij.xml.util;

import com.intellij.psi.xml.XmlFile;

public interface XmlIdContributor {
  boolean suppressExistingIdValidation(XmlFile file);
}
