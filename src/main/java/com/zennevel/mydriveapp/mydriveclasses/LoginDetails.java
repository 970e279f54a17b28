/*
 * Sets up the shared registration screen and holds the details the user enters there. setView maps
 * each view id to an overridable setter that sets visibility, hints, input types and tags, which
 * lets subclasses reshape the same layout. Button and checkbox-text clicks are routed by id to
 * handlers that validate the visible fields, write them to preferences under each field's tag, and
 * then start registration or open a terms page. Validators return null for a pass or a localized
 * message, and checkError shows that message on the field. Getters read the stored values back to
 * build the registration map.
 */
package com.zennevel.mydriveapp.mydriveclasses;

import android.app.Application;
import android.content.Intent;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.register.FetchingFragment;
import com.zennevel.mydriveapp.register.RegisterActivity;
import com.zennevel.mydriveapp.register.RegisterFragment;
import com.zennevel.mydriveapp.utils.DialogHelper;
import com.zennevel.mydriveapp.utils.PreferencesHelper;
import com.zennevel.sdk.TelematicsCore;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is responsible for storing and maintaining the details entered in the Registration
 * screen.
 */
public abstract class LoginDetails
{
    /**
     * Key values used for storing data and read data
     */
    protected static final String KEY_NAME             = "name";
    /**
     * Each key is also the tag that setInput* puts on a field, so save() stores the text under it
     * and the matching getter reads it back. KEY_NAME and KEY_EMAIL also name entries in the
     * registration map.
     */
    protected static final String KEY_EMAIL            = "email";
    protected static final String KEY_BIRTH_YEAR       = "birth_year";
    protected static final String KEY_CLIENT_ID        = "client_id";
    protected static final String KEY_PIN_CODE         = "pin_code";
    protected static final String KEY_ACCEPT_MARKETING = "accept_marketing";
    protected static final String KEY_ACCESS_CODE      = "accessCode";
    protected static final String KEY_PHONE_NUMBER     = "phone";
    protected static final String KEY_PASSWORD         = "password";

    /** Keys used in the extra registration data */
    protected static final String EXTRA_DATA_ACCESS_CODE  = "activation_code";
    /**
     * These name entries of the nested map built by getExtraData, not preference keys. The access
     * code is stored as accessCode but sent as activation_code.
     */
    protected static final String EXTRA_DATA_PHONE_NUMBER = "mobile_number";

    /**
     * Validation pattern for emails
     */
    private static final Pattern PATTERN_EMAIL = Pattern.compile(
            "[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*@" +
                    "(?:[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?");

    /**
     * Supplies string and resource lookups and serves as the Context for every preference read and
     * write.
     */
    protected Application application;

    public LoginDetails(Application application)
    {
        this.application = application;
    }

    /**
     * Sets up a view of the registration screen based on its id.
     * @param ui view to set.
     */
    public void setView(View ui)
    {
        // Every view passed in must be one of the listed registration ids, and its type must match
        // the cast in its case, or a ClassCastException follows.
        switch(ui.getId())
        {
            case R.id.register_text1: setHeaderTextView1((TextView) ui);break;
            case R.id.register_text2: setHeaderTextView2((TextView) ui);break;

            case R.id.register_input1: setInput1((EditText) ui);break;
            case R.id.register_input2: setInput2((EditText) ui);break;
            case R.id.register_input3: setInput3((EditText) ui);break;
            case R.id.register_input4: setInput4((EditText) ui);break;

            case R.id.register_checkbox_1: setCheckbox1((CheckBox) ui);break;
            case R.id.register_checkbox_1_text: setCheckbox1_text((TextView)ui);break;
            case R.id.register_checkbox_2: setCheckbox2((CheckBox) ui);break;
            case R.id.register_checkbox_2_text: setCheckbox2_text((TextView)ui);break;
            case R.id.register_checkbox_3: setCheckbox3((CheckBox) ui);break;
            case R.id.register_checkbox_3_text: setCheckbox3_text((TextView)ui);break;

            case R.id.register_button1: setButton1((Button) ui); break;
            case R.id.register_button2: setButton2((Button) ui); break;
            case R.id.register_button3: setButton3((Button) ui); break;

            // An unknown id fails at once, rather than leaving a view unconfigured.
            default: throw new IllegalArgumentException("INVALID INPUT");
        }
    }

