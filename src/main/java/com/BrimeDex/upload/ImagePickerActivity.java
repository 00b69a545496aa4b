/*
 * Invisible helper: onCreate starts the camera or the gallery at once, and onActivityResult turns
 * the outcome into RESULT_OK with the Uri, or RESULT_CANCELED. For the camera, the target file is
 * created first and exposed to the camera app through a FileProvider. The file path is saved
 * across recreation so the result can still be checked.
 */
package com.BrimeDex.upload;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

// Takes a photo (image_picker_option 0) or picks one from the gallery (1) and returns its Uri as "path".
public class ImagePickerActivity extends AppCompatActivity {

    private static final int REQUEST_CAMERA = 0, REQUEST_GALLERY = 1;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When recreated, for example after the camera app caused a process restart, the file is
        // restored and nothing is launched again; the pending result arrives here.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("camera_file");
            cameraFile = path == null ? null : new File(path);
            return;
        }
        try {
            // Any value other than 0, including a missing extra, opens the gallery.
            if (getIntent().getIntExtra("image_picker_option", 1) == 0) {
                File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "camera");
                dir.mkdirs();
                cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
                // The authority must match a provider declared for the package, and its paths must
                // cover this cache folder; otherwise this throws and the catch cancels.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", cameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // The grant flags let the camera app write the photo into the file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
            }
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("camera_file", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        if (resultCode == RESULT_OK) {
            // A camera OK with an empty or missing file counts as cancelled.
            if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.length() > 0) {
                // The camera result is a file Uri, while a gallery pick returns the picker's own
                // Uri.
                uri = Uri.fromFile(cameraFile);
            } else if (requestCode == REQUEST_GALLERY && data != null) {
                uri = data.getData();
            }
        }
        if (uri != null) {
            // The Uri is put in as a Parcelable under "path", so callers must read it with
            // getParcelableExtra.
            setResult(RESULT_OK, new Intent().putExtra("path", uri));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
