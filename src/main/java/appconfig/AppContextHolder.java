/*
 * Holds one static path, built once when the class loads: the public DCIM directory with a "Beauty
 * Camera" subfolder appended.
 */
package appconfig;

import android.os.Environment;

/**
 * Where the editor saves its images: the "Beauty Camera" folder under the public DCIM folder,
 * the folder that My_Gallery and the album list.
 */
public class AppContextHolder {
    public static String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Beauty Camera";
}
