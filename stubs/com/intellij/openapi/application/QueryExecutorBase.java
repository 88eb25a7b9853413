// Stand-in for the host platform: a search result source that pushes results to a processor, in a read action if asked.
package com.intellij.openapi.application;

import com.intellij.util.Processor;
import com.intellij.util.QueryExecutor;

public abstract class QueryExecutorBase<Result, Params> implements QueryExecutor<Result, Params> {
  private final boolean myRequireReadAction;

  protected QueryExecutorBase(boolean requireReadAction) {
    myRequireReadAction = requireReadAction;
  }

  protected QueryExecutorBase() {
    this(false);
  }

  public abstract void processQuery(Params queryParameters, Processor<? super Result> consumer);

  @Override
  public final boolean execute(Params queryParameters, Processor<? super Result> consumer) {
    boolean[] toContinue = {true};
    Processor<Result> wrapper = result -> toContinue[0] && (toContinue[0] = consumer.process(result));
    if (myRequireReadAction) {
      ReadAction.run(() -> processQuery(queryParameters, wrapper));
    }
    else {
      processQuery(queryParameters, wrapper);
    }
    return toContinue[0];
  }
}
