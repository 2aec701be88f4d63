/*
 * Runs MainActivity under Robolectric against a local fake weather server and checks the text it
 * shows for a typed city. Each test starts the server, makes AsyncTask work queue on a paused
 * executor, and points the JVM's HTTP proxy at the server, so that plain http requests reach it.
 * lookUp then types a city, clicks, runs the queued download, and drains the main looper before
 * reading the result view.
 */
package com.selralia.apiresearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.openweathermap.WeatherServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    HttpServer server;
    /**
     * Tasks handed to this executor wait until runAll is called, so the test decides when the
     * download happens.
     */
    PausedExecutorService downloads = new PausedExecutorService();

    @Before
    public void startWeatherServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        server = WeatherServer.start(0);
        ShadowPausedAsyncTask.overrideExecutor(downloads);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopWeatherServer() {
        server.stop(0);
    }

    String lookUp(String city) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText editTextCity = activity.findViewById(R.id.editTextCity);
        editTextCity.setText(city);
        // Runs the queued downloads from another thread after 5 seconds, so a click that blocks
        // until its download finishes can still return.
        Executors.newSingleThreadScheduledExecutor().schedule(() -> downloads.runAll(), 5, TimeUnit.SECONDS);
        ((ViewGroup) editTextCity.getParent()).getChildAt(1).performClick();
        // Checks that the click queued the download instead of running it at once.
        assertTrue(downloads.hasQueuedTasks());
        downloads.runAll();
        // Results that the task posts back to the main thread only appear after the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.weatherResult)).getText().toString();
    }

    @Test
    public void showsWeatherOfKnownCity() {
        // The server matches the city case-insensitively, so "oslo" gets the Oslo row, and the
        // heading echoes the text as typed.
        assertEquals("City: oslo\n\n"
                + "Weather is: Snow with light snow.\n"
                + "Current Temperature is: -3.1 degree celcius.\n"
                + "Minimum Temperature is: -4.6 degree celcius.\n"
                + "Maximum Temperature is: -1.8 degree celcius.\n"
                + "Wind Speed is: 5.7 meters/second.", lookUp("oslo"));
    }

    @Test
    public void showsErrorForUnknownCity() {
        // Atlantis is not in the server's table, so the server answers 404.
        assertEquals("Incorrect city entered\nPlease enter correct city and try again", lookUp("Atlantis"));
    }
}
