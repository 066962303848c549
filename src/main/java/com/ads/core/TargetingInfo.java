package com.ads.core;

/**
 *{@link TargetingInfo} is a class that contains the Targeting Information supported by the SDK.
 */
public class TargetingInfo {

    /**
     * Static and process-wide; null means no value to target on.
     */
    private static Gender gender = null;
    private static Integer age = null;

    /**
     * Getter of gender.
     *
     * @return value of gender
     */
    public static Gender getGender() {
        return gender;
    }

    public static void setGender(Gender gender) {
        TargetingInfo.gender = gender;
    }

    public static void setAge(Integer age) {
        TargetingInfo.age = age;
    }

    /**
     * Getter of age.
     *
     * @return value of age
     */
    public static Integer getAge() {
        return age;
    }
}
