/*
 * Shows the contact list, with the first contact in its own top block that has a call button and
 * the rest in a RecyclerView. When the view is created it fetches contacts from the server if the
 * network is available and saves them to Realm. Offline it falls back to that saved copy. A tap on
 * the top block or on any row opens the dialer with that contact's number. initViews and
 * setLinearRecyclerView must run before getHealthCenterRequest, which reads the adapter and the
 * top block views.
 */
package com.bratetix.encd.ui.main.drawer_fragments.contact_us;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.base.BaseFragment;
import com.bratetix.encd.common.custome.TitleTextView;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.ContactObject;
import com.bratetix.encd.util.ENCDUtil;

import java.util.ArrayList;

public class ContactUsFragment extends BaseFragment implements ContactUsAdapter.onCardsListener {

    ContactObject myContactObject;
    private ContactUsAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TitleTextView nameTextView;
    private LinearLayout callButton, myContactLayout;
    private OnFragmentInteractionListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_contact_us, container, false);

        initViews(v);
        setLinearRecyclerView();
        getHealthCenterRequest();

        return v;
    }

    /**
     * Call this only after myContactObject is set. The click lambda reads the field when tapped,
     * so it dials whichever contact is stored at that moment.
     */
    private void fillMyContactData() {
        nameTextView.setText(myContactObject.getName());
        callButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + myContactObject.getPhone()));
            startActivity(intent);
        });
    }

    /**
     * The name and call ids are the same ids the adapter rows use. They are looked up on the
     * fragment's root before any row exists, so they belong to the top block.
     */
    private void initViews(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.mRecycler);
        nameTextView = rootView.findViewById(R.id.row_contact_textView);
        callButton = rootView.findViewById(R.id.row_contact_call_linear);
        myContactLayout = rootView.findViewById(R.id.my_contact);
    }

    private void setLinearRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new ContactUsAdapter(mContext, this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The position indexes the adapter's list, which leaves out the first contact. Position 0 is
     * therefore the second contact overall.
     */
    @Override
    public void onCardClicked(int pos) {

        // ACTION_DIAL only opens the dialer with the number filled in. It does not place the call,
        // so it needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + mAdapter.getCardAtPos(pos).getPhone()));
        startActivity(intent);

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * Online, it fetches the list, saves it and shows it. Offline, it shows the saved list. Both
     * branches split off the first contact for the top block in the same way.
     */
    private void getHealthCenterRequest() {
        if (ENCDUtil.isNetworkAvailable(mContext)) {

            // The wait dialog is shown only while no rows are on screen.
            if (mAdapter.getItemCount() == 0) {
                ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);
            }

            mServerManager.getContactUsRequest(new ResponseListener() {
                @Override
                public void onSuccessResponse(ServerResponse response) {
                    // The reply can arrive after the fragment has left the screen. In that case it
                    // returns without touching any view and does not remove the wait dialog.
                    if (getActivity() == null || !isAdded() || !isVisible())
                        return;

                    ((BaseActivity) getActivity()).vRemoveProgressDialog();

                    Log.d("getHealthCenterRequest", "Success:: " + response.getData());

                    if (response.getData() != null) {
                        ArrayList<ContactObject> objectArrayList = (ArrayList<ContactObject>) response.getData();

                        // The whole list is saved before the first contact is removed. The saved
                        // copy therefore still holds the top contact, which the offline branch
                        // splits off again.
                        RealmController.getInstance().saveContactObjects(objectArrayList);
                        // With no contact at all, the top contact block is hidden, as offline.
                        if (!objectArrayList.isEmpty()) {
                            // For a reply of contacts A, B and C, A goes to the top block and the
                            // adapter shows B and C.
                            myContactObject = objectArrayList.get(0);
                            objectArrayList.remove(0);
                            fillMyContactData();
                        } else {
                            myContactLayout.setVisibility(View.GONE);
                        }

                        mAdapter.updateList(objectArrayList);
                    } else {
                        showToast(getString(R.string.general_error));
                    }
                }

                @Override
                public void onFailedResponse(ServerResponse response) {
                    // With no activity, even the base failure handling is skipped. The error
                    // dialog is shown only while the fragment is still added and visible.
                    if (getActivity() == null) {
                        return;
                    }

                    super.onFailedResponse(response);

                    if (!isAdded() || !isVisible())
                        return;

                    showDialog(response);
                    Log.i("getMemoryRequest", "Failed: " + response.toString());
                }
            });
        } else {
            // The saved contacts are copied into a new ArrayList, so removing index 0 does not
            // change the Realm result.
            ArrayList<ContactObject> contactObjectArrayList = new ArrayList<>(RealmController.getInstance().getAllContactObject());
            if (!contactObjectArrayList.isEmpty()) {
                myContactObject = contactObjectArrayList.get(0);
                contactObjectArrayList.remove(0);
                fillMyContactData();
                mAdapter.updateList(contactObjectArrayList);

            } else {
                // With nothing saved, the no-internet message appears, the top block is hidden and
                // the list stays empty.
                showMessageDialog(getString(R.string.error_message_no_internet));
                myContactLayout.setVisibility(View.GONE);
            }
        }

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
