// Stand-in for the host platform: a search whose results come from the executors registered under an extension point.
package com.intellij.psi.search.searches;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;
import com.intellij.util.QueryParameters;

public class ExtensibleQueryFactory<Result, Parameters extends QueryParameters> {
  private final ExtensionPointName<? extends QueryExecutor<Result, Parameters>> myEpName;

  protected ExtensibleQueryFactory(ExtensionPointName<? extends QueryExecutor<Result, Parameters>> epName) {
    myEpName = epName;
  }

  public Query<Result> createQuery(Parameters parameters) {
    return consumer -> {
      if (!parameters.isQueryValid()) return true;
      for (QueryExecutor<Result, Parameters> executor : myEpName.getExtensionList()) {
        if (!executor.execute(parameters, consumer)) return false;
      }
      return true;
    };
  }
}
