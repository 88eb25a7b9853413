// Stand-in for the host platform: may replace a live template by another before it is expanded (null keeps it).
package com.intellij.codeInsight.template;

import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.codeInsight.template.impl.TemplateSubstitutionContext;

public interface TemplateSubstitutor {
  TemplateImpl substituteTemplate(TemplateSubstitutionContext substitutionContext, TemplateImpl template);
}
