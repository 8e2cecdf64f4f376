package com.dorbevex.android.internal.user;

/**
 * Type of a user attribute value, sent along with it.
 */
public enum ValueType {
    STRING,
    BOOLEAN,
    DOUBLE,
    LONG,
    INTEGER,
    DATE
}
