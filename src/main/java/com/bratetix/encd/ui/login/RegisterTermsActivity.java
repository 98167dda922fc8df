/*
 * Shows the terms of use fetched from the server in a WebView and sends the user on to sign-up
 * only if they accept. When the screen is created, content item 27 is requested. The first item
 * returned is saved through RealmController and rendered as HTML. Tapping accept opens one of two
 * sign-up screens, chosen by the "noneBratetix" extra, and closes this one. Any other click just
 * closes it.
 */
package com.bratetix.encd.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.ENCDContentObject;
import com.bratetix.encd.util.ENCDUtil;

import java.util.List;

public class RegisterTermsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in setupViews before the request starts, so the success callback can render into
     * it.
     */
    WebView termsWebView;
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
        setContentView(R.layout.activity_register_terms);
        findViewById(R.id.registerTermsActivity_acceptButton).setOnClickListener(this);
        findViewById(R.id.registerTermsActivity_dontAcceptButton).setOnClickListener(this);
        // Must follow setContentView, because setupViews looks up the WebView in the inflated
        // layout.
        setupViews();
    }

    private void setupViews() {
        termsWebView = findViewById(R.id.tv_terms_of_use);
        getTermsOfUseRequest();
    }

    private void getTermsOfUseRequest() {
        if (ENCDUtil.isNetworkAvailable(mContext)) {
            vShowProgressDialog(getString(R.string.general_PleaseWait), true);

            // Only the first element of the returned list is used; an empty list leaves the
            // WebView blank.
            mServerManager.getContentRequest(27, new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse poResponse) {
                    if (poResponse.getData() != null) {
                        // Unchecked cast: the response data is assumed to be a List of
                        // ENCDContentObject.
                        List<ENCDContentObject> resp = ((List<ENCDContentObject>) poResponse.getData());

                        if (resp.size() == 0) {
                            // nothing to do.

                        } else {
                            RealmController.getInstance().saveContentObject(resp.get(0));
                            // The null base URL and "text/html" type make the content render as
                            // HTML decoded as UTF-8.
                            termsWebView.loadDataWithBaseURL(null, resp.get(0).getContent(), "text/html", "UTF-8", null);
                        }


                    }
                    // Runs for both null and non-null data, so the dialog is always dismissed
                    // after a success response.
                    vRemoveProgressDialog();
                }

                @Override
                public void onFailedResponse(ServerResponse poResponse) {
                    super.onFailedResponse(poResponse);
                    vRemoveProgressDialog();
                    showDialog(poResponse);
                }
            });
        } else {
            // When offline no request is sent, so the WebView stays empty until the screen is
            // reopened.
            showMessageDialog(getString(R.string.error_message_no_internet));
        }
    }


    @Override
    public void onClick(View pvLayout) {
        int lnLayout = pvLayout.getId();

        Intent loIntent = null;
        // Any click other than accept, including the don't-accept button, only closes the screen.
        if (lnLayout == R.id.registerTermsActivity_acceptButton) {
            // A missing "noneBratetix" extra defaults to false, which leads to SignUpActivity.
            if (getIntent().getBooleanExtra("noneBratetix", false)) {
                loIntent = new Intent(mContext, SignUpNoneBratetixActivity.class);
            } else {
                loIntent = new Intent(mContext, SignUpActivity.class);
            }

            startActivity(loIntent);
            // Removes the terms screen from the back stack, so pressing back from sign-up does not
            // return here.
            finish();
        } else
            finish();
    }


}
