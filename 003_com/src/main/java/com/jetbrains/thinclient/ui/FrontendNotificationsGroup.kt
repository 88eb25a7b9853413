package com.jetbrains.thinclient.ui

/**
 * The notifications the frontend shows. Their display ids are kept in the hidden string tables of the classes that
 * show them, so none is listed here.
 */
object FrontendNotificationsGroup {
  /**
   * Has no constants, so no DisplayId value can exist.
   */
  enum class DisplayId(val value: String);
}