    /**
     * Responsible for calling the correct onButton click based on a button pressed by the user.
     *
     * @param button   The button which was pressed by the user.
     * @param fragment The fragment in which the button was pressed in.
     */
    public void onButtonClick(Button button, RegisterFragment fragment)
    {
        // Ids other than the three buttons fall through with no action.
        switch(button.getId())
        {
            case R.id.register_button1: onButton1Click(fragment); break;
            case R.id.register_button2: onButton2Click(fragment); break;
            case R.id.register_button3: onButton3Click(fragment); break;
        }
    }

    /**
     * Responsible for calling the correct onCheckBoxClick based on the checkbox text selected by
     * the user.
     *
     * @param checkBoxText The checkbox text selected by the user.
     * @param fragment     The fragment in which the checkbox text was selected in.
     */
    public void onCheckBoxTextClick(TextView checkBoxText, RegisterFragment fragment)
    {
        // As with buttons, an unlisted id does nothing.
        switch(checkBoxText.getId())
        {
            case R.id.register_checkbox_1_text: onCheckBox1_text_Click(fragment); break;
            case R.id.register_checkbox_2_text: onCheckBox2_text_Click(fragment); break;
            case R.id.register_checkbox_3_text: onCheckBox3_text_Click(fragment); break;
        }
    }

    /**
     * When the registration_has_username resource is false, the field is hidden. validateUI then
     * treats it as valid and save() skips it.
     */
    public void setInput1(EditText ui)
    {
        /** username */
        if(!application.getResources().getBoolean(R.bool.registration_has_username))
        {
            ui.setVisibility(View.GONE);
        }
        else
        {
            ui.setHint(application.getString(R.string.registerHintName));
            ui.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PERSON_NAME |
                            InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            ui.setTag(LoginDetails.KEY_NAME);
            // Restores a name stored earlier, for example by the saves in onCheckBox1_text_Click
            // before the terms page opens.
            if(!getName().equals(""))
            {
                ui.setText(getName());
            }
        }
    }

    public void setInput2(EditText ui)
    {
        /** email */
        ui.setHint(application.getString(R.string.registerHintEmail));
        ui.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        ui.setTag(LoginDetails.KEY_EMAIL);
        if(!getEmail().equals(""))
        {
            ui.setText(getEmail());
        }
    }

    public void setInput3(EditText ui)
    {
        /** access code */
        ui.setHint(application.getString(R.string.registerHintAccessCode));
        ui.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The filter stops typing after 6 characters. validateAccessCode only rejects empty input,
        // so any 1 to 6 characters pass.
        ui.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        ui.setTag(LoginDetails.KEY_ACCESS_CODE);
        if(!getAccessCode().equals(""))
        {
            ui.setText(getAccessCode());
        }
    }

    /**
     * Hidden by default. If a subclass shows it, validate4 applies the access-code check.
     */
    public void setInput4(EditText ui)
    {
        ui.setVisibility(View.GONE);
    }

    public void setHeaderTextView1(TextView ui)
    {
        /** Detailed Text view for user instructions */
        ui.setVisibility(View.VISIBLE);
        // Passing a resource id makes the TextView resolve the string itself.
        ui.setText(R.string.yourDetails);
    }

    public void setHeaderTextView2(TextView ui)
    {
        /** Hidden as a default. */
        ui.setVisibility(View.GONE);
    }

    /**
     * Enables checkbox 1
     */
    public void setCheckbox1(CheckBox ui)
    {
        ui.setVisibility(View.VISIBLE);
    }

    /**
     * Hidden as a default. Subclasses may show it.
     */
    public void setCheckbox2(CheckBox ui)
    {
        ui.setVisibility(View.GONE);
    }

    /**
     * Hidden as a default. Subclasses may show it.
     */
    public void setCheckbox3(CheckBox ui)
    {
        ui.setVisibility(View.GONE);
    }

