package com.bririrex.app.ui.activity;

import org.junit.Test;

/**
 * The start command: the plug-in as its host starts it (see AppRun), then the steps of
 * -Dsteps="click:ID;tap:TEXT;hold:TEXT;back;wait:MS;texts;commands;cam:stop;shot:FILE.png", separated by ';'. Without steps it only starts.
 * With -Dcar=true the car host stand-in runs (AppRun.carHost) and the steps car:button and car:report:TEXT drive it.
 */
public class StartApp extends AppRun {
    @Test
    public void start() throws Exception {
        String phone = phone("EmotionUI_11.0.0");
        if (Boolean.getBoolean("car")) {
            car = carHost(HOST, true);
        }
        launch(phone, extras("dev-start", "Dash cam", 0));
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step(step.trim());
        }
    }

}
