/*
 * Shows the signed-in user's profile: a round picture kept in local storage and a card of
 * label/value items. The items are read from the Realm store under this class's simple name and
 * the stored user name. If none are stored and the network is up, they are fetched from the
 * server, saved under that same key and drawn, so later openings read the local copy. In both
 * paths, the first item whose label equals a fixed string is moved into the title view and left
 * out of the card. Tapping the picture offers camera or gallery through EasyImage, and the picked
 * file replaces the stored picture.
 */
package com.bratetix.encd.ui.main.drawer_fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rey.material.app.BottomSheetDialog;
import com.bratetix.encd.R;
import com.bratetix.encd.base.BaseActivity;
import com.bratetix.encd.base.BaseFragment;
import com.bratetix.encd.common.custome.CustomCardView;
import com.bratetix.encd.common.custome.TitleTextView;
import com.bratetix.encd.manager.RealmController;
import com.bratetix.encd.manager.ServerManager;
import com.bratetix.encd.manager.request.ResponseListener;
import com.bratetix.encd.manager.request.ServerResponse;
import com.bratetix.encd.object.CardData;
import com.bratetix.encd.object.CardItem;
import com.bratetix.encd.util.ENCDUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class ProfileFragment extends BaseFragment  implements View.OnClickListener{


    private OnFragmentInteractionListener mListener;
    private TitleTextView tvName;
    private FrameLayout mainFrame;
    List<CardItem> userData;
    private CustomCardView userDataCard;
    private CircleImageView userImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_profile, container, false);
        findViews(view);
        // Uses the same "1" default as every other user-name read in this class, so the picture
        // and the profile items are keyed alike.
        String userName=mSharedPreferences.GetStringPreferences("userName","1");

        ServerManager.getInstance(mContext).loadImageFromStorage(userImage,userName);
        // Tapping the picture opens the image-source menu instead of going through this fragment's
        // onClick.
        userImage.setOnClickListener(v ->showCameraMenu());
        getUserData();


        return view;
    }

    public void showCameraMenu(){
        final BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View contentView = inflater.inflate( R.layout.dialog_menu_choose_image, null );

        TextView cameraTextView= contentView.findViewById( R.id.menu_addImage_camera_textview );

        TextView galleryTextView= contentView.findViewById( R.id.menu_addImage_gallery_textview);
        TextView cancelTextView= contentView.findViewById( R.id.menu_addImage_cancel_textview );

        mDialog.contentView( contentView ) ;
        mDialog.show() ;
        // Cancelable lets the user close the sheet with back or a tap outside, as well as with the
        // cancel entry.
        mDialog.setCancelable(true);

        cameraTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sheet is dismissed before the camera opens; the second argument to
                // openCamera and openGallery comes back as type in the picker callbacks, which
                // ignore it here.
                mDialog.dismiss();

                    EasyImage.openCamera(ProfileFragment.this,0);

            }
        });

        galleryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                EasyImage.openGallery(ProfileFragment.this,1);

            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDialog.dismiss();

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // EasyImage reads the result of the camera or gallery request started from the menu and
        // reports it through the callback below.
        super.onActivityResult(requestCode, resultCode, data);

        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

                // A picker error is only logged, and the current picture stays.
                Log.d("error handling","onImagePickerError");

            }
            @Override
            public void onImagesPicked(final List<File> imagesFiles, EasyImage.ImageSource source, int type) {
                // The save-and-reload step runs 70 ms later on a Handler bound to the calling
                // thread's Looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String userName=mSharedPreferences.GetStringPreferences("userName","1");

                        // Only the first picked file is used, even if several are returned.
                        String picturePath=imagesFiles.get(0).getPath();

                        // Order matters: the picture is saved under the user name first, and the
                        // next line reads that stored file into the view.
                        ServerManager.getInstance(mContext).saveToInternalStorage(picturePath,userName);
                        ServerManager.getInstance(mContext).loadImageFromStorage(userImage,userName);

                    }
                }, 70);
            }
        });
    }

    private void getUserData() {
        String userName=mSharedPreferences.GetStringPreferences("userName","1");
           // The key is this class's simple name plus the user name; the server branch saves under
           // the same pair, which is how a later opening finds the local copy.
           List<CardData>  cardDataListObjects= RealmController.getInstance().
                   getCardDataListObjects(ProfileFragment.class.getSimpleName(),userName);
           // use the stored profile if there is one, otherwise load it from the server
           if (cardDataListObjects != null && cardDataListObjects.size() != 0) {
               List<CardItem> userData=cardDataListObjects.get(0).getCardItems();
               for (CardItem item:userData){
                   // The for-each loop breaks right after the remove, so iteration does not go on
                   // over the changed list; only the first matching item becomes the title.
                   if (item.getLable().equals("الاسم")) {
                       tvName.setText(item.getValue());
                       userData.remove(item);
                        break;
                    }
               }
               // The card gets the list without the name item, e.g. four stored items with one
               // name item draw three rows.
               userDataCard.drawItems(userData);
           }
           else {
               if (ENCDUtil.isNetworkAvailable(mContext)){
                   ((BaseActivity) getActivity()).vShowProgressDialog(getString(R.string.general_PleaseWait), true);
                   mServerManager.getPersonalProfileRequest(new ResponseListener() {
                       @Override
                       public void onSuccessResponse(ServerResponse response) {
                           // The response can arrive after the fragment has left its activity, so
                           // nothing is touched unless getActivity is still non-null.
                           if (getActivity() != null) {
                               ((BaseActivity) getActivity()).vRemoveProgressDialog();
                               List<CardItem> cardItems =(List<CardItem>) response.getData();
                               String userName=mSharedPreferences.GetStringPreferences("userName","1");
                               // The response list is stored before the name item is removed from
                               // it below.
                               RealmController.getInstance().saveItemsListObjects((ArrayList<CardItem>) response.getData(),ProfileFragment.class.getSimpleName(),userName);

                               for (CardItem item:cardItems){
                                   if (item.getLable().equals("الاسم")) {
                                       tvName.setText(item.getValue());
                                       cardItems.remove(item);
                                       break;
                                   }
                               }
                               userDataCard.drawItems(cardItems);

                           }
                       }

                       @Override
                       public void onFailedResponse(ServerResponse response) {
                           if (getActivity() != null) {
                               ((BaseActivity) getActivity()).vRemoveProgressDialog();
                               // On failure the error dialog is shown, then the base listener's
                               // own handling runs; nothing is stored or drawn.
                               showDialog(response);
                               super.onFailedResponse(response);
                           }
                       }
                   });
               }
               else
               {
                   // With no stored profile and no network, a message is shown and the main frame
                   // is hidden, so no empty card appears.
                   showMessageDialog(getString(R.string.error_message_no_internet));

                   mainFrame.setVisibility(View.GONE);

               }
           }
    }

    /**
     * Looks up the views that the other methods fill; onCreateView must call this before reading
     * the picture or the profile data.
     */
    private void findViews(View rootView) {
        userDataCard = rootView.findViewById(R.id.profile_user_data_card);
       tvName = rootView.findViewById(R.id.profile_user_data_name);
       userImage = rootView.findViewById(R.id.profile_user_image);
        mainFrame=rootView.findViewById(R.id.profile_main_frame);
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

    @Override
    public void onClick(View v) {

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
