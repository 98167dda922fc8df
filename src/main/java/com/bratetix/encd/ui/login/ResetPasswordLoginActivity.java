/*
 * Lets the user set a new password and then signs them in by chaining three server calls: reset,
 * login, and user info. When the user info arrives, the main drawer opens in a fresh task. The
 * token and RIIS values come from the launching intent. In non-BRATETIX mode the user types a code
 * instead, and isPasswordValid copies that code into token before the reset request reads it.
 * Validation stops at the first failed check, shows a toast and marks the failing field with a red
 * border; a full pass marks both password fields green.
 */
package com.bratetix.encd.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.ui.main.MainDrawerActivity;
import com.bratetix.encd.util.ENCDUtil;

public class ResetPasswordLoginActivity extends BaseActivity implements View.OnClickListener {
    private AppCompatEditText settingPassword1EditText, settingPassword2EditText, settingCodeEditText;
    private TextView settingSignInButton, headerTextView;
    private RelativeLayout settingPassword1Parent, settingPassword2Parent, settingCodeParent;
    /**
     * Both stay null if the intent carries no matching extras; token is overwritten by the typed
     * code in non-BRATETIX mode.
     */
    private String token, RIIS;
    private boolean isNonBratetixLogin;

    /**
     * Called when the activity is first created.
     *
     * @param pvSavedInstanceState If the activity is being re-initialized after
     *                             previously being shut down then this Bundle contains the data it most
     *                             recently supplied in onSaveInstanceState(Bundle).
     *                             Note:
     *                             Otherwise it is null.
     */
    @Override
    protected void onCreate(Bundle pvSavedInstanceState) {
        super.onCreate(pvSavedInstanceState);
        setContentView(R.layout.activity_reset_password_login);
        // Must run before the visibility changes below, since those use the views it looks up.
        findViews();
        // Only the presence of the "isNonBratetixLogin" key counts. Its value is never read, so even
        // a false value turns this mode on.
        if (getIntent().hasExtra("isNonBratetixLogin"))
            isNonBratetixLogin = true;
        addToolbar(R.id.toolbar, getString(R.string.set_new_password_title), true);

        // Outside non-BRATETIX mode the code field is hidden, and token comes only from the "token"
        // extra.
        if (!isNonBratetixLogin) {
            headerTextView.setVisibility(View.GONE);
            settingCodeParent.setVisibility(View.GONE);
        }
        // getExtras can return null when the intent has no extras, hence the check.
        Bundle result = getIntent().getExtras();
        if (result != null) {
            if (result.containsKey("token")) {
                token = result.getString("token");
            }
            if (result.containsKey("RIIS")) {
                RIIS = result.getString("RIIS");
            }
        }
    }

    /**
     * This method responsible for find all views.
     */
    private void findViews() {

        settingPassword1EditText = findViewById(R.id.setting_password1_editText);
        settingPassword2EditText = findViewById(R.id.setting_password2_editText);
        settingCodeEditText = findViewById(R.id.setting_code_editText);
        settingSignInButton = findViewById(R.id.setting_signIn_button);
        headerTextView = findViewById(R.id.change_pass_titile);


        settingPassword1Parent = findViewById(R.id.setting_password1_parent);
        settingPassword2Parent = findViewById(R.id.setting_password2_parent);
        settingCodeParent = findViewById(R.id.setting_code_parent);

        // Only the sign-in button gets this listener, so onClick only has that one view to handle.
        settingSignInButton.setOnClickListener(this);
    }


    /**
     * This method responsible for handle all onClick event.
     *
     * @param pvView {View}: the view which triggered to this event
     *               <p>
     *               Note:
     *               Can be any view so we need to handle each component separately.
     */
    @Override
    public void onClick(View pvView) {
        // The && short-circuits, so validation runs only for the sign-in button. It must run
        // before token is read, because in non-BRATETIX mode it replaces token with the typed
        // code.
        if (pvView == settingSignInButton && isPasswordValid()) {

            // Reading only the first field is enough, since validation has already confirmed the
            // second matches it.
            String Password = settingPassword1EditText.getText().toString();
            ResetPasswordFromLoginRequest(token, RIIS, Password);
        }
    }

