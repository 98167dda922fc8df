/*
 * Static helpers used across the app. They check connectivity, show the two-step "how to use"
 * bottom-sheet menu, switch the UI locale, and convert between date strings and Date objects in
 * fixed English-locale patterns. They also validate text and email input and save a bitmap as a
 * JPEG on external storage. The menu methods chain: the first sheet either acts directly or opens
 * a second sheet that picks the NCD or non-NCD content. Date parsers try one pattern and fall back
 * to a second before giving up.
 */
package com.bratetix.encd.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rey.material.app.BottomSheetDialog;
import com.rey.material.widget.SnackBar;
import com.bratetix.encd.Enum.PatientTypes;
import com.bratetix.encd.R;
import com.bratetix.encd.ui.login.HowToUseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ENCDUtil {

    public static final int SNACK_BAR_DURATION = 5000;
    private static SnackBar snackBar;
    private static Handler mHandler;
    private static boolean isRequestDone;

    /**
     * Returns true when the system reports any active network, which does not prove the internet
     * is reachable. Any exception, including a null context, yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isNetworkAvailable = false;
        ConnectivityManager connectivityManager;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            isNetworkAvailable = connectivityManager.getActiveNetworkInfo() != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isNetworkAvailable;
    }

    /**
     * NON_BRATETIX opens the video or the help text directly. Any other type first opens a second
     * sheet to choose NCD or non-NCD.
     */
    public static void showMenuHowToUseTheApplication(Context mContext, PatientTypes type) {
        // Each call builds a new sheet; nothing keeps a reference after it is dismissed.
        BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.dialog_menu_how_to_use_app, null);
        TextView video_tv = popupView.findViewById(R.id.menu_howToUse_video_tv);
        TextView readText_tv = popupView.findViewById(R.id.menu_howToUse_readText_tv);
        TextView cancel_tv = popupView.findViewById(R.id.menu_howToUse_cancel_textview);

        mDialog.contentView(popupView);
        mDialog.show();
        mDialog.setCancelable(true);
        video_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For non-NON_BRATETIX types the type is not passed on; the second sheet asks the
                // user to choose NCD or non-NCD instead.
                if (type == PatientTypes.NON_BRATETIX) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(Constants.VIDEO_URL_NON_BRATETIX));
                    mContext.startActivity(intent);
                } else {
                    showMenuHowToUseTheApplicationNCDAndNonNCD(mContext, false);
                }
                mDialog.dismiss();
            }
        });
        readText_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the next screen or sheet opens, so two sheets are
                // never shown stacked from this button.
                mDialog.dismiss();
                if (type == PatientTypes.NON_BRATETIX) {
                    Intent intent = new Intent(mContext, HowToUseActivity.class);
                    intent.putExtra(Constants.PREFERENCES_KEY_PATIENT_TYPE, type);
                    mContext.startActivity(intent);
                } else {
                    showMenuHowToUseTheApplicationNCDAndNonNCD(mContext, true);
                }

            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

    }

    /**
     * isText picks between opening HowToUseActivity with the chosen patient type (true) and
     * opening the matching video address (false).
     */
    private static void showMenuHowToUseTheApplicationNCDAndNonNCD(Context mContext, boolean isText) {
        BottomSheetDialog mDialog = new BottomSheetDialog(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.dialog_menu_ncd_non_ncd, null);
        TextView ncd_tv = popupView.findViewById(R.id.menu_howToUse_ncd_tv);
        TextView non_ncd_tv = popupView.findViewById(R.id.menu_howToUse_non_ncd_tv);
        TextView cancel_tv = popupView.findViewById(R.id.menu_howToUse_cancel_textview);

        mDialog.contentView(popupView);
        mDialog.show();
        mDialog.setCancelable(true);

        ncd_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (isText) {
                    Intent intent = new Intent(mContext, HowToUseActivity.class);
                    intent.putExtra(Constants.PREFERENCES_KEY_PATIENT_TYPE, PatientTypes.NCD);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(Constants.VIDEO_URL_NCD));
                    mContext.startActivity(intent);
                }
            }
        });
        non_ncd_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (isText) {
                    Intent intent = new Intent(mContext, HowToUseActivity.class);
                    intent.putExtra(Constants.PREFERENCES_KEY_PATIENT_TYPE, PatientTypes.NON_NCD);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(Constants.VIDEO_URL_NON_NCD));
                    mContext.startActivity(intent);
                }
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Changes both the process default locale and this context's resources. Screens already drawn
     * keep their old text until they reload. For example, lang "ar" switches string lookups to
     * Arabic resources.
     */
    public static void setLocal(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Tries the pattern with milliseconds first. An input without the ".SSS" part fails there and
     * is parsed by the second pattern. Both results come out as dd/MM/yyyy. If neither pattern
     * fits, the input string is returned unchanged.
     */
    public static String convertStringToOtherStringDateFormat(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);
        Date dateObject;
        try {
            dateObject = simpleDateFormat.parse(date);

        } catch (Exception e) {
            Log.w("ParseException", e.getMessage());
            try {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                dateObject = simpleDateFormat.parse(date);
            } catch (Exception ex) {
                dateObject = null;
            }
        }

        if (dateObject != null)
            return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(dateObject);
        else
            return date;
    }

    /**
     * DateFormat.parse(String) does not need to consume the whole string. A full timestamp
     * therefore succeeds on the first "yyyy-MM-dd" pattern, and the fallback runs only when the
     * text does not start with that shape.
     */
    public static String formatStringToDateWithoutTime(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Date dateObject = null;
        try {
            dateObject = simpleDateFormat.parse(date);

        } catch (Exception e) {
            Log.w("ParseException", e.getMessage());
            try {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                dateObject = simpleDateFormat.parse(date);
            } catch (Exception ex) {
                dateObject = null;
            }
        }
        if (dateObject != null)
            return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(dateObject);
        else
            return date;
    }

    public static String convertDateToString(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(date);
    }

    public static String convertAppointmentDateToString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }

    public static String convertDateToStringWithFormat(Date date, String format) {
        return new SimpleDateFormat(format, Locale.ENGLISH).format(date);
    }

    /**
     * Falls back to the current time when parsing fails, so callers get a non-null Date but cannot
     * tell a bad input from now.
     */
    public static Date getDateFromStringFormat(String date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
        Date dateObject = Calendar.getInstance().getTime();
        try {
            dateObject = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateObject;
    }

    /**
     * Unlike the methods above, this one returns null when both patterns fail. The second pattern
     * accepts a day-first date before the 'T'.
     */
    public static Date convertAppointmentStringToDate(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        Date dateObject = null;
        try {
            dateObject = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            Log.w("ParseException", e.getMessage());
            try {
                simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy'T'HH:mm:ss", Locale.ENGLISH);
                dateObject = simpleDateFormat.parse(date);
            } catch (ParseException ex) {
                dateObject = null;
            }
        }
        return dateObject;
    }

    /**
     * Takes seconds, not milliseconds: 90 becomes 90000 ms. The result is formatted in the
     * device's default time zone.
     */
    public static String getDate(long timeStamp) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

        calendar.setTimeInMillis(timeStamp * 1000);
        return DateFormat.format("yyyy-MM-dd'T'HH:mm:ss", calendar.getTime()).toString();
    }

    /**
     * A string of only spaces counts as empty because it is trimmed before the length check.
     */
    public static boolean isNullOrEmpty(String text) {
        if (text == null || text.trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows a long Toast rather than a snack bar when offline and returns the availability, so
     * callers can stop early on false. A null context gives false with no message.
     */
    public static boolean showNoInternetSnackBar(Context context) {
        boolean networkAvailable = isNetworkAvailable(context);
        if (!networkAvailable && context != null) {
            Toast.makeText(context, context.getString(R.string.error_message_no_internet), Toast.LENGTH_LONG).show();
        }
        return networkAvailable;
    }

    /**
     * Writes at JPEG quality 40 to one fixed file name, so each call overwrites the previous
     * image. Returns null only when the folder cannot be created. Write errors are logged and the
     * File is still returned.
     */
    public static File storeImage(Bitmap imageData, Context context) {
        File imageFile = getOutputMediaFile(context);
        if (imageFile == null) {
            Log.d(ENCDApplication.TAG, "Error creating media file, check storage permissions: ");
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            imageData.compress(Bitmap.CompressFormat.JPEG, 40, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d(ENCDApplication.TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(ENCDApplication.TAG, "Error accessing file: " + e.getMessage());
        }

        return imageFile;
    }

    /**
     * The folder sits under the app's package name inside Android/data on external storage.
     */
    private static File getOutputMediaFile(Context context) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/"
                + context.getPackageName()
                + "/Files");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        return new File(mediaStorageDir.getPath() + File.separator + "temp_image.jpg");
    }

    /**
     * Null or empty input is rejected before the pattern match runs.
     */
    public static boolean isValidEmail(CharSequence target) {

        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

}
