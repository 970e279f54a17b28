/*
 * Turns the shared registration screen into a password-reset form by overriding the LoginDetails
 * view setters, so that only input 1 (as an email field), an explanatory header and one button are
 * shown. When that button is pressed, input 1 is checked through the overridden validate1 and
 * saved to preferences under the email key. A fetching fragment is then pushed, and
 * getRegistrationData, which reads the email back from preferences, supplies the request. Saving
 * must come before the request, because the map is built from stored values rather than from the
 * view.
 */
package com.zennevel.mydriveapp.mydriveclasses;

import android.app.Application;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.register.FetchingFragment;
import com.zennevel.mydriveapp.register.RegisterActivity;
import com.zennevel.mydriveapp.register.RegisterFragment;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.registration.RegistrationManager;

import java.util.HashMap;
import java.util.Map;

public class ForgottenPasswordDetails extends LoginDetails
{
    public ForgottenPasswordDetails(Application application)
    {
        super(application);
    }

    @Override
    public void setInput1(EditText ui)
    {
        /** email */
        ui.setVisibility(View.VISIBLE);
        ui.setHint(application.getString(R.string.registerHintEmail));
        // The email variation flag is combined with TYPE_CLASS_TEXT because a variation flag has
        // no effect without its class.
        ui.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        // The tag is the preference key that save() writes under, so the typed address lands where
        // getEmail() and the base class's email field read it.
        ui.setTag(LoginDetails.KEY_EMAIL);
        // Prefills the field with any address already stored, so the user does not retype the one
        // used at registration.
        if(!getEmail().equals(""))
        {
            ui.setText(getEmail());
        }
    }

    @Override
    public void setInput2(EditText ui)
    {
        ui.setVisibility(View.GONE);
    }

    @Override
    public void setInput3(EditText ui)
    {
        ui.setVisibility(View.GONE);
    }

    @Override
    public void setInput4(EditText ui)
    {
        ui.setVisibility(View.GONE);
    }

    @Override
    public void setHeaderTextView1(TextView ui)
    {
        // These fresh WRAP_CONTENT params replace the view's existing ones, so any RelativeLayout
        // rules set on this header elsewhere are dropped and only these margins apply.
        RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // getDimension returns pixels as a float, and the cast truncates them, so 12.7px becomes
        // 12.
        int leftRightMargin = (int)application.getResources().getDimension(R.dimen.register_text_side_margin);
        int topMargin = (int)application.getResources().getDimension(R.dimen.register_forgotten_password_margin);
        int bottomMargin = (int)application.getResources().getDimension(R.dimen.default_margin_bottom);
        linLayoutParam.setMargins(leftRightMargin, topMargin, leftRightMargin, bottomMargin);

        ui.setText(application.getString(R.string.forgotten_password_explain_text));
        ui.setLayoutParams(linLayoutParam);
    }

    @Override
    public void setHeaderTextView2(TextView ui)
    {
        ui.setVisibility(View.GONE);
    }

    @Override
    public void setCheckbox1(CheckBox ui)
    {
        ui.setVisibility(View.GONE);
    }

    @Override
    public void setCheckbox2(CheckBox ui)
    {
        ui.setVisibility(View.GONE);
    }

    @Override
    public void setCheckbox3(CheckBox ui)
    {
        ui.setVisibility(View.GONE);
    }

    @Override
    public void setCheckbox1_text(TextView ui)
    {
        ui.setVisibility(View.GONE);
    }

    @Override
    public void setCheckbox2_text(TextView ui)
    {
        ui.setVisibility(View.GONE);
    }

    @Override
    public void setCheckbox3_text(TextView ui)
    {
        ui.setVisibility(View.GONE);
    }

    @Override
    public void setButton1(Button ui)
    {
        ui.setVisibility(View.VISIBLE);
        // This is the only visible button, and its click reaches onButton1Click through
        // LoginDetails.onButtonClick.
        ui.setText(application.getString(R.string.reset_password_send_email_button_text));
    }

    @Override
    public void setButton2(Button ui)
    {
        ui.setVisibility(View.GONE);
    }

    @Override
    public void setButton3(Button ui)
    {
        ui.setVisibility(View.GONE);
    }

    @Override
    public void onButton1Click(com.zennevel.mydriveapp.register.RegisterFragment fragment)
    {
        // Only input 1 is checked, because every other input is GONE here. validateUI sends
        // register_input1 to the overridden validate1, which runs the email check.
        if (validateUI(fragment.input1))
        {
            // The address must reach preferences before getRegistrationData runs, since that
            // method reads getEmail() from storage, not from the field.
            save(fragment.input1);

            RegisterActivity activity = (RegisterActivity) fragment.getActivity();
            // Shows the waiting screen under the forgotten-password fragment tag before the
            // request starts.
            activity.addFragment(new FetchingFragment(), RegisterActivity.FRAGMENT_FORGOTTEN_PASSWORD);

            if(!"".equals(""))
            {
                TelematicsCore.forgottenPassword("reset/",
                        "",
                        "",
                        "",
                        getRegistrationData());
            }
            else// Go with the Telematics Server
            {
                RegistrationManager.registerApplication(getRegistrationData());
            }
        }
    }

    /**
     * Gets the registration Data.
     *
     * @return A map with the details.
     */
    @Override
    public Map<String, Object> getRegistrationData()
    {
        // Unlike the base class, this map holds only the email, with no name and no nested
        // registration_data entry.
        Map<String, Object> registration = new HashMap<>();
        registration.put(KEY_EMAIL, getEmail());

        return registration;
    }

    @Override
    public boolean validate1(EditText ui)
    {
        // Input 1 holds an email on this screen, so the base class's name check is swapped for
        // validateEmail. An empty field gets the empty-email message, and "a@b" gets the invalid
        // one.
        return checkError(ui, validateEmail(ui.getText().toString()));
    }
}
