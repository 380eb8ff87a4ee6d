package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * Stand-in for the Facebook Android SDK's Facebook class, a sign-in service that can't be had
 * here. authorize signs in plainly: it gives a new token that expires in an hour. Graph requests
 * go to the address of the graph.url system property (Facebook's by default).
 */
public class Facebook {

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public interface ServiceListener {
    }

    private String accessToken;
    private long accessExpires;

    public Facebook(String appId) {
    }

    /**
     * Opens no dialog and ignores the permissions, unlike the SDK, which asks the user through
     * Facebook's sign-in.
     */
    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        accessToken = UUID.randomUUID().toString();
        accessExpires = System.currentTimeMillis() + 3600 * 1000L;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", "3600");
        listener.onComplete(values);
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Always false, so no renewal is tried, unlike the SDK.
     */
    public boolean extendAccessTokenIfNeeded(Context context, ServiceListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long accessExpires) {
        this.accessExpires = accessExpires;
    }

    /** Sends the parameters and the access token to the Graph path; the reply's body, an error's too. */
    public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
        StringBuilder form = new StringBuilder("access_token=" + URLEncoder.encode(String.valueOf(accessToken), "UTF-8"));
        for (String key : parameters.keySet()) {
            form.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("graph.url", "https://graph.facebook.com/") + graphPath).openConnection();
        connection.setRequestMethod(httpMethod);
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1;) body.write(chunk, 0, n);
        in.close();
        return body.toString("UTF-8");
    }
}
