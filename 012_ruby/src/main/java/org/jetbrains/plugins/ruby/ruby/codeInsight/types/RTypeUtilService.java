package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.openapi.project.Project;
import com.intellij.util.ThreeState;
import java.util.List;
import java.util.Map;
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.YARDMethodData;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

/**
 * Type checks of calls; the backend implementation is {@code RTypeUtilBackendService}.
 */
public interface RTypeUtilService {
  /** Whether the arguments fit the parameter types a method's YARD comment declares. */
  ThreeState getState(Project project, YARDMethodData yardMethodData, List<RPsiElement> arguments,
                      Map<ArgumentInfo, ArgMapping.MappingRange> mapping);
}
