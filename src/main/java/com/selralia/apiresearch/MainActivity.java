/*
 * Looks up the current weather for a city the user types in. The button handler reads the text,
 * hides the keyboard and builds an OpenWeatherMap query URL in metric units. A background task
 * downloads the response body on a worker thread, then on the UI thread parses the JSON and writes
 * a summary into the result view. The city text is kept in a field that the task reads again when
 * it builds its messages.
 */
package com.selralia.apiresearch;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    TextView weather;
    EditText city;
    /**
     * Set by getWeather and read later by the task, so tapping again before a task finishes
     * changes the city name shown for the earlier result.
     */
    String stringCity = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
    }

    /**
     * The tapped view is received but not used; the city comes from the text field.
     */
    public void getWeather(View view) {
        city = findViewById(R.id.editTextCity);
        stringCity = city.getText().toString();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(city.getWindowToken(), 0);

        try {
            // URLEncoder escapes the text for a query string, so "New York" becomes "New+York"; an
            // encoding failure is caught below.
            String apiCall = "http://api.openweathermap.org/data/2.5/weather?q="+ URLEncoder.encode(stringCity, "UTF-8") + "&units=metric&appid=YOUR_API_KEY";
            stringProcess(apiCall);
        } catch (Exception e) {
            Log.e("Bhai", "Error");
        }
    }

    /**
     * Starts the download and returns null at once; the result reaches the screen only through
     * onPostExecute, never through this return value.
     */
    public String stringProcess(String url) {
        // An AsyncTask instance can execute only once, so each request gets a new one.
        DownloadData d = new DownloadData();
        try {
            d.execute(url);

        } catch (Exception e) {
            Log.e("Error", "Bhaago");
            Log.e("Exception", e.getMessage());
        }
        return null;
    }

    public class DownloadData extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            // Collects the response body one character at a time.
            String temp = "";
            try {
                URL url = new URL(urls[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();

                // For an HTTP error status such as an unknown city, this throws an IOException, so
                // the method ends by returning "error".
                InputStream in = urlConnection.getInputStream();
                InputStreamReader reader = new InputStreamReader(in);

                // read returns the next character as an int, or -1 at end of stream.
                int data = reader.read();

                while(data != -1) {
                    char character = (char) data;
                    temp+=character;

                    data = reader.read();
                }
                return temp;

            } catch (MalformedURLException e) {
                Log.e("Malformed URL Exception", e.getMessage());
                // This text is not "error", so onPostExecute tries to parse it as JSON; that fails
                // and is only logged.
                temp = "City \"" + stringCity+"\" not found, Please try again!";
                return temp;
            } catch (IOException e) {
                Log.e("Nahiii", "Error");
                e.printStackTrace();
                Log.e("Nahiii", "Error");
                Log.e("IO Exception", e.getMessage());
            }
            return "error";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Runs on the UI thread, so the view can be updated here.
            weather = findViewById(R.id.weatherResult);

            if (result == "error") {
                weather.setText("Incorrect city entered\nPlease enter correct city and try again");
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    JSONArray weatherArray = jsonObject.getJSONArray("weather");
                    JSONObject weatherObject = jsonObject.getJSONObject("main");
                    JSONObject windObject = jsonObject.getJSONObject("wind");

                    // Only the first entry of the weather array is shown.
                    JSONObject temp_weatherObject = weatherArray.getJSONObject(0);

                    String weather_main = temp_weatherObject.getString("main");
                    String weather_description = temp_weatherObject.getString("description");
                    // getString turns numeric values into text, so a temperature of 21.5 gives
                    // "21.5".
                    String weather_temp = weatherObject.getString("temp");
                    String weather_temp_min = weatherObject.getString("temp_min");
                    String weather_temp_max = weatherObject.getString("temp_max");
                    String wind = windObject.getString("speed");

                    Log.i("Main Weather", weather_main);
                    Log.i("Desc Weather", weather_description);
                    Log.i("Current Temp: ", weather_temp);
                    Log.i("Min Temp: ", weather_temp_min);
                    Log.i("Max Temp: ", weather_temp_max);
                    Log.i("Wind Speed", wind);

                    // With city "Paris" the message begins "City: Paris", followed by one line per
                    // value.
                    String message = "City: " + stringCity + "\n\n" +
                            "Weather is: " + weather_main + " with " + weather_description+ ".\n" +
                            "Current Temperature is: " + weather_temp + " degree celcius.\n" +
                            "Minimum Temperature is: " + weather_temp_min + " degree celcius.\n" +
                            "Maximum Temperature is: " + weather_temp_max + " degree celcius.\n" +
                            "Wind Speed is: " + wind + " meters/second.";
                    weather.setText(message);

                } catch (Exception e) {
                    // On a parse failure the result view keeps whatever text it had before.
                    Log.e("JSON ERROR", e.getMessage());
                }
            }
        }
    }
}
