package com.milevel.camu.mycamuapp.core;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.Constants;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

import java.io.IOException;

/**
 * Server calls shared by several screens. Obtained through MyCamuApplication.getMyCamuService().
 */
public class MyCamuService {

    /**
     * Callbacks of startNewHTTPPostTask, all on the main thread: onPreExecute before the request,
     * then onSuccess with the reply body on HTTP 200, or onFailure with the reply body or the
     * error message (never null).
     */
    public interface HTTPTaskListener {
        void onPreExecute();

        void onSuccess(String response);

        void onFailure(String error);
    }

    /**
     * Posts jsonBody to url in the background. With showProgress the given bar is shown while the
     * request runs and hidden afterwards; a null bar is ignored.
     */
    public void startNewHTTPPostTask(String url, String jsonBody, ProgressBar progressBar, boolean showProgress, HTTPTaskListener listener) {
        new HTTPPostTask(url, jsonBody, progressBar, showProgress, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Creates an online payment order for the bills in the request (InitializePayRequest JSON).
     * Returns the reply body, or null when the server does not answer 200.
     */
    public String createNewBillOrder(String requestJson) throws IOException {
        return postForBody(new Constants().getPOST_INITIALIZE_PAYMENT(), requestJson);
    }

    /**
     * Hands the payment gateway's result (payment id, order id, signature, or the error) to the
     * server. Returns the reply body, or null when the server does not answer 200.
     */
    public String saveOnlinePaymentResponseData(String responseJson) throws IOException {
        return postForBody(new Constants().getPOST_ON_PAYMENT_RESPONSE(), responseJson);
    }

    /**
     * Blocking post; call it off the main thread. A connection failure comes out as the
     * IOException the HttpRequestException wraps.
     */
    private String postForBody(String url, String json) throws IOException {
        try {
            HttpRequest request = HttpRequest.post(url)
                    .header("token", "YOUR_API_TOKEN")
                    .contentType("application/json")
                    .send(json);
            if (request.ok()) {
                return request.body();
            }
            return null;
        } catch (HttpRequest.HttpRequestException e) {
            throw e.getCause();
        }
    }

    private static class HTTPPostTask extends AsyncTask<String, Integer, Boolean> {
        private final String url;
        private final String jsonBody;
        private final ProgressBar progressBar;
        private final boolean showProgress;
        private final HTTPTaskListener listener;
        private String result;

        HTTPPostTask(String url, String jsonBody, ProgressBar progressBar, boolean showProgress, HTTPTaskListener listener) {
            this.url = url;
            this.jsonBody = jsonBody;
            this.progressBar = progressBar;
            this.showProgress = showProgress;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showProgress && progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (listener != null) {
                listener.onPreExecute();
            }
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            if (!NetworkUtil.isInternetAvailable()) {
                result = "No network";
                return false;
            }
            try {
                HttpRequest request = HttpRequest.post(url)
                        .header("token", "YOUR_API_TOKEN")
                        .contentType("application/json")
                        .send(jsonBody == null ? "" : jsonBody);
                boolean ok = request.ok();
                result = request.body();
                if (result == null) {
                    result = "";
                }
                if (!ok && result.length() == 0) {
                    result = "HTTP " + request.code();
                }
                return ok;
            } catch (HttpRequest.HttpRequestException e) {
                e.printStackTrace();
                result = String.valueOf(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                result = String.valueOf(e.getMessage());
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (showProgress && progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (listener == null) {
                return;
            }
            if (success) {
                listener.onSuccess(result);
            } else {
                listener.onFailure(result);
            }
        }
    }
}
