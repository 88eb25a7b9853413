/*
 * Single-method interface forwarding a request by handler, response and error ids.
 */
package com.intellij.ide.remote.proxy;

public interface RequestForwarder {
    void forwardRequest(int handlerId, int responseId, byte errorMsgId);
}
