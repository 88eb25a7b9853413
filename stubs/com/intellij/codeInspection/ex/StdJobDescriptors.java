// Stand-in for the host platform: the standard steps of an inspection run.
package com.intellij.codeInspection.ex;

public class StdJobDescriptors {
  public final JobDescriptor[] LOCAL_ANALYSIS_ARRAY = {new JobDescriptor("Analyzing code")};
}
