/*
 * Wraps a WebView client that keeps every link inside the same WebView, hides a progress view once
 * a page finishes loading, and turns certificate errors into a yes-or-no dialog for the user. The
 * progress view is made visible in the constructor and hidden in onPageFinished, and nothing else
 * here shows it again. On an SSL error the page load waits on the SslErrorHandler until the user
 * answers the dialog.
 */
package com.milevel.camu.mycamuapp.util;

import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.milevel.camu.mycamuapp.R;

public class SSLTolerantWebViewClient extends WebViewClient {

    private Context context;
    private View progressBar;

    /**
     * The context must be able to host an AlertDialog, because onReceivedSslError builds its
     * dialog and reads its strings from it.
     */
    public SSLTolerantWebViewClient(Context context, View progressBar) {
        this.context = context;
        this.progressBar = progressBar;
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
    {
        final AlertDialog alertDialog = new AlertDialog.Builder(this.context).create();
        String message = this.context.getString(R.string.ssl_certificate_error);

        // Only four primary error codes get a specific sentence; any other code keeps the generic
        // text read from resources above.
        switch (error.getPrimaryError())
        {
            case SslError.SSL_UNTRUSTED:
                message = "The certificate authority is not trusted.";
                break;
            case SslError.SSL_EXPIRED:
                message = "The certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "The certificate Hostname mismatch.";
                break;
            case SslError.SSL_NOTYETVALID:
                message = "The certificate is not yet valid.";
                break;
        }

        // The question is appended to whichever sentence was chosen, so every message ends by
        // asking whether to continue.
        message += " " + this.context.getString(R.string.do_you_want_to_continue_anyway);

        alertDialog.setTitle("SSL Certificate Error");
        alertDialog.setMessage(message);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, this.context.getString(R.string.ssl_prompt_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.context.getString(R.string.ssl_prompt_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });

        // Back press or a touch outside the dialog cancels it without a button click; this
        // listener makes that case also call cancel on the handler, so the load is resolved either
        // way.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.cancel();
            }
        });

        alertDialog.show();

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Returning true after loading the URL here keeps navigation in this WebView instead of
        // handing the link to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
    }

}