    /**
     * Checks run in order: code (non-BRATETIX only), first password empty, first password shorter
     * than 6, second password empty, mismatch. For example, "abc12" fails the length check, while
     * "abc123" against "abc124" fails the mismatch check and turns both borders red.
     */
    public boolean isPasswordValid() {

        String password1 = settingPassword1EditText.getText().toString();

        if (isNonBratetixLogin) {
            if (ENCDUtil.isNullOrEmpty(settingCodeEditText.getText().toString().trim())) {
                showToast(getString(R.string.code_is_empty));
                settingCodeParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
                return false;
            } else
                token = settingCodeEditText.getText().toString().trim();
        }
        // The password is not trimmed, so spaces count toward the six-character minimum and the
        // equality check.
        if (ENCDUtil.isNullOrEmpty(password1)) {
            showToast(getString(R.string.password_is_empty));
            settingPassword1Parent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        } else if (password1.length() < 6) {
            showToast(getString(R.string.password_must_be_at_least_5));
            settingPassword1Parent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        }

        if (ENCDUtil.isNullOrEmpty(settingPassword2EditText.getText().toString())) {
            settingPassword2Parent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            showToast(getString(R.string.password_is_empty));
            return false;
        } else {
            if (!password1.equals(settingPassword2EditText.getText().toString())) {
                settingPassword1Parent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
                settingPassword2Parent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
                showToast(getString(R.string.pass_code_is_not_equal));
                return false;
            }
        }

        settingPassword1Parent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        settingPassword2Parent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
        return true;
    }

    /**
     * The email parameter receives RIIS from onClick and is passed on to loginRequest as the login
     * ID.
     */
    private void ResetPasswordFromLoginRequest(String token, String email, final String password) {
        // The request is sent only when this helper returns true; otherwise no call is made and no
        // dialog is shown.
        if (ENCDUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.general_PleaseWait), true);
            mServerManager.ResetPasswordFromLoginRequest(token, email, password, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse poResponse) {
                    vRemoveProgressDialog();

                    Log.d("registerNewUserRequest", "Success:: " + poResponse.getData());

                    // After a successful reset, the user is signed in with the new password they
                    // just entered.
                    loginRequest(password, email);

                }

                @Override
                public void onFailedResponse(ServerResponse poResponse) {
                    super.onFailedResponse(poResponse);
                    vRemoveProgressDialog();
                    showDialog(poResponse);

                    Log.i("registerNewUserRequest", "Failed: " + poResponse.toString());
                }
            });
        }
    }

    /**
     * Logs in with the given ID and password; non-null response data moves the flow on to the
     * user-info request.
     */
    private void loginRequest(final String password, String ID) {
        if (ENCDUtil.showNoInternetSnackBar(mContext)) {
            vShowProgressDialog(getString(R.string.general_PleaseWait), true);
            mServerManager.login(ID, password, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse poResponse) {
                    vRemoveProgressDialog();
                    Log.d("loginRequest", "Success :: " + poResponse.getData());
                    if (poResponse.getData() != null) {
                        // getUserInfoRequest neither checks connectivity nor shows its own
                        // progress dialog.
                        getUserInfoRequest();

                    } else
                        showToast(getString(R.string.general_Cancel));
                }

                @Override
                public void onFailedResponse(ServerResponse poResponse) {
                    super.onFailedResponse(poResponse);
                    vRemoveProgressDialog();
                    showDialog(poResponse);

                    Log.i("Registration", "Failed: " + poResponse.toString());
                }
            });
        }
    }

    private void getUserInfoRequest() {
        mServerManager.getUserInfo(new ResponseListener() {
            @Override
            public void onSuccessResponse(ServerResponse poResponse) {
                vRemoveProgressDialog();
                Log.d("loginRequest", "Success :: " + poResponse.getData());
                if (poResponse.getData() != null) {
                    // NEW_TASK together with CLEAR_TASK clears the existing task, so pressing back
                    // from the main screen does not return to the login screens.
                    Intent loIntent = new Intent(mContext, MainDrawerActivity.class);
                    loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    loIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    loIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loIntent);
                } else
                    showToast(getString(R.string.general_Cancel));
            }

            @Override
            public void onFailedResponse(ServerResponse poResponse) {
                super.onFailedResponse(poResponse);
                vRemoveProgressDialog();
                // On failure the server error is shown and the user stays on this screen, where
                // they can retry.
                showDialog(poResponse);

                Log.i("Registration", "Failed: " + poResponse.toString());
            }
        });
    }

}
