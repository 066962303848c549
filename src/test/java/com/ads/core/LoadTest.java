package com.ads.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoadTest extends StandInTest {

    @Test
    public void filledPlacementGivesReady() throws Exception {
        RecordingListener listener = new RecordingListener();
        show(APP_KEY, PLACEMENT, listener);
        waitFor(() -> !listener.events.isEmpty());
        assertEquals("ready", listener.events.get(0));
    }
}
