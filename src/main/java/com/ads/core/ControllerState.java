/*
 * Whether a controller has an ad load in flight or is idle.
 */
package com.ads.core;

enum ControllerState {

    LOADING,
    IDLE
}
