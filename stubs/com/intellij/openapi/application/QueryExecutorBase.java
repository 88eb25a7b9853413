// Stand-in for the host platform: a search executor that hands every result to the consumer (in a read action when asked).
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

  @Override
  public final boolean execute(Params queryParameters, Processor<? super Result> consumer) {
    boolean[] stopped = {false};
    Processor<Result> wrapped = result -> {
      if (stopped[0]) return false;
      if (!consumer.process(result)) stopped[0] = true;
      return !stopped[0];
    };
    if (myRequireReadAction) {
      ReadAction.run(() -> processQuery(queryParameters, wrapped));
    }
    else {
      processQuery(queryParameters, wrapped);
    }
    return !stopped[0];
  }

  public abstract void processQuery(Params queryParameters, Processor<? super Result> consumer);
}
