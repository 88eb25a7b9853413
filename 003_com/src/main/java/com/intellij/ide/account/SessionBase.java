package com.intellij.ide.account;

/**
 * The base of a client session: its owner and its id.
 */
public abstract class SessionBase {
    protected final CollabSessionBase owner;
    protected final String id;

    /**
     * owner and id are final, so a session's owner and id never change once set.
     */
    protected SessionBase(CollabSessionBase owner, String id) {
        this.owner = owner;
        this.id = id;
    }
}