    /**
     * Enables the T&C for all apps as default. Flavours should modify this if it is to be toggled
     * off. This text is tied to the checkbox 1.
     */
    public void setCheckbox1_text(TextView ui)
    {
        ui.setVisibility(View.VISIBLE);
        // fromHtml turns the markup in this string resource into styled text, such as an
        // underlined link phrase.
        ui.setText(Html.fromHtml(application.getString(R.string.terms_and_conditions_with_data)));
    }

    public void setCheckbox2_text(TextView ui)
    {
        ui.setVisibility(View.GONE);
    }

    public void setCheckbox3_text(TextView ui)
    {
        ui.setVisibility(View.GONE);
    }

    public void setButton1(Button ui)
    {
        ui.setVisibility(View.VISIBLE);
    }

    public void setButton2(Button ui)
    {
        ui.setVisibility(View.GONE);
    }

    public void setButton3(Button ui)
    {
        ui.setVisibility(View.GONE);
    }

    /**
     * Reads the live checkbox state straight from the fragment's field, not from preferences.
     */
    public boolean isCheckBox1_Checked(RegisterFragment fragment)
    {
        return fragment.checkbox1.isChecked();
    }

    public boolean isCheckBox2_Checked(RegisterFragment fragment)
    {
        return fragment.checkbox2.isChecked();
    }

    public boolean isCheckBox3_Checked(RegisterFragment fragment)
    {
        return fragment.checkbox3.isChecked();
    }

    /**
     * Inverts the box's current state, so checked becomes unchecked and the reverse.
     */
    public void onCheckBox1_checkChanged(CheckBox ui)
    {
        if(ui.isChecked())
        {
            ui.setChecked(false);
        }
        else
        {
            ui.setChecked(true);
        }
    }

    public void onCheckBox2_checkChanged(CheckBox ui)
    {
        if(ui.isChecked())
        {
            ui.setChecked(false);
        }
        else
        {
            ui.setChecked(true);
        }
    }

    public void onCheckBox3_checkChanged(CheckBox ui)
    {
        if(ui.isChecked())
        {
            ui.setChecked(false);
        }
        else
        {
            ui.setChecked(true);
        }
    }

    /**
     * Input is kept before leaving the screen so the setInput* prefills can restore it on return.
     * The terms URL is written under webLinkAddress before the activity from the app's UI factory
     * starts.
     */
    public void onCheckBox1_text_Click(RegisterFragment fragment)
    {
        // Save the entered details first, except for registration type 4
        if(fragment.getApp().getResources().getInteger(R.integer.registration_type) != 4)
        {
            // save() writes only visible fields, so hidden inputs leave their stored values
            // unchanged.
            fragment.getApp().getLoginDetails().save(fragment.input1);
            fragment.getApp().getLoginDetails().save(fragment.input2);
            fragment.getApp().getLoginDetails().save(fragment.input3);
            fragment.getApp().getLoginDetails().save(fragment.input4);
        }

        PreferencesHelper.setString(fragment.getActivity().
                        getApplicationContext(),
                "webLinkAddress",
                fragment.getString(R.string.terms_url));

        Intent intent = new Intent(fragment.getActivity(),
                fragment.getApp()
                        .getUIFactory()
                        .getTermsViewActivityClass());
        fragment.startActivity(intent);
    }

    /**
     * Same flow as onCheckBox1_text_Click, but the data-terms URL is stored instead.
     */
    public void onCheckBox2_text_Click(RegisterFragment fragment)
    {
        // Save the entered details first, except for registration type 4
        if(fragment.getApp().getResources().getInteger(R.integer.registration_type) != 4)
        {
            fragment.getApp().getLoginDetails().save(fragment.input1);
            fragment.getApp().getLoginDetails().save(fragment.input2);
            fragment.getApp().getLoginDetails().save(fragment.input3);
            fragment.getApp().getLoginDetails().save(fragment.input4);
        }

        PreferencesHelper.setString(fragment.getActivity().
                        getApplicationContext(),
                "webLinkAddress",
                fragment.getString(R.string.data_terms_url));

        Intent intent = new Intent(fragment.getActivity(),
                fragment.getApp()
                        .getUIFactory()
                        .getTermsViewActivityClass());
        fragment.startActivity(intent);
    }

