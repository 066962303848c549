package com.ads.core;

/**
 *{@link Gender} is an enum for {@link TargetingInfo} class.
 */
public enum Gender {
    /**Male gender*/
    MALE("M"),
    /**Female gender*/
    FEMALE("F"),
    /**Other*/
    OTHER("O");

    private final String code;

    Gender(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // Returns the one-letter code, not the constant name.
        return code;
    }
}
