package com.elsavia.api;

/**
 * Unchecked error for a wrong SDK set-up, such as missing meta-data or assets.
 */
public class CWException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it; only a message is carried.
     */
    public CWException(String message) {
        super(message);
    }
}
