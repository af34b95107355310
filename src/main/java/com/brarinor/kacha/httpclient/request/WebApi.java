/*
 * Runs one prepared HTTP request off the main thread, with retries, and reports the body to a
 * listener. execute starts an AsyncTask whose background step calls sendAPI up to retryCount
 * times, using the string IO_ERROR as the failure marker. onPostExecute then turns the result into
 * onFailed or onFinished. The same request object is sent on every attempt. The listener is read
 * only when the task finishes, so with none set the result is dropped.
 */
package com.brarinor.kacha.httpclient.request;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.CoreConnectionPNames;

public class WebApi {
    /**
     * Both callbacks are invoked from onPostExecute, so they run on the main thread. onFinished
     * also receives the request, so one listener can tell calls apart.
     */
    public interface WebApiListener {
        void onFailed(Exception e);

        void onFinished(HttpRequestBase request, String response);
    }

    /**
     * Fixed at three attempts, 1000 ms between failed attempts and a 3000 ms connection timeout;
     * nothing shown changes them.
     */
    private int retryCount = 3;
    private int retryInterval = 1000;
    private int retryTimeout = 3000;

    private HttpRequestBase request = null;
    private WebApiListener webApiListener = null;

    public WebApi(HttpRequestBase request) {
        this.request = request;
    }

    public void setWebApiListener(WebApiListener webApiListener) {
        this.webApiListener = webApiListener;
    }

    public void execute() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... arg0) {
                // Starting at the marker means a zero retryCount would still end in onFailed.
                String response = "IO_ERROR";
                for (int i = 0; i < retryCount; i++) {
                    try {
                    	response = sendAPI();
                    } catch (Exception e) {
                        e.printStackTrace();
                        response = "IO_ERROR";
                    }
                    // For example, attempt one fails, the thread sleeps 1000 ms, then attempt two
                    // returns a body and the loop breaks. If all three fail, it also sleeps after
                    // the last one, so the failure arrives about three seconds plus connection
                    // time later.
                    if (response.equals("IO_ERROR")) {
                        try {
                            Thread.sleep(retryInterval);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
                return response;
            }
            
            protected String sendAPI(){
                String userAgent = System.getProperty("http.agent");
                // A new client is made for each attempt and closed on both shown paths, so no
                // connection state carries over between retries.
                AndroidHttpClient httpClient = AndroidHttpClient.newInstance(userAgent);
                try {
                    httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, retryTimeout);
                    HttpResponse httpResponse = httpClient.execute(request);
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(httpResponse.getEntity().getContent()));
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = null;
                    // readLine strips line endings and each line gets "\n" back, including the
                    // last. A body "ok" arrives as "ok\n", and an empty body arrives as "", which
                    // counts as success.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line + "\n");
                    }
                    httpClient.close();
                    return stringBuilder.toString();
                } catch (IOException e) {
                    e.printStackTrace();
                    httpClient.close();
                    return "IO_ERROR";
                }
            }

            @Override
            protected void onPostExecute(String response) {
                // With no listener nothing is reported. Each failure is passed on as an exception
                // whose message is the marker text.
                if (webApiListener != null) {
                    if (response == null) {
                    	webApiListener.onFailed(new Exception("NULL_ERROR"));
                    } else if (response.equals("IO_ERROR")) {
                    	webApiListener.onFailed(new Exception("IO_ERROR"));
                    } else {
                    	webApiListener.onFinished(request, response);
                    }
                }
            }
        }.execute();
    }
    
    private static String convertToUnicode(String original) {
    	StringBuilder sb = new StringBuilder();
    	for (int i = 0; i < original.length(); i++) {
    		sb.append(String.format("\\u%04X", Character.codePointAt(original, i)));
    	}
    	return sb.toString();
    }

    private static String convertToOriginal(String unicode) {
    	String[] codeStrs = unicode.split("\\\\u");
    	int[] codePoints = new int[codeStrs.length - 1];
    	for (int i = 0; i < codePoints.length; ++i) {
    		codePoints[i] = Integer.parseInt(codeStrs[i + 1], 16);
    	}
    	return new String(codePoints, 0, codePoints.length);
    }

}
