package com.dorbevex.android.internal.user;

/**
 * What a stored user attribute row does: set the value, add to or remove from a set, empty a
 * set, or clear the value. {@code value} is the text kept in the action_type column.
 */
public enum ActionType {
    SET("set"),
    SET_ADD("set_add"),
    SET_REMOVE("set_remove"),
    SET_EMPTY("set_empty"),
    NONE("none");

    public final String value;

    ActionType(final String value) {
        this.value = value;
    }
}
