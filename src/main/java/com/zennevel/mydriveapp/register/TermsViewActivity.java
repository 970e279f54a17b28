/*
 * Shows a terms page in a web view fragment under a toolbar. onCreate binds the toolbar, makes it
 * the action bar, and tints the back icon. It picks the title by comparing the stored
 * webLinkAddress preference with the two terms URL resources. onResume places a new web view
 * fragment in the container. Pressing the back arrow either closes this screen or goes to the
 * register screen, depending on the registration_type resource.
 */
package com.zennevel.mydriveapp.register;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveActivity;
import com.zennevel.mydriveapp.utils.PreferencesHelper;

public class TermsViewActivity extends MyDriveActivity {
    @Bind(R.id.tool_bar)
    public Toolbar toolbar;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        // Binding must come before the toolbar calls below, which dereference the bound field.
        ButterKnife.bind(this);

        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_text_colour));
        setSupportActionBar(toolbar);

        String title = "";
        // If no address is stored, this falls back to terms_url, which selects the
        // terms-and-conditions title. UpgradeInformationActivity stores terms_url before opening
        // this screen, which gives the same title. An address that matches neither URL leaves the
        // title empty.
        String url = PreferencesHelper.getString(
                getApplicationContext(), "webLinkAddress", getString(R.string.terms_url));

        if (url.equals(getString(R.string.terms_url))) {
            title = getString(R.string.termsAndConditions);
        } else if (url.equals(getString(R.string.data_terms_url))) {
            title = getString(R.string.datatermsAndConditions);
        }

        setTitle(title);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ico_back);
        // SRC_IN keeps the icon's shape and fills it with toolbar_icon_color.
        drawable.setColorFilter(
                ContextCompat.getColor(getApplicationContext(), R.color.toolbar_icon_color), PorterDuff.Mode.SRC_IN);
        toolbar.setNavigationIcon(drawable);
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentManager fragmentManager = getSupportFragmentManager();
        // This runs on every resume, so coming back to this screen swaps in a fresh web view
        // fragment. commitAllowingStateLoss lets the commit proceed even after state has been
        // saved, but the change can then be lost on restore.
        fragmentManager.beginTransaction()
                .replace(R.id.container, getApp().getUIFactory().newWebViewFragment())
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Registration type 4: the terms were opened on top of another screen, so just close
            if (getResources().getInteger(R.integer.registration_type) == 4) {
                TermsViewActivity.this.finish();
            } else {
                getApp().getUIFactory().goTo(this, getApp().getUIFactory().getRegisterActivityClass());
            }
        }

        // The superclass still receives every item, including home after the navigation above.
        return super.onOptionsItemSelected(item);
    }
}