    public void onCheckBox3_text_Click(RegisterFragment fragment)
    {
        // Does nothing but gives the flavours a place to start from!
    }

    public void onButton1Click(RegisterFragment fragment)
    {
        // The && chain stops at the first invalid field, so only that field gets a new error
        // message in this pass.
        if(validateUI(fragment.input1) &&
                fragment.getApp().getLoginDetails().validateUI(fragment.input2) &&
                fragment.getApp().getLoginDetails().validateUI(fragment.input3) &&
                fragment.getApp().getLoginDetails().validateUI(fragment.input4))
        {
            // Terms are checked only after every visible field passes. When they fail, nothing is
            // saved and no request starts.
            if (checkTermsAndConditionsAccepted(fragment))
            {
                // Values must be saved first, because getRegistrationData builds its map from
                // preferences rather than from the views.
                fragment.getApp().getLoginDetails().save(fragment.input1);
                fragment.getApp().getLoginDetails().save(fragment.input2);
                fragment.getApp().getLoginDetails().save(fragment.input3);
                fragment.getApp().getLoginDetails().save(fragment.input4);

                RegisterActivity activity = (RegisterActivity) fragment.getActivity();
                activity.addFragment(new FetchingFragment(), RegisterActivity.FRAGMENT_LOGIN);

                // The map sent holds the name, the email and the nested extra data, as read back
                // from preferences.
                TelematicsCore.registerApplication(getRegistrationData());

            }
            else
            {
                // Shows an information dialog and leaves the form as it was, so the user can tick
                // the boxes and press again.
                DialogHelper.createCustomOkDialog(fragment.getActivity(),
                        R.layout.dialog_information,
                        fragment.getString(R.string.terms_dialog_title),
                        fragment.getString(R.string.terms_dialog_message));
            }
        }

    }

    public void onButton2Click(RegisterFragment fragment)
    {
        // Does nothing but gives the flavours a place to start from!
    }

    public void onButton3Click(RegisterFragment fragment)
    {
        // Does nothing but gives the flavours a place to start from!
    }

    public void onCheckbox2Click(RegisterFragment fragment)
    {
        // Does nothing but gives the flavours a place to start from!
    }

    public void onCheckbox3Click(RegisterFragment fragment)
    {
        // Does nothing but gives the flavours a place to start from!
    }

    /**
     * Hidden fields, whether INVISIBLE or GONE, always pass. A visible field is checked by id, and
     * a visible field with an unlisted id throws.
     */
    public boolean validateUI(EditText textUI)
    {
        switch(textUI.getVisibility())
        {
            case View.VISIBLE:
                switch(textUI.getId())
                {
                    case R.id.register_input1: return validate1(textUI);
                    case R.id.register_input2: return validate2(textUI);
                    case R.id.register_input3: return validate3(textUI);
                    case R.id.register_input4: return validate4(textUI);
                    default:
                        throw new IllegalArgumentException("INVALID VALIDATION");
                }
            case View.INVISIBLE:
            case View.GONE:
                return true;
            default: return true;
        }
    }

    /**
     * Each validateN turns its validator's message into a field error and a boolean through
     * checkError. validate4 reuses the access-code check.
     */
    public boolean validate1(EditText textUI) { return checkError(textUI, validateName(textUI.getText().toString())); }

    public boolean validate2(EditText textUI) { return checkError(textUI, validateEmail(textUI.getText().toString())); }

    public boolean validate3(EditText textUI) { return checkError(textUI, validateAccessCode(textUI.getText().toString())); }

    public boolean validate4(EditText textUI) { return checkError(textUI, validateAccessCode(textUI.getText().toString())); }

    /**
     * Like the other validate* String methods, this returns null for a pass or a localized
     * message. The argument must be non-null, since isEmpty() is called on it.
     */
    public String validateName(String name)
    {
        String error = null;
        if (name.isEmpty())
        {
            error = application.getString(R.string.registerErrorEmptyName);
        }

        return error;
    }

