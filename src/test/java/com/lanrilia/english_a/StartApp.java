package com.lanrilia.english_a;


import com.lanrilia.english_a.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start (README): the launcher under Robolectric with the backend stand-in, run until
 * the main screen shows. Run it alone with:
 * mvn -q test -Dtest=StartApp -Dsurefire.redirectTestOutputToFile=false
 */
public class StartApp extends AppTest {
    @Test
    public void start() {
        Robolectric.buildActivity(OpenActivity.class).setup();
        MainActivity main = follow(MainActivity.class);
        System.out.println("Main screen up: " + main.getClass().getName());
    }
}
