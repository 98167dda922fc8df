/*
 * Collects an old password and a new password typed twice, validates them in isPasswordValid when
 * the sign-in button is tapped, then sends them through mServerManager.changePasswordRequest.
 * onCreate calls findViews before the extra check because the change-password branch edits the
 * first field's hint and icon. That branch also hides the header text. A progress dialog covers
 * the request and is removed in both callbacks. A success shows the response dialog only when
 * isNonBratetixLogin is false, while a failure always shows it and logs it.
 */
package com.bratetix.encd.ui.login;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.util.ENCDUtil;

/**
 * This screen serves two flows. It sets a new password when launched with the "isNonBratetixLogin"
 * extra, and changes the current password otherwise.
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

	private AppCompatEditText setting_oldPassword_editText, settingPassword1EditText, settingPassword2EditText;
	private Button settingSignInButton;
	private TextView headerTextView;
	private RelativeLayout settingOldPasswordParent;
	private RelativeLayout settingPassword1Parent;
	private RelativeLayout settingPassword2Parent;
	private OnFragmentInteractionListener mListener;

	boolean isNonBratetixLogin = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pass);

		findViews();
		// Only the presence of the extra matters; its value is never read.
		if (getIntent().hasExtra("isNonBratetixLogin"))
			isNonBratetixLogin = true;

		if (isNonBratetixLogin)
			addToolbar(R.id.toolbar, getString(R.string.set_new_password_title),true);
		else {
			addToolbar(R.id.toolbar, getString(R.string.change_password_title),true);
			headerTextView.setVisibility(View.GONE);
			setting_oldPassword_editText.setHint(getString(R.string.current_password));
			setting_oldPassword_editText
					.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.passcode, 0);
		}
	}

	/**
	 * Caches every view the screen uses and registers this activity as the button's click
	 * listener, so it must run after setContentView.
	 */
	private void findViews() {
		setting_oldPassword_editText = this.findViewById(R.id.setting_oldPassword_editText);
		settingPassword1EditText = this.findViewById(R.id.setting_password1_editText);
		settingPassword2EditText = this.findViewById(R.id.setting_password2_editText);
		settingSignInButton = this.findViewById(R.id.setting_signIn_button);
		headerTextView = this.findViewById(R.id.change_pass_titile);
		settingOldPasswordParent = this.findViewById(R.id.setting_oldPassword_parent);
		settingPassword1Parent = this.findViewById(R.id.setting_password1_parent);
		settingPassword2Parent = this.findViewById(R.id.setting_password2_parent);

		settingSignInButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The request is sent only for the sign-in button and only once validation passes.
		if (v == settingSignInButton && isPasswordValid()) {
			String oldPass = setting_oldPassword_editText.getText().toString();
			String newPass1 = settingPassword1EditText.getText().toString();
			// isPasswordValid has already confirmed both new entries are equal, so newPass1 fills
			// both new-password arguments.
			changePasswordRequest(oldPass, newPass1, newPass1);
		}
	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	/**
	 * Checks the old password, the first new password, the second new password, then equality, in
	 * that order. The first failure shows a toast and returns false, leaving later fields
	 * unchecked. For example, old "a" with new entries "x" and "y" turns the first two fields
	 * green, toasts the mismatch and returns false without recoloring the third.
	 */
	public boolean isPasswordValid() {
		String oldPassword = setting_oldPassword_editText.getText().toString();
		if (ENCDUtil.isNullOrEmpty(oldPassword)) {
			settingOldPasswordParent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
			showToast(getString(R.string.code_is_empty));
			return false;
		}

		String pass1 = settingPassword1EditText.getText().toString();

		if (ENCDUtil.isNullOrEmpty(pass1)) {
			settingPassword1Parent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
			showToast(getString(R.string.password_is_empty));
			return false;
		} else {
			// Both earlier fields turn green only once the first new password is present,
			// replacing any red left on the old-password field by an earlier attempt.
			settingOldPasswordParent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
			settingPassword1Parent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);
		}

		String pass2 = settingPassword2EditText.getText().toString();

		if (ENCDUtil.isNullOrEmpty(pass2)) {
			showToast(getString(R.string.password_is_empty));
			settingPassword2Parent.setBackgroundResource(R.drawable.rounded_corners_border_red_button);
			return false;
		}

		// A mismatch shows a toast but marks no field red.
		if (!pass1.equals(pass2)) {
			showToast(getString(R.string.pass_code_is_not_equal));
			return false;
		} else
			settingPassword2Parent.setBackgroundResource(R.drawable.rounded_corners_border_green_button);

		return true;
	}

	private void changePasswordRequest(String oldPassword, String newPassword1, String newPassword2) {

		// When the connectivity check returns false, nothing is sent and no progress dialog opens.
		if (!ENCDUtil.showNoInternetSnackBar(mContext))
			return;

		vShowProgressDialog(getString(R.string.general_PleaseWait), true);

		mServerManager.changePasswordRequest(oldPassword, newPassword1, newPassword2, new ResponseListener() {
			@Override
			public void onSuccessResponse(ServerResponse response) {
				vRemoveProgressDialog();

				if (! isNonBratetixLogin)
					showDialog(response);
			}

			@Override
			public void onFailedResponse(ServerResponse response) {
				// The base listener's handling runs before the dialog is removed and the response
				// is shown.
				super.onFailedResponse(response);
				vRemoveProgressDialog();
				showDialog(response);
				Log.i("Registration", "Failed: " + response.toString());
			}
		});
	}
}
