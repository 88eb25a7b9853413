// Stand-in for the host platform: a search whose results come from the executors registered under an extension point.
package com.intellij.psi.search.searches;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.Query;
import com.intellij.util.QueryExecutor;
import com.intellij.util.QueryParameters;
import java.util.HashSet;
import java.util.Set;

public class ExtensibleQueryFactory<Result, Parameters> {
  private final ExtensionPointName<? extends QueryExecutor<Result, Parameters>> myEpName;

  protected ExtensibleQueryFactory(ExtensionPointName<? extends QueryExecutor<Result, Parameters>> epName) {
    myEpName = epName;
  }

  /** The executors are registered under {@code <namespace>.<class name, decapitalized>}. */
  protected ExtensibleQueryFactory(String epNamespace) {
    String name = getClass().getSimpleName();
    myEpName = ExtensionPointName.create(epNamespace + "." + Character.toLowerCase(name.charAt(0)) + name.substring(1));
  }

  public Query<Result> createQuery(Parameters parameters) {
    return consumer -> {
      if (parameters instanceof QueryParameters queryParameters && !queryParameters.isQueryValid()) return true;
      for (QueryExecutor<Result, Parameters> executor : myEpName.getExtensionList()) {
        if (!executor.execute(parameters, consumer)) return false;
      }
      return true;
    };
  }

  /** The same search, each result fed once. */
  public Query<Result> createUniqueResultsQuery(Parameters parameters) {
    Query<Result> query = createQuery(parameters);
    return consumer -> {
      Set<Result> seen = new HashSet<>();
      return query.forEach(result -> !seen.add(result) || consumer.process(result));
    };
  }
}
