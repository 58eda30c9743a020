/*
 * Sends HTTP requests through the loopj AsyncHttpClient and hands each reply back to one
 * WebServiceInterface callback, tagged with the caller's request code so that a single handler can
 * route replies from several calls. Every send first checks connectivity; when offline it only
 * shows a toast, and the callback never fires. The variants differ in HTTP verb, in whether a
 * blocking progress dialog is shown, in how a token header is added, in timeout, and in the body:
 * form fields, a JSON string, or fields plus one file. Success and failure both reach getResponse
 * with the status and the body decoded as UTF-8.
 */
package com.quarifen.cctv.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quarifen.cctv.constants.LinksAndKeys;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class WebServiceController {


    /**
     * Used for the progress dialogs, the toasts and the connectivity lookup.
     */
    Context context;
    WebServiceInterface myInterface;

    /**
     * The handler is cast right away, so an object that does not implement WebServiceInterface
     * throws ClassCastException here rather than when a reply arrives.
     */
    public WebServiceController(Context context, Object requestHandler) {
        this.context = context;
        this.myInterface = (WebServiceInterface) requestHandler;
    }


    /**
     * Form-encoded POST with a progress dialog showing progressMessage until the reply. An empty
     * token sends no auth header. Any other token is sent as "bearer " plus the token, so "abc"
     * becomes "bearer abc". The token must not be null, since equals is called on it.
     */
    public void sendPOSTRequest(final String token, String progressMessage, String URL, HashMap<String, String> params, final int requestCode) {

        if (isNetworkAvailable()) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(progressMessage);
            // Not cancelable, so the user cannot dismiss it and the screen stays blocked until one
            // of the callbacks closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // A fresh client is created for each call, so the header and timeout set below apply
            // to this request only.
            AsyncHttpClient client = new AsyncHttpClient();

            if (!token.equals("")) {
                client.addHeader(LinksAndKeys.HEADER_KEY, "bearer " + token);
            }

            RequestParams rParams = new RequestParams();

            // A null map sends the request with no fields at all.
            if (params != null) {
                // Each key and value is concatenated with an empty string, so a null value goes
                // out as the text "null". A failing put is only printed, and the remaining fields
                // are still sent.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        rParams.put("" + entry.getKey(), "" + entry.getValue());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // 60000 ms, which is a 60 second timeout.
            client.setTimeout(60000);
            client.post(URL, rParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] header, byte[] responseBody) {

                    String responseString;
                    try {
                        // The bytes are decoded as UTF-8 whatever charset the server declared.
                        responseString = new String(responseBody, "UTF-8");
                        // The callback runs while the dialog is still showing; the dialog is
                        // closed only after the callback returns.
                        myInterface.getResponse(i, responseString, "POST", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On failure the dialog is closed before the callback, the reverse of the
                    // success path.
                    progressDialog.dismiss();
                    String responseString = "";
                    try {
                        // A failure may carry no body. In that case the handler gets an empty
                        // string rather than null.
                        if (responseBody != null) {
                            responseString = new String(responseBody, "UTF-8");
                        }

                        myInterface.getResponse(statusCode, responseString, "POST", requestCode);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }


            });
        } else {
            // When offline only this toast appears. No dialog is shown, no request is made and no
            // callback fires, so a caller waiting on getResponse hears nothing.
            Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as sendPOSTRequest but sent as a GET, with the params carried in the query string.
     */
    public void sendGETRequest(final String token, String progressMessage, String URL, HashMap<String, String> params, final int requestCode) {

        if (isNetworkAvailable()) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(progressMessage);
            progressDialog.setCancelable(false);
            progressDialog.show();
            AsyncHttpClient client = new AsyncHttpClient();

            // Unlike the POST variants, this one also accepts a null token and then sends no
            // header.
            if (token != null && !token.equals("")) {
                client.addHeader(LinksAndKeys.HEADER_KEY, "bearer " + token);
            }

            RequestParams rParams = new RequestParams();

            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        rParams.put("" + entry.getKey(), "" + entry.getValue());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Same 60 second timeout as the POST path.
            client.setTimeout(60000);
            client.get(URL, rParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] header, byte[] responseBody) {

                    String responseString;
                    try {
                        responseString = new String(responseBody, "UTF-8");
                        myInterface.getResponse(i, responseString, "GET", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    progressDialog.dismiss();
                    String responseString = "";
                    try {
                        if (responseBody != null) {
                            responseString = new String(responseBody, "UTF-8");
                        }

                        myInterface.getResponse(statusCode, responseString, "GET", requestCode);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }


            });

        } else {
            Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * POST without a progress dialog, for background calls. The param and bearer rules are the
     * same as for sendPOSTRequest, and token must not be null.
     */
    public void sendSilentPOSTRequest(String token, String URL, HashMap<String, String> params, final int requestCode) {

        if (isNetworkAvailable()) {
            // No dialog is created, so nothing blocks the screen and the callbacks have nothing to
            // dismiss.
            AsyncHttpClient client = new AsyncHttpClient();

            RequestParams rParams = new RequestParams();

            if (params != null) {

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {

                        rParams.put("" + entry.getKey(), "" + entry.getValue());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The header is added after the params here. Both are set before the post is issued,
            // so the order has no effect.
            if (!token.equals("")) {
                client.addHeader(LinksAndKeys.HEADER_KEY, "bearer " + token);
            }
            client.setTimeout(60000);


            client.post(URL, rParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] header, byte[] responseBody) {

                    String responseString;
                    try {
                        responseString = new String(responseBody, "UTF-8");
                        myInterface.getResponse(i, responseString, "POST", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    String responseString = "";
                    try {
                        if (responseBody != null) {
                            responseString = new String(responseBody, "UTF-8");
                        }

                        myInterface.getResponse(statusCode, responseString, "POST", requestCode);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }


            });
        } else {
            Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * GET without a progress dialog; in every other respect it works like sendSilentPOSTRequest.
     */
    public void sendSilentGETRequest(String token, String URL, HashMap<String, String> params, final int requestCode) {

        if (isNetworkAvailable()) {
            AsyncHttpClient client = new AsyncHttpClient();

            RequestParams rParams = new RequestParams();

            if (params != null) {

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        rParams.put("" + entry.getKey(), "" + entry.getValue());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (!token.equals("")) {
                client.addHeader(LinksAndKeys.HEADER_KEY, "bearer " + token);
            }
            client.setTimeout(60000);


            client.get(URL, rParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] header, byte[] responseBody) {

                    String responseString;
                    try {
                        responseString = new String(responseBody, "UTF-8");
                        myInterface.getResponse(i, responseString, "GET", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    String responseString = "";
                    try {
                        if (responseBody != null) {
                            responseString = new String(responseBody, "UTF-8");
                        }

                        myInterface.getResponse(statusCode, responseString, "GET", requestCode);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * GET for the splash step. It shows no dialog, adds no auth header and uses a short timeout,
     * so a slow server fails fast into onFailure and the callback still fires.
     */
    public void sendSplashRequest(String URL, HashMap<String, String> params, final int requestCode) {

        if (isNetworkAvailable()) {
            AsyncHttpClient client = new AsyncHttpClient();

            RequestParams rParams = new RequestParams();

            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        rParams.put("" + entry.getKey(), "" + entry.getValue());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // 5000 ms, twelve times shorter than the 60 seconds used by the other form requests.
            client.setTimeout(5000);
            client.get(URL, rParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] header, byte[] responseBody) {

                    String responseString;
                    try {
                        responseString = new String(responseBody, "UTF-8");
                        myInterface.getResponse(i, responseString, "POST", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    String responseString = "";
                    try {
                        if (responseBody != null) {
                            responseString = new String(responseBody, "UTF-8");
                        }

                        myInterface.getResponse(statusCode, responseString, "POST", requestCode);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when there is an active network and it reports being connected. A null active
     * network counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Posts a ready-made JSON body with content type application/json. The token goes into the
     * header exactly as given, without the "bearer " prefix, and is added even when it is empty.
     * When offline this variant shows a long toast with its own message. It has no dialog and uses
     * a 30 second timeout.
     */
    public void sendJSONBodyPOSTRequest(final String token, String URL, StringEntity objData, final int requestID) {

        if (!isNetworkAvailable()) {
            Toast.makeText(context, "Please check your internet connectivity", Toast.LENGTH_LONG).show();
        } else {
            AsyncHttpClient httpClient = new AsyncHttpClient();
            httpClient.addHeader(LinksAndKeys.HEADER_KEY, token);
            httpClient.setTimeout(30000);
            httpClient.post(context, URL, objData, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int status, Header[] header, byte[] responseBody) {
                    String responseString;
                    try {
                        responseString = new String(responseBody, "UTF-8");
                        // The decoded reply is also printed to standard output before it reaches
                        // the callback, on both the success and the failure path.
                        System.out.println(responseString);
                        myInterface.getResponse(status, responseString, "POST", requestID);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    String responseString = "";
                    try {
                        if (responseBody != null) {
                            responseString = new String(responseBody, "UTF-8");
                        }
                        System.out.println(responseString);
                        myInterface.getResponse(statusCode, responseString, "POST", requestID);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Multipart POST carrying the form fields plus one file under IMAGE_KEY. It follows the same
     * dialog, bearer and 60 second rules as sendPOSTRequest, and token must not be null.
     */
    public void sendParamsWithFilePOSTRequest(final String token, String progressMessage, String URL, HashMap<String, String> params, File file, final int requestCode) {

        if (isNetworkAvailable()) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(progressMessage);
            progressDialog.setCancelable(false);
            progressDialog.show();
            AsyncHttpClient client = new AsyncHttpClient();

            if (!token.equals("")) {
                client.addHeader(LinksAndKeys.HEADER_KEY, "bearer " + token);
            }

            RequestParams rParams = new RequestParams();

            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        rParams.put("" + entry.getKey(), "" + entry.getValue());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                // If the file cannot be opened, the exception is only printed, and the request is
                // still sent with the other fields but without the file.
                rParams.put(LinksAndKeys.IMAGE_KEY, file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            client.setTimeout(60000);
            client.post(URL, rParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] header, byte[] responseBody) {

                    String responseString;
                    try {
                        responseString = new String(responseBody, "UTF-8");
                        myInterface.getResponse(i, responseString, "POST", requestCode);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    progressDialog.dismiss();
                    String responseString = "";
                    try {
                        if (responseBody != null) {
                            responseString = new String(responseBody, "UTF-8");
                        }

                        myInterface.getResponse(statusCode, responseString, "POST", requestCode);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }


            });
        } else {
            Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }
    }

}
