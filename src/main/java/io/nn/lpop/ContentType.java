package io.nn.lpop;

/** The kind of items a HomeContentGroup holds. */
public enum ContentType {
    /**
     * EPISODE is the only kind a group can hold.
     */
    EPISODE
}
