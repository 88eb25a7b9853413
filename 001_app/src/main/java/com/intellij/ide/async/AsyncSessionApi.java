/*
 * Declares an asynchronous session contract on top of SessionApi, pairing shared Property holders
 * for activity, sessions, pending project requests and messages with operations addressed by a
 * numeric session id, two of which return a CompletionStage.
 */
package com.intellij.ide.async;

import com.intellij.ide.collab.model.ProjectDescriptor;

import java.util.List;
import java.util.concurrent.CompletionStage;

import org.jetbrains.annotations.NotNull;

public interface AsyncSessionApi extends SessionApi {

  /**
   * Interface fields are implicitly public static final, so every implementation shares these same
   * Property instances.
   */
  Property<Boolean> activeFlag = new Property<>();

  Property<List<SessionInfo>> sessionList = new Property<>();

  Property<SessionInfo> currentSession = new Property<>();

  Property<Response<List<ProjectDescriptor>>> pendingRequests = new Property<>();

  Property<Response<String>> messages = new Property<>();

  void close(long sessionId);

  SessionResult findSession(long sessionId);

  CompletionStage sendRequest(int type, int flags, byte value);

  void bindProject(@NotNull long sessionId, @NotNull ProjectDescriptor project);

  CompletionStage renameSession(long sessionId, String name);

  void dispose();

  void terminate(long sessionId);

  void discard(long sessionId);

}
