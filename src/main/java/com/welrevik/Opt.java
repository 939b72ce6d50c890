package com.welrevik;

/**
 * Bit flags for Secure.opts, combined with bitwise OR, so SEARCH | TOKEN is 3.
 */
public interface Opt {
    /**
     * No operation (default)
     */
    int NONE = 0;

    /**
     * Searches a portion of this field.
     * Use the prefix method to get a prefix token that can be used to query the field.
     *
     * @see com.welrevik.SecureSearch
     */
    @SuppressWarnings("unused")
    int SEARCH = 1;

    /**
     * Indexes the entire field as a token.
     */
    @SuppressWarnings("unused")
    int TOKEN = 1 << 1;
}
