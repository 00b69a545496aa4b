// Stand-in for in.myinnos:savebitmapandsharelib (not served): saves a bitmap to the device's pictures and shares it.
package in.myinnos.savebitmapandsharelib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class SaveAndShare {
    public static final int STORAGE_PERMISSION_REQUEST = 1001;

    public static void save(Activity activity, Bitmap bitmap, String imageName, String title, String shareText) {
        String saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, imageName, title);
        if (saved == null) return;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(saved));
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, shareText);
        activity.startActivity(Intent.createChooser(share, title));
    }

    public static boolean checkPermissionForExternalStorage(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissionForExternalStorage(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
    }
}
