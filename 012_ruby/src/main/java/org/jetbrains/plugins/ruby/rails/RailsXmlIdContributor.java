package org.jetbrains.plugins.ruby.rails;

import com.intellij.psi.xml.XmlFile;
import com.intellij.xml.util.XmlIdContributor;

import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

/**
 * Suppresses validation of existing 'id' attributes in XML files
 * whose view provider also contains Ruby code.
 */
public final class RailsXmlIdContributor implements XmlIdContributor {

  /**
   * Any Ruby PSI in the view provider disables the check, since ids may be produced by embedded
   * code.
   */
  @Override
  public boolean suppressExistingIdValidation(XmlFile xmlFile) {
    return xmlFile.getViewProvider().getPsi(RubyLanguage.INSTANCE) != null;
  }
}