    public String validateClientId(String clientId)
    {
        String error = null;
        if (clientId.isEmpty())
        {
            error = application.getString(R.string.registerErrorEmptyClientId);
        }

        return error;
    }

    public String validatePin(String pin)
    {
        String error = null;
        if (pin.isEmpty())
        {
            error = application.getString(R.string.registerErrorEmptyPin);
        }

        return error;
    }

    public String validateEmail(String email)
    {
        String error = null;
        if (email.isEmpty())
        {
            error = application.getString(R.string.registerErrorEmptyEmail);
        }
        else
        {
            Matcher m = PATTERN_EMAIL.matcher(email);
            if (!m.matches())
            {
                error = application.getString(R.string.registerErrorInvalidEmail);
            }
        }

        return error;
    }

    public String validateAccessCode(String accessCode)
    {
        String error = null;
        if (accessCode.isEmpty())
        {
            error = application.getString(R.string.registerErrorEmptyActivationCode);
        }

        return error;
    }

    /**
     * Empty input and any non-digit both produce the same empty-phone message.
     */
    public String validatePhoneNumber(String phoneNumber)
    {
        return validateNumber(phoneNumber, application.getString(R.string.registerErrorEmptyPhone));
    }

    public String validatePassword(String password)
    {
        String error = null;
        if (password.isEmpty())
        {
            error = application.getString(R.string.registerErrorEmptyPassword);
        }

        return error;
    }

    /**
     * An empty value gets the empty message. Otherwise validateYear applies, so "1985" passes,
     * while "85" and "2105" get the invalid message.
     */
    public String validateBirthYear(String birthYear)
    {
        String error = null;
        if (birthYear.isEmpty())
        {
            error = application.getString(R.string.registerErrorEmptyBirthYear);
        }
        else
        {
            error = validateYear(birthYear, application.getString(R.string.registerErrorInvalidBirthYear));
        }
        return error;
    }

    /**
     * The text is stored under the view's tag, so the field must first have a tag from a setInput*
     * method, or getTag().toString() throws. Hidden fields are not written.
     */
    public void save(EditText ui)
    {
        if(ui.getVisibility() == View.VISIBLE)
        {
            PreferencesHelper.saveUserDetailsKey(application,
                                                 ui.getTag().toString(),
                                                 ui.getText().toString());
        }
    }

    /**
     * Stored as a plain boolean preference, not through the user-details keys that the string
     * getters read.
     */
    public void saveAcceptMarketing(boolean isAccepted)
    {
        PreferencesHelper.setBoolean(application, KEY_ACCEPT_MARKETING, isAccepted);
    }

    /**
     * Each string getter defaults to "" when nothing is stored, so callers compare with "" or
     * isEmpty() and need no null check.
     */
    public String getName()
    {
        return PreferencesHelper.readUserDetailsKey(application, KEY_NAME, "");
    }

    public String getEmail()
    {
        return PreferencesHelper.readUserDetailsKey(application, KEY_EMAIL, "");
    }

    public String getClientId()
    {
        return PreferencesHelper.readUserDetailsKey(application, KEY_CLIENT_ID, "");
    }

    public String getPinCode()
    {
        return PreferencesHelper.readUserDetailsKey(application, KEY_PIN_CODE, "");
    }

    public String getAccessCode()
    {
        return PreferencesHelper.readUserDetailsKey(application, KEY_ACCESS_CODE, "");
    }

    public String getPhoneNumber()
    {
        return PreferencesHelper.readUserDetailsKey(application, KEY_PHONE_NUMBER, "");
    }

    public String getPassword()
    {
        return PreferencesHelper.readUserDetailsKey(application, KEY_PASSWORD, "");
    }

    public String getBirthYear()
    {
        return PreferencesHelper.readUserDetailsKey(application, KEY_BIRTH_YEAR, "");
    }

    public int getAcceptMarketing()
    {
        // Converts the stored flag to 1 or 0, with 0 when it was never saved.
        return PreferencesHelper.getBoolean(application, KEY_ACCEPT_MARKETING, false) ? 1 : 0;
    }

