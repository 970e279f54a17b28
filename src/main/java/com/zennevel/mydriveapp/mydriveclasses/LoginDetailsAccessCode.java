/*
 * Concrete LoginDetails with no overrides, so every base-class default applies unchanged.
 */
package com.zennevel.mydriveapp.mydriveclasses;

import android.app.Application;

public class LoginDetailsAccessCode extends LoginDetails
{
    public LoginDetailsAccessCode(Application application)
    {
        super(application);
    }
}
