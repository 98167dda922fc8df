/*
 * Common base for the app's screens. onCreate sets up the shared preferences, the ServerManager
 * instance, the fragment manager and the permission handler. mIsRunning is true from onCreate and
 * onResume until onPause or onDestroy, and it decides whether progress and error dialogs are shown
 * at all. Toolbar helpers bind the title and back views from the layout, and setTitle then writes
 * to them or to the action bar. Server errors go through showDialog; a "401" code instead offers a
 * restart at SplashActivity with a logout flag. Permission result 223 is passed to the
 * handlePermissionGranted hook.
 */
package com.bratetix.encd.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bratetix.encd.R;
import com.bratetix.encd.common.LocaleHelper;
import com.bratetix.encd.common.MySharedPreferences;
import com.bratetix.encd.manager.MyPermissionsHandler;
import com.bratetix.encd.manager.ServerManager;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.ui.login.ChangePasswordActivity;
import com.bratetix.encd.ui.login.ForgetPasswordActivity;
import com.bratetix.encd.ui.login.HowToUseActivity;
import com.bratetix.encd.ui.login.LoginActivity;
import com.bratetix.encd.ui.login.NonBratetixForgetPasswordActivity;
import com.bratetix.encd.ui.login.PreLoginActivity;
import com.bratetix.encd.ui.login.ResetPasswordLoginActivity;
import com.bratetix.encd.ui.login.SignUpActivity;
import com.bratetix.encd.ui.login.SignUpNoneBratetixActivity;
import com.bratetix.encd.ui.main.MainDrawerActivity;
import com.bratetix.encd.ui.splash.SplashActivity;
import com.bratetix.encd.util.ENCDApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    protected ServerManager mServerManager;
    protected MySharedPreferences mSharedPreferences;
    protected Context mContext;
    protected ProgressDialog pdLoadingView;

    protected FragmentManager oFragmentManager;
    /**
     * Set true in onCreate and onResume and false in onPause and onDestroy; while it is false,
     * dialog calls do nothing.
     */
    private boolean mIsRunning = false;
    private TextView toolbarTxt;
    private TextView toolbarActionTxt;
    private ImageView toolbarImage;
    /**
     * Title history: setTitle appends every title, setTitleWithoutBackStack does not, and
     * clearTitlesBackStack empties it.
     */
    public List<String>lastTitle = new ArrayList<String>();
    protected MyPermissionsHandler mPermissionsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses must call this before using mServerManager, mSharedPreferences or
        // mPermissionsHandler, because those fields are set only here.
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // setStatusBarColor exists only from Lollipop on, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.gray_light));
        }
        mContext = this;
        mSharedPreferences = new MySharedPreferences(mContext);
        mServerManager = ServerManager.getInstance(mContext);
        oFragmentManager = getSupportFragmentManager();
        mPermissionsHandler = new MyPermissionsHandler(this);
        mIsRunning = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    public void clearTitlesBackStack(){
        lastTitle.clear();
    }

    //method use override getting language
    @SuppressWarnings("unused")
    @Override
    protected void attachBaseContext(Context baseContext) {
        // attachBaseContext runs before onCreate, so every resource lookup in the activity goes
        // through the context LocaleHelper returns for the "ar" argument.
        super.attachBaseContext(LocaleHelper.onAttach(baseContext, "ar"));
    }

    @SuppressWarnings("deprecation")
    public void setLocale(String lang) {
        // Changes the locale of the activity's current Resources configuration in place. Only text
        // loaded after this call uses the new language; views already on screen keep their text.
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
       conf.locale = myLocale;
       res.updateConfiguration(conf, dm);
    }

    /**
     * Holds the locale most recently set by setLocale.
     */
    private Locale myLocale;

    @Override
    public void setTitle(CharSequence title) {
        lastTitle.add(title.toString());
        // toolbarTxt stays null until addToolbar or addToolbarWithAction has run. Until then the
        // title goes to the support action bar, spanned with the Arabic font.
        if(toolbarTxt == null) {
            SpannableString s = new SpannableString(title);
            s.setSpan(ENCDApplication.ArabicFont, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(s);
        }else{
            toolbarTxt.setText(title);
        }
    }

    public void setTitleWithoutBackStack(CharSequence title) {

        if(toolbarTxt == null) {
            SpannableString s = new SpannableString(title);
            s.setSpan(ENCDApplication.ArabicFont, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(s);
        }else{
            toolbarTxt.setText(title);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button is handled as a back press and reported as consumed; every other
        // item goes to the superclass.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsRunning = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();

        if (v != null) {
            if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Only plain EditText focus is checked; classes from android.webkit are excluded.
                if (v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
                    int scrcoords[] = new int[2];
                    v.getLocationOnScreen(scrcoords);
                    // Converts the screen touch into the focused view's parent coordinates so it
                    // can be compared with its left/right/top/bottom. For example, a view at left
                    // 20 whose screen x is 120, touched at raw x 100, gives x = 100 + 20 − 120 =
                    // 0. That is below 20, so the keyboard is hidden.
                    float x = ev.getRawX() + v.getLeft() - scrcoords[0];
                    float y = ev.getRawY() + v.getTop() - scrcoords[1];
                    if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow((this.getWindow().getDecorView().getApplicationWindowToken()), 0);
                    }
                }
            }
        }

        // The event is always passed on, so hiding the keyboard never swallows a touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsRunning = false;

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsRunning = false;

    }

    public void vShowProgressDialog(String loadingMsg, boolean wait) {
        // The dialog can only be made on the UI thread, so a call from a background thread is
        // handed over to it whole.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> vShowProgressDialog(loadingMsg, wait));
            return;
        }
        // While a dialog is already showing, a new request is ignored, including its message, so
        // nested loads don't stack dialogs.
        if (pdLoadingView != null && pdLoadingView.isShowing()) {
            return;
        }
        pdLoadingView = new ProgressDialog(this);
        pdLoadingView.setMessage(loadingMsg);
        // Back can cancel the dialog but a touch outside cannot; cancelling runs onBackPressed,
        // which normally closes the screen.
        pdLoadingView.setCancelable(true);
        pdLoadingView.setCanceledOnTouchOutside(false);
        pdLoadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                BaseActivity.this.onBackPressed();
            }
        });

        try {
            if (pdLoadingView != null && mIsRunning) {
                // Skipped while the screen is not running.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pdLoadingView.show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void vRemoveProgressDialog() {
        // Dismisses only while the activity is running; a dialog still showing while paused stays
        // until a later call made while running.
        if (pdLoadingView != null && pdLoadingView.isShowing()) {

            if (mIsRunning) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pdLoadingView.dismiss();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void showDialog(final ServerResponse response) {
        // Errors arriving while the activity is paused or destroyed are dropped without any
        // dialog.
        if (mIsRunning) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A 401 response gets the logout dialog instead of the normal error
                        // dialog.
                        if (!showLogoutIf401Code(response)) {
                            String error = response.getErrorMsg();
                            // The server code for wrong credentials is replaced with a fixed
                            // Arabic message, and an empty message with a generic Arabic one.
                            if (error.equals("invalid_username_or_password")) {
                                error = "اسم المستخدم أو كلمة المرور غير صحيحة";
                            }
                            if (error.isEmpty()) {
                                error = "عذرا, حصل خطأ ما";
                            }
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext);
                            sweetAlertDialog.setTitleText("").setContentText(error).show();
                            sweetAlertDialog.setConfirmText(BaseActivity.this.getString(R.string.general_ok));
                            sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                    if (!(mContext instanceof MainDrawerActivity)
                                            && !(mContext instanceof PreLoginActivity)
                                            && !(mContext instanceof ForgetPasswordActivity)
                                            && !(mContext instanceof HowToUseActivity)
                                            && !(mContext instanceof LoginActivity)
                                            && !(mContext instanceof ResetPasswordLoginActivity)
                                            && !(mContext instanceof NonBratetixForgetPasswordActivity)
                                            && !(mContext instanceof SignUpNoneBratetixActivity)) {
                                        if ((mContext instanceof SignUpActivity)) {
                                        }
                                    }
                                    // On the change-password screen, confirming the error also
                                    // leaves the screen.
                                    if ((mContext instanceof ChangePasswordActivity)) {
                                        BaseActivity.this.onBackPressed();
                                    }
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public boolean showLogoutIf401Code(ServerResponse response) {
        try {

            // The code is compared as the string "401". Any exception, for example from a null
            // code, is caught below and returns false, so the caller shows the normal error
            // dialog.
            if (response.getErrorCode().equals("401")) {
                new AlertDialog.Builder(mContext)
                        .setTitle("")
                        .setMessage(response.getErrorMsg())
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                // Restarts the app at SplashActivity with a "logout" extra of
                                // true. CLEAR_TASK together with NEW_TASK removes every screen
                                // already open.
                                Intent i = new Intent(mContext, SplashActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.putExtra("logout", true);
                                startActivity(i);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show()
                        .setCanceledOnTouchOutside(false);
                // true tells showDialog the response has been handled.
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public void showMessageDialog(String message) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext);
        sweetAlertDialog.setConfirmText(getString(R.string.general_ok));
        // Shows the message under a fixed Arabic title with a single OK button.
        sweetAlertDialog.setTitleText("تنبيه").setContentText(message).show();
    }




    public void showToast(String message){
        Toast.makeText(mContext,message,Toast.LENGTH_LONG).show();
    }

    protected Toolbar addToolbar(int toolbarResId, String title, boolean shouldDisplayBackButton) {
        // Both views are looked up in the current layout, so this must be called after
        // setContentView.
        toolbarTxt = findViewById(R.id.toolbar_textView);
        toolbarImage = findViewById(R.id.toolbar_image);
        Toolbar toolbar;
        if (mContext instanceof MainDrawerActivity){
            try {
                // Only MainDrawerActivity installs a real support toolbar. Any failure there is
                // reported as IllegalStateException naming the toolbar id.
                toolbar = findViewById(toolbarResId);
                setSupportActionBar(toolbar);
            } catch (Exception e) {
                throw new IllegalStateException(
                        "Toolbar Id is not correct, Please make sure that the id sent is for support toolbar");
            }
            // The drawer screen shows its menu icon in toolbar_image in place of the up arrow.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            RelativeLayout relativeLayout = findViewById(R.id.relative_layout);
            toolbarImage.setVisibility(View.VISIBLE);
            toolbarImage.setImageResource(R.drawable.ic_menu);
            toolbarTxt.setTypeface(ENCDApplication.ArabicFont);
            toolbarTxt.setText(title);

        }else{
            toolbarTxt.setText(title);
            toolbarTxt.setTypeface(ENCDApplication.ArabicFont);
            if (shouldDisplayBackButton) {
                toolbarImage.setVisibility(View.VISIBLE);
                toolbarImage.setImageResource(R.drawable.back);
                toolbarImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            } else {
                toolbarImage.setVisibility(View.GONE);
            }

            // Other screens get no support toolbar and receive null; their back arrow is the
            // toolbar_image view wired to onBackPressed.
            toolbar = null;
        }

        return toolbar;
    }

    /**
     * Like addToolbar for non-drawer screens, but the back icon is the caller's drawable and a
     * click on the action text goes to onActionlistener. It always returns null.
     */
    protected Toolbar addToolbarWithAction(int toolbarResId, String title, boolean shouldDisplayBackButton,@DrawableRes int imgBackRes,String strAction, View.OnClickListener onActionlistener) {
        toolbarTxt = findViewById(R.id.toolbar_textView);
        toolbarImage = findViewById(R.id.toolbar_image);
        toolbarActionTxt = findViewById(R.id.toolbar_action_textView);
        toolbarTxt.setText(title);
        toolbarActionTxt.setText(strAction);
        if (shouldDisplayBackButton) {
            toolbarImage.setVisibility(View.VISIBLE);
            toolbarImage.setImageResource(imgBackRes);
            toolbarImage.setOnClickListener(view -> onBackPressed());
        } else {
            toolbarImage.setVisibility(View.GONE);
        }
        toolbarActionTxt.setOnClickListener(onActionlistener);
        return null;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // 223 is the request code this class reports to handlePermissionGranted; any other
            // code is left to the superclass.
            case 223:
                // Request 223 counts as granted only if every result is granted. An empty
                // grantResults, as after an interrupted request, counts as refused.
                boolean isGrant = grantResults.length > 0;
                for ( int result :grantResults){
                    if (result != PackageManager.PERMISSION_GRANTED){
                        isGrant = false;
                    }
                }
                handlePermissionGranted(isGrant);
                break;

            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
        }
    }

    public void requestPermission(String... permissions) {
        // handleActionAfterPermission runs straight away only when mPermissionsHandler reports
        // that no check is needed; otherwise nothing runs here.
        if (!mPermissionsHandler.isPermissionCheckNeeded(permissions)) {
            handleActionAfterPermission();
        }
    }

    public void logout() {
        // Builds the same restart intent as the 401 dialog, without asking first.
        Intent i = new Intent(this, SplashActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("logout", true);
        startActivity(i);
    }

    /**
     * Empty hook for subclasses, called by requestPermission when no permission check is needed.
     */
    protected void handleActionAfterPermission() {

    }

    /*to should override on child class when use requestPermission method*/
    protected void handlePermissionGranted(boolean isGranted) {

    }

}
