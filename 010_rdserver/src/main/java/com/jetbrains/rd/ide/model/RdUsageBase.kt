package com.jetbrains.rd.ide.model

import com.jetbrains.rd.util.reactive.ViewableList

/** A usage as a client shows it; each kind of usage extends it. */
open class RdUsageBase

/** A usage shown by its text. */
class RdUsage(val text: String) : RdUsageBase()

/** The usages of one find-usages run that a client shows. */
class UsagesModel {
  /**
   * Each kind of usage the client shows is an RdUsageBase subclass, and the list keeps usages in
   * the order they were added.
   */
  val items: ViewableList<RdUsageBase> = ViewableList()
}

/** One find-usages run shown to a client. */
class UsageSessionModel {
  /**
   * Each run has its own usages model, so runs never share a list.
   */
  val usages: UsagesModel = UsagesModel()
}
