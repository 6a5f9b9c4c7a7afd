package com.bririrex.app.ui.activity;

import org.junit.Test;

/**
 * The start command: the plug-in as its host starts it (see AppRun), then the steps of
 * -Dsteps="click:ID;back;wait:MS;texts;shot:FILE.png", separated by ';'. Without steps it only starts.
 */
public class StartApp extends AppRun {
    @Test
    public void start() throws Exception {
        launch(phone("EmotionUI_11.0.0"), extras("dev-start", "Dash cam", 0));
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step(step.trim());
        }
    }

}
