// Stand-in for the remote-development platform: how healthy a connection metric is.
package com.jetbrains.rd.platform.codeWithMe.unattendedHost.metrics;

public enum MetricsStatus {
  NORMAL, WARNING, DANGER
}
