/*
 * Offers two buttons that open LoginActivity with "LoginType" 1 or 2, the mode values
 * LoginActivity reads in onCreate, and shows a fixed version label.
 */
package com.bratetix.encd.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;

public class PreLoginActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_login);
        findViewById(R.id.pre_login_bratetix_user_button).setOnClickListener(this);
        findViewById(R.id.pre_login_normal_user_button).setOnClickListener(this);
        ((TextView) findViewById(R.id.pre_login_version_number_txt)).setText(getString(R.string.version_number) + " 1.4");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pre_login_bratetix_user_button:
                Intent intent = new Intent(mContext, LoginActivity.class);
                // 1 selects the card/file-number login with its two tabs.
                intent.putExtra("LoginType", 1);
                startActivity(intent);
                break;
            case R.id.pre_login_normal_user_button:
                intent = new Intent(mContext, LoginActivity.class);
                // 2 selects the e-mail login.
                intent.putExtra("LoginType", 2);

                startActivity(intent);
                break;

        }
    }
}