    public HashMap<String, String> getExtraData()
    {
        // Only non-empty values are added. For example, access code "AB12" with no phone gives
        // {activation_code=AB12}, and neither value gives an empty map.
        HashMap<String, String> extra = new HashMap<>();

        if (!getAccessCode().isEmpty()) extra.put(EXTRA_DATA_ACCESS_CODE, getAccessCode());
        if (!getPhoneNumber().isEmpty()) extra.put(EXTRA_DATA_PHONE_NUMBER, getPhoneNumber());

        return extra;
    }

    /**
     * Labels are appended with no separators, so a name "x" and an email "y" give "Name: xEmail:
     * y". The access code and phone are added only when stored.
     */
    public String getDetailsString()
    {
        StringBuilder s = new StringBuilder();
        s.append("Name: ").append(getName());
        s.append("Email: ").append(getEmail());

        if(!getAccessCode().isEmpty())
        {
            s.append("AccessCode: ").append(getAccessCode());
        }

        if(!getPhoneNumber().equals(""))
        {
            s.append("PhoneNumber: ").append(getPhoneNumber());
        }

        return s.toString();
    }

    /**
     * Gets the registration Data.
     *
     * @return A map with the details.
     */
    public Map<String, Object> getRegistrationData()
    {
        // Built entirely from preferences, so fields must be saved before calling this. The extra
        // map is nested under "registration_data", not merged into the top level.
        Map<String, Object> registration = new HashMap<>();
        registration.put(KEY_NAME, getName());
        registration.put(KEY_EMAIL, getEmail());
        registration.put("registration_data", getExtraData());

        return registration;
    }

    /**
     * A previous error is cleared first, so a field that now passes loses its old message. The
     * result is true exactly when error is null.
     */
    protected boolean checkError(EditText ui, String error)
    {
        boolean valid = true;

        ui.setError(null);

        if (error != null)
        {
            ui.setError(error);
            valid = false;
        }

        return valid;
    }

    /**
     * The error defaults to the message, so empty input fails. Non-empty input passes unless a
     * character is not a digit: "0771" gives null and "07 71" gives the message. Character.isDigit
     * also accepts non-ASCII digits.
     */
    protected String validateNumber(String number, String errorMessage)
    {
        // An empty number is reported as an error
        String error = errorMessage;

        if (!number.isEmpty())
        {
            error = null;
            for (int i = 0; i < number.toCharArray().length; i++)
            {
                if (!Character.isDigit(number.toCharArray()[i]))
                {
                    error = errorMessage;
                    break;
                }
            }
        }

        return error;
    }

    /**
     * Case-sensitive equals, so "Abc" and "abc" give the message. The first argument must be
     * non-null.
     */
    protected String validateMatchingString(String string1, String string2, String errorMessage)
    {
        String error = null;

        if (!string1.equals(string2))
        {
            error = errorMessage;
        }

        return error;
    }

    /**
     * Accepts exactly four digits from 1900 to 2099. The isEmpty() test is already covered by the
     * regex, since "" cannot match it.
     */
    protected String validateYear(String number, String errorMessage)
    {
        String error = null;

        if (number.isEmpty() || !number.matches("^(19|20)\\d{2}$"))
        {
            error = errorMessage;
        }

        return error;
    }

    /**
     * Passes at once when terms are accepted on a separate screen. Otherwise checkbox 1 must be
     * ticked, and checkbox 2 is required only when the data-terms checkbox resource is true: with
     * that resource true, checkbox 1 ticked and checkbox 2 clear, the result is false.
     */
    public boolean checkTermsAndConditionsAccepted(RegisterFragment fragment)
    {
            // if the terms are accepted on a separate screen then job done
        return  application.getResources().getBoolean(R.bool.registration_has_accept_terms_screen) ||
            (
                    // otherwise check the checkbox or checkboxes
                    isCheckBox1_Checked(fragment) &&
                    (!application.getResources()
                            .getBoolean(R.bool.registration_has_data_terms_checkbox) ||
                                        isCheckBox2_Checked(fragment))
            );
    }
}
