/*
 * Registration screen for a student or parent account. onCreateView wires the role radio buttons
 * to the UserType string and validates the form on the register button. A valid form starts one
 * RegisterUserTask, which posts the fields as JSON and parses the reply with Gson.
 * RegistrationDone then maps the returned state to a success dialog or a snackbar error. The task
 * field doubles as a busy flag: it is set when a request starts and cleared when it finishes or is
 * cancelled. The host activity must implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.milevel.camu.mycamuapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.github.kevinsawicki.http.HttpRequest;
import com.milevel.camu.mycamuapp.events.RegistrationSuccessEvent;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class RegisterFragment extends Fragment {
    private static final String TAG = RegisterFragment.class.getSimpleName();

    /**
     * Provides the registration endpoint URL read in RegisterUserTask.
     */
    Constants constants = new Constants();

    private OnFragmentInteractionListener mListener;

    /**
     * Non-null while a request is running. The register click starts a new task only when this is
     * null, so repeated taps during a request send nothing more.
     */
    private RegisterUserTask mRegisterUserTask;

    private RadioButton radioStudentBtn;
    private RadioButton radioParentBtn;
    ActionProcessButton btnRegister;
    /**
     * Starts as "parent" and is replaced by whichever role button was last clicked. It is sent as
     * the Type field.
     */
    String UserType = "parent";
    /**
     * Snackbars are anchored to this container.
     */
    private LinearLayout rootLayout;

    public RegisterFragment() {
    }

    /**
     * Both parameters are ignored, and the fragment is returned with no arguments.
     */
    public static RegisterFragment newInstance(String param1, String param2) {
        RegisterFragment fragment = new RegisterFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registerfragment, container, false);
        rootLayout = view.findViewById(R.id.registerfragmentContainer);

        btnRegister = view.findViewById(R.id.btnRegister);

        radioStudentBtn = view.findViewById(R.id.radioStudent);
        radioStudentBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                UserType = "student";
            }
        });
        //Parent
        radioParentBtn = view.findViewById(R.id.radioParent);
        radioParentBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                UserType = "parent";
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the button to its normal state before validation, clearing any earlier
                // error or success mark.
                btnRegister.setProgress(0);

                // The PIN check runs only when the layout has a txtStudentPin field. The checks
                // run in a fixed order and stop at the first failure, so only one message shows at
                // a time.
                if (view.findViewById(R.id.txtStudentPin) != null){
                    if (((TextView) view.findViewById(R.id.txtStudentPin)).getText().toString().length() <= 0) {
                        showSnackMessage(R.string.message_student_pin_mandatory, R.string.reg_ok);
                        return;
                    }
                }
                if (((TextView) view.findViewById(R.id.txtYourname)).getText().toString().length() <= 0) {
                    showSnackMessage(R.string.message_name_mandatory, R.string.reg_ok);
                    return;
                }
                if (!isValidEmail(((TextView) view.findViewById(R.id.regEmail)).getText())) {
                    showSnackMessage(R.string.message_email_invalid, R.string.reg_ok);
                    return;
                }
                // An empty password gets the "mandatory" message and a short one the length
                // message. For example, "abc" has length 3 and fails the < 6 test.
                if (((TextView) view.findViewById(R.id.txtPassword)).getText().toString().length() <= 0) {
                    showSnackMessage(R.string.message_password_mandatory, R.string.reg_ok);
                    return;
                }else if(((TextView) view.findViewById(R.id.txtPassword)).getText().toString().length() < 6){
                    showSnackMessage(R.string.message_password_must_be_six_char, R.string.reg_ok);
                    return;
                }
                if (!((TextView) view.findViewById(R.id.txtPassword)).getText().toString().equals(((TextView) view.findViewById(R.id.txtConfirmPassword)).getText().toString())) {
                    showSnackMessage(R.string.message_password_no_match, R.string.reg_ok);
                    return;
                }
                if (!((CheckBox) view.findViewById(R.id.switchAccept)).isChecked()) {
                    showSnackMessage(R.string.message_accept_terms, R.string.reg_ok);
                    return;
                }

                //Pass validation.
                if (!(radioStudentBtn.isChecked() || radioParentBtn.isChecked())) {
                    showSnackMessage(R.string.message_register_as_student_or_parent, R.string.reg_ok);
                    return;
                }

                //Progress button
                btnRegister.setProgress(1);
                RegisterUser newUser = new RegisterUser();
                newUser.setCamuPin(((TextView) view.findViewById(R.id.txtStudentPin)).getText().toString());
                newUser.setEmail(((TextView) view.findViewById(R.id.regEmail)).getText().toString());
                newUser.setPwd(((TextView) view.findViewById(R.id.txtPassword)).getText().toString());
                newUser.setName(((TextView) view.findViewById(R.id.txtYourname)).getText().toString());
                newUser.setType(UserType);

                if (mRegisterUserTask == null){
                    mRegisterUserTask = new RegisterUserTask();
                    mRegisterUserTask.execute(new RegisterUser[] { newUser });
                }
            }
        });

        return view;
    }

    private boolean isValidEmail(CharSequence target) {
        // Rejects null or empty input first, then requires a full match of the platform email
        // pattern. "a@b" passes the emptiness test but fails the pattern.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Forwards the uri to the host activity, but only while the fragment is attached and mListener
     * is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast enforces the host contract. A host without the interface fails here with a
            // message naming it, instead of failing later in onButtonPressed.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no callback reaches an activity the fragment no longer belongs to.
        mListener = null;
    }

    /**
     * Gives the same role mapping as the radio click listeners, but changes UserType only when the
     * clicked button is now checked.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {
            case R.id.radioParent:
                if (checked)
                    UserType = "parent";
                break;
            case R.id.radioStudent:
                if (checked)
                    UserType = "student";
                break;
        }
    }

    /**
     * Turns the server's state string into UI feedback. "1" means success. "2", "3" and "4" map to
     * specific PIN errors. Any other state is shown as "email already registered". A null output,
     * or one missing data or state, gives the generic cannot-register message.
     */
    private void RegistrationDone(RegisterUserOutput registerUserOutput) {
        String errorMsg = null;
        if (registerUserOutput != null && registerUserOutput.getData() != null && registerUserOutput.getData().getState() != null) {
            MyCamuApplication myMilevel = MyCamuApplication.getInstance();
            String errorCode = registerUserOutput.getData().getState();
            switch (errorCode) {
                case "1":
                    // If the fragment is no longer added, the dialog is skipped. errorMsg stays
                    // null, so nothing is shown at all.
                    if (!isAdded()) {
                        break;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setPositiveButton(R.string.reg_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The success event is posted only when the user confirms the dialog,
                            // not when the reply arrives.
                            EventBus.getDefault().post(new RegistrationSuccessEvent());
                        }
                    });

                    // Progress 100 marks the button as complete. The error paths below set -1 for
                    // its error state.
                    btnRegister.setProgress(100);
                    builder.setMessage(R.string.message_registraion_success);
                    builder.setTitle(R.string.reg_congrats);

                    AlertDialog dialog = builder.create();
                    dialog.show();
                    errorMsg = null;
                    break;
                case "2":
                    errorMsg = myMilevel.getString(R.string.no_student_is_found_for_the_given_pin);
                    break;
                case "3":
                    errorMsg = myMilevel.getString(R.string.camupin_already_has_student);
                    break;
                case "4":
                    errorMsg = myMilevel.getString(R.string.camu_pin_already_has_2_parents);
                    break;
                default:
                    errorMsg = myMilevel.getString(R.string.email_is_already_registered);
                    break;
            }
            // Reached for states "2" and above or any other value. The success case leaves
            // errorMsg null and skips this.
            if (errorMsg != null) {
                btnRegister.setProgress(-1);
                showSnackMessage(errorMsg, R.string.reg_ok);
            }
        } else {
            btnRegister.setProgress(-1);
            showSnackMessage(R.string.message_cant_register, R.string.reg_ok);
        }
    }

    /**
     * Shows a long snackbar from a string resource, only while the fragment is added. The empty
     * action handler means tapping the action just dismisses the bar.
     */
    void  showSnackMessage(int message, int actionMessage){
        if (isAdded()) {
            Snackbar snackbar = Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG)
                    .setAction(actionMessage, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Responses
                        }
                    });
            snackbar.show();
        }
    }

    /**
     * The same as the resource-id overload, for messages already resolved to text, such as the
     * error strings from RegistrationDone.
     */
    void  showSnackMessage(String message, int actionMessage){
        if (isAdded()) {
            Snackbar snackbar = Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG)
                    .setAction(actionMessage, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Responses
                        }
                    });
            snackbar.show();
        }
    }

    /**
     * Sends the first RegisterUser to the registration URL and returns the parsed output.
     * onPostExecute and the cancel callbacks clear mRegisterUserTask so the next click can start a
     * new request.
     */
    class RegisterUserTask extends AsyncTask<RegisterUser, Integer, RegisterUserOutput> {
        @Override
        protected RegisterUserOutput doInBackground(RegisterUser... registerUsers) {
            // Starts as an empty wrapper. If the request is not ok or throws, getOutput() stays
            // null and RegistrationDone shows the generic failure.
            RegisterUserWrapper wrapper = new RegisterUserWrapper();
            try {
                String url = constants.getPOST_REGISTRATION_URL();
                // Values are quoted and escaped as JSON strings
                String jsonData = String.format("{\"%s\":%s,\"%s\":%s,\"%s\":%s,\"%s\":%s,\"%s\":%s}",
                        "CamuPin", JSONObject.quote(registerUsers[0].getCamuPin()),
                        "Email", JSONObject.quote(registerUsers[0].getEmail()),
                        "Name", JSONObject.quote(registerUsers[0].getName()),
                        "Type", JSONObject.quote(registerUsers[0].getType()),
                        "pwd", JSONObject.quote(registerUsers[0].getPwd()));
                // The body is sent as JSON with a token header. Only a response that ok() accepts
                // is parsed. Other statuses keep the empty wrapper.
                HttpRequest request = HttpRequest.post(url)
                        .contentType("application/json")
                        .header("token", "YOUR_API_TOKEN");
                // the post command
                request.send(jsonData);

                if (request.ok()){
                    Gson gson = new GsonBuilder().create();
                    wrapper = gson.fromJson(request.body(), RegisterUserWrapper.class);
                }
            } catch (HttpRequest.HttpRequestException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            // Gson can return null for an empty body, which is why the wrapper is null-checked
            // here.
            return wrapper != null ? wrapper.getOutput() : null;
        }

        @Override
        protected void onPostExecute(RegisterUserOutput output) {
            // The busy flag is cleared before handling the result, so a retry is possible right
            // after an error message.
            mRegisterUserTask = null;
            RegistrationDone(output);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mRegisterUserTask = null;
        }

        @Override
        protected void onCancelled(RegisterUserOutput output) {
            super.onCancelled(output);
            mRegisterUserTask = null;
        }
    }

    /**
     * These nested classes mirror the JSON reply, output.data.state, which Gson fills by field
     * name. RegisterUser holds the submitted form values.
     */
    class RegisterUserWrapper{
        RegisterUserOutput output;

        public RegisterUserOutput getOutput() {
            return output;
        }

        public void setOutput(RegisterUserOutput output) {
            this.output = output;
        }
    }
    class RegisterUserOutput{
        RegisterOutputData data;

        public RegisterOutputData getData() {
            return data;
        }
    }
    class RegisterOutputData{
        String state;

        public String getState() {
            return state;
        }
    }
    class RegisterUser{
        String CamuPin;
        String Email;
        String Name;
        String Type;
        String pwd;

        public String getCamuPin() {
            return CamuPin;
        }

        public void setCamuPin(String camuPin) {
            CamuPin = camuPin;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String email) {
            Email = email;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }
    }

    /**
     * Has to be implemented by the hosting activity. onAttach enforces it, and onButtonPressed
     * calls it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
