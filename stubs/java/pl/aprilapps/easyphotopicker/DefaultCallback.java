/*
 * Stand-in for pl.aprilapps.easyphotopicker.DefaultCallback (the EasyImage photo picker), which is
 * not served. Only what ProfileFragment overrides: the picked images, or the error.
 */
package pl.aprilapps.easyphotopicker;

import java.io.File;
import java.util.List;

public abstract class DefaultCallback {

    public abstract void onImagePickerError(Exception e, EasyImage.ImageSource source, int type);

    public abstract void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type);
}
