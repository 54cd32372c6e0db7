/*
 * Stand-in for the maker's sign-in service's screen (the sign-in service is not rebuilt here):
 * a plain screen that says so; nobody is signed in.
 */
package com.zaltatro.common.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("登录服务未接入");
        setContentView(text);
    }
}
