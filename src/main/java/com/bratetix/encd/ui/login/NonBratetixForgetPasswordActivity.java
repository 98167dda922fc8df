/*
 * Validates an e-mail address and, if the device is online, sends it to the password-reset
 * request. A reply with data is read as a JSON object whose "result" string becomes the token
 * passed to the next screen. The progress dialog shown before sending is removed first in both
 * callbacks.
 */
package com.bratetix.encd.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.util.ENCDUtil;

import org.json.JSONObject;

/**
 * Requests a password reset for an e-mail account. With the returned token, it opens
 * ResetPasswordLoginActivity in non-BRATETIX mode.
 */
public class NonBratetixForgetPasswordActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The address entered by the user. Its parent below shows the red border when validation
     * fails.
     */
    private AppCompatEditText emailEditText;
    private RelativeLayout emailEditTextParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_non_bratetix_forget_password);
        addToolbar(R.id.toolbar, getString(R.string.reset_password), true);
        emailEditText = findViewById(R.id.forgetPasswordNonBratetix_email_editText);
        emailEditTextParent = findViewById(R.id.forgetPassword2_cardNumber_parent);

        findViewById(R.id.forgetPassword2_signIn_button).setOnClickListener(this);
    }

    /**
     * An empty field and a badly formed address each give a red border and a toast. On success the
     * border is left as it is.
     */
    public boolean checkMandatoryFields() {
        // Check that the e-mail is present and valid.
        String email = emailEditText.getText().toString();

        if (ENCDUtil.isNullOrEmpty(email)) {
            emailEditTextParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            showToast(getString(R.string.email_is_empty));
            return false;
        }  else if (!ENCDUtil.isValidEmail(emailEditText.getText())){
            showToast(getString(R.string.email_is_not_valid));
            emailEditTextParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        // Nothing is sent unless validation passes.
        if (checkMandatoryFields()) {
            forgetPasswordRequest(emailEditText.getText().toString());
        }

    }

    private void forgetPasswordRequest(final String email) {

        // Goes ahead only when the helper returns true. Otherwise no dialog and no request.
        if (ENCDUtil.showNoInternetSnackBar(mContext)) {

            vShowProgressDialog(getString(R.string.general_PleaseWait), true);

            mServerManager.nonBratetixForgetPasswordRequest(email, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    vRemoveProgressDialog();
                    Log.d("registerNewUserRequest", "Success");
                    // The try covers the JSON cast and the "result" lookup. If either fails, the
                    // exception is only printed and the user stays on this screen.
                    try {
                        if (response.getData() != null) {
                            JSONObject jsonObject = (JSONObject) response.getData();
                            String token = jsonObject.getString("result");
                            Intent intent = new Intent(mContext, ResetPasswordLoginActivity.class);
                            intent.putExtra("token", token);
                            // The e-mail is passed under the "RIIS" key together with the
                            // non-BRATETIX flag.
                            intent.putExtra("RIIS",email);
                            // Tells ResetPasswordLoginActivity to use its e-mail flow.
                            intent.putExtra("isNonBratetixLogin", true);
                            startActivity(intent);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    super.onFailedResponse(response);

                    vRemoveProgressDialog();

                    showDialog(response);
                    Log.i("registerNewUserRequest", "Failed: " + response.toString());
                }
            });
        }
    }
}
