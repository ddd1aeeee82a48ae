/*
 * Sends a password reset request for the email typed on this screen and reports the outcome in a
 * toast. The button handler checks only that the field is non-empty, then starts ResetPassword.
 * That task posts the JSON body built by ForgotPwdPostQuery off the main thread, parses the reply
 * into the nested wrapper classes and maps the outcome to one of four toast messages.
 */
package com.milevel.camu.mycamuapp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camu.mycamuapp.core.User;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.util.NetworkUtil;

public class ForgotPasswordActivity extends AppCompatActivity {

    EditText editText;
    Toast toast;
    View view;
    RelativeLayout mRootLayout;
    Constants constants = new Constants();
    private static final String TAG = ForgotPasswordActivity.class.getSimpleName();
    LinearLayout rootLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        Button pwdRstBtn = (Button)findViewById(R.id.pwdRstBtn);

        pwdRstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is looked up again on every tap and kept in editText, which
                // ForgotPwdRequest later reads.
                editText= findViewById(R.id.usrMail);
                // Only emptiness is checked here; whether the address is known is decided by the
                // server's reply.
                if(editText.getText().toString().length() > 0){
                    makePwdChangeRequest();
                }
                else
                {
                    toast = Toast.makeText(getApplicationContext(), R.string.message_email_invalid, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
    }

    public void makePwdChangeRequest() {
        new ResetPassword().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Gson target for {"output":{"data":{"OutputDetails":{...}}}}; the task only checks that data
     * is present, not the user inside it.
     */
    class ForgotWrapper {
        ForgotPwdOutput output;

        public ForgotPwdOutput getOutput() {
            return output;
        }
    }

    class ForgotPwdOutput {
        OutputDetails data;

        public OutputDetails getData() {
            return data;
        }

        public void setData(OutputDetails data) {
            this.data = data;
        }
    }

    class OutputDetails {
        User OutputDetails;

        public User OutputDtls() {
            return OutputDetails;
        }
    }
    public String ForgotPwdPostQuery() {
        ForgotPwdRequest request = new ForgotPwdRequest();

        Gson gson = new Gson();
        return  gson.toJson(request,ForgotPwdRequest.class);
    }
    /**
     * The initializer reads editText when the request is constructed, so a button tap must have
     * assigned it first; Gson writes the field as {"Email":"..."}.
     */
    public class ForgotPwdRequest{

        String Email = editText.getText().toString();
    }

    class ResetPassword extends AsyncTask<String, Integer, Integer> {
        /**
         * onPostExecute first checks the result code for no internet, a server error or an
         * exception; when the server answered, val decides between success and the invalid email message.
         */
        int val =0;


        //Send the password reset request to the server
        @Override
        protected Integer doInBackground(String... params) {


            //Check if Internet is available
            if (NetworkUtil.isInternetAvailable()) {
                try {
                    String userPostQuery = ForgotPwdPostQuery();

                    HttpRequest request = HttpRequest.post(constants.getPOST_CHANGE_PWD_URL())
                            .header("token", "YOUR_API_TOKEN")
                            .contentType("application/json").send(userPostQuery);

                    if (request.ok()) {
                        Gson gson = new GsonBuilder().create();
                        String strLoginResponse = request.body();
                        ForgotWrapper forgotPwdWrapper = gson
                                .fromJson(strLoginResponse, ForgotWrapper.class);



                        if(      (forgotPwdWrapper != null)
                                && (forgotPwdWrapper.getOutput() != null)
                                && (forgotPwdWrapper.getOutput().getData() != null)){
                            val =1;
                        } else {
                            val = 0; //Reset failed
                        }
                        // 100 means only that the server answered OK; val then separates success
                        // from a reply without data.
                        return 100 ;
                    } else {
                        return -1; // Server error
                    }
                } catch (HttpRequest.HttpRequestException ex) {
                    ex.printStackTrace();
                    // Like -1, this code makes onPostExecute show the generic error toast; only -2
                    // gets its own network message.
                    return -3;
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            } else {
                return -2; //No internet
            }
            // Reached only after a caught RuntimeException, such as a malformed reply, and shown
            // as a generic error.
            return -1;
        }

        //Tell the user whether the reset succeeded
        @Override
        protected void onPostExecute(Integer result) {

            // For example, -2 shows no_network, while -1 or -3 show the generic error.
            if (result != 100) {
                toast = Toast.makeText(getApplicationContext(), result == -2 ? R.string.no_network : R.string.err_oops_something_went_wrong, Toast.LENGTH_LONG);
                toast.show();
            }
            else if(val == 1)
            {
                toast = Toast.makeText(getApplicationContext(), R.string.reset_success, Toast.LENGTH_LONG);
                toast.show();

            }
            else {
                // An OK reply with a missing output or data part is reported as an invalid email.
                toast = Toast.makeText(getApplicationContext(), R.string.message_email_invalid, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

}
