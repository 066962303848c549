/*
 * It has a single value, so every reported failure is GENERIC.
 */
package com.ads.core;

/**
 * Reason handed to onAdFailed.
 */
public enum ErrorType {
    GENERIC
}
