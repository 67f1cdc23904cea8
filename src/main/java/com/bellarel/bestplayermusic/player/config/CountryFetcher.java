/*
 * Downloads a URL with an HTTP GET and returns the response body as one string, or null if any
 * step throws. fetch opens the connection, stores the status code in a field and passes the input
 * stream to readStream, which joins the body's lines and closes the reader.
 */
package com.bellarel.bestplayermusic.player.config;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CountryFetcher {

  private int responseCode;

  String fetch(String url) {
    HttpURLConnection connection = null;
    InputStream stream = null;
    String response = null;

    try {
      connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setRequestMethod("GET");
      connection.connect();
      // The status code is stored before the body is read, so it keeps its value even when
      // getInputStream or readStream throws afterwards.
      responseCode = connection.getResponseCode();
      stream = connection.getInputStream();
      response = readStream(stream);
      Log.d("response", response);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Disconnect and close run only when a stream was obtained; if the exception came earlier,
      // neither call runs.
      if (stream != null) {
        try {
          connection.disconnect();
          stream.close();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    return response;
  }

  private String readStream(final InputStream stream) throws IOException {
    // available() only sizes the builder's starting capacity; the builder grows as lines are
    // appended.
    final StringBuilder sb = new StringBuilder(stream.available());
    BufferedReader bReader = null;
    try {
      bReader = new BufferedReader(new InputStreamReader(stream));
      String line;
      while ((line = bReader.readLine()) != null) {
        // readLine strips line terminators and nothing is put back, so a body of "a\nb" comes out
        // as "ab".
        sb.append(line);
      }
    } catch (final Exception e) {
      e.printStackTrace();
    } finally {
      if (bReader != null) {
        try {
          bReader.close();
        } catch (final IOException ioe) {
          ioe.printStackTrace();
        }
      }
    }
    return sb.toString();
  }
}
