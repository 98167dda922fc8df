/*
 * Stand-in for pl.aprilapps.easyphotopicker.EasyImage (the EasyImage photo picker), which is not
 * served. Only what ProfileFragment calls: openCamera and openGallery start the camera
 * (MediaStore.ACTION_IMAGE_CAPTURE) or the image chooser (ACTION_GET_CONTENT, image/*) for a
 * result from the fragment; handleActivityResult recognises those results by request code, writes
 * the picked image to a file in the cache directory (the chosen content URI's stream, or the
 * camera's returned bitmap) and hands it to onImagesPicked, or reports onImagePickerError.
 * The caller's type travels in the low byte of the request code; a cancelled pick is ignored.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class EasyImage {

    public enum ImageSource {
        CAMERA, GALLERY
    }

    private static final int REQUEST_CAMERA = 0x3400;
    private static final int REQUEST_GALLERY = 0x3500;

    public static void openCamera(Fragment fragment, int type) {
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA | (type & 0xFF));
    }

    public static void openGallery(Fragment fragment, int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_GALLERY | (type & 0xFF));
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            DefaultCallback callbacks) {
        int request = requestCode & ~0xFF;
        if ((request != REQUEST_CAMERA && request != REQUEST_GALLERY) || resultCode != Activity.RESULT_OK) {
            return;
        }
        ImageSource source = request == REQUEST_CAMERA ? ImageSource.CAMERA : ImageSource.GALLERY;
        int type = requestCode & 0xFF;
        File file = new File(activity.getCacheDir(), "EasyImage_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap thumbnail = data == null ? null : data.getParcelableExtra("data");
            if (data != null && data.getData() != null) {
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    if (in == null) throw new IOException("Cannot open " + data.getData());
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } else if (thumbnail != null) {
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } else {
                throw new IOException("No image returned");
            }
        } catch (IOException e) {
            file.delete();
            callbacks.onImagePickerError(e, source, type);
            return;
        }
        callbacks.onImagesPicked(Collections.singletonList(file), source, type);
    }
}
