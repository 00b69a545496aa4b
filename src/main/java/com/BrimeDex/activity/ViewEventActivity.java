/*
 * Shows one event image, taken from the "Image" extra URL, in a pinch-zoomable view and offers
 * close, share and download actions. onCreate reads the extras and builds the scale detector
 * before initial() wires the views, so the URL is set before Picasso loads it. Download creates
 * the shared ProgressDialog, then one second later starts DownloadFileFromURL; its background
 * thread writes the file, and its UI-thread callbacks update and finally dismiss that same dialog.
 * Share saves the bitmap currently drawn in the view through SaveAndShare, falling back to a
 * plain-text send intent if that throws.
 */
package com.BrimeDex.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.TouchImageView;
import com.BrimeDex.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.myinnos.savebitmapandsharelib.SaveAndShare;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ViewEventActivity extends BaseActivity {
    /**
     * Cumulative zoom applied to both axes; each pinch step multiplies it, starting from 1
     * (unscaled).
     */
    private float mScaleFactor = 1.0f;
    private ScaleGestureDetector mScaleGestureDetector;
    ImageView share_image;
    ImageView download_image;

    String Title = "";
    String Image = "";
    TouchImageView image_view;
    /**
     * Path of the last download; written on the background thread and read in onPostExecute for
     * the toast.
     */
    String Store_Path = "";
    /**
     * Created on each download click and shared with DownloadFileFromURL, which shows it, updates
     * it and dismisses it.
     */
    private ProgressDialog pDialog;
    ImageView close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_event);
        new Utils().setStatusBarGradiant(this);
        Intent intent = getIntent();
        // Share calls Image.equalsIgnoreCase, so this extra is expected to be present.
        Image = intent.getStringExtra("Image");
        Title = intent.getStringExtra("Title");
        // Built before initial() and before any touch can arrive, so onTouchEvent always has a
        // detector.
        mScaleGestureDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        // Must run after Image is read, since it starts the Picasso load of that URL.
        initial();
    }

    private void initial() {
        image_view = findViewById(R.id.image_event);
        share_image = findViewById(R.id.share_image);
        download_image= findViewById(R.id.download_image);
        close= findViewById(R.id.close);

        // The activity is the listener for all three buttons; onClick tells them apart by view id.
        close.setOnClickListener(this);
       share_image.setOnClickListener(this);
        download_image.setOnClickListener(this);
        // The placeholder shows while loading and the error drawable replaces it on failure; the
        // callback bodies are empty, so nothing else reacts to the result.
        Picasso.with(getApplicationContext()).load(Image)
                .placeholder(R.drawable.exclusive_headlines_empty)
                .error(R.drawable.progress_animation)
                .into(image_view, new Callback() {
                    @Override
                    public void onSuccess() {
                    }
                    @Override
                    public void onError() {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                onBackPressed();
                break;
            case R.id.download_image:

                pDialog = new ProgressDialog(ViewEventActivity.this);
                // Set progressbar message
                pDialog.setMessage("Downloading file. Please wait...");
                // Progress dialog horizontal style
                pDialog.setIndeterminate(false);
                // A maximum of 100 matches the percentage strings published by doInBackground.
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Cancelling only hides the dialog; nothing here stops the running task.
                pDialog.setCancelable(true);
                pDialog.show();
                pDialog.setProgress(0);
                // The task starts one second after the dialog appears; onPreExecute calls show
                // again on the already-visible dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new DownloadFileFromURL().execute(Image);

                    }
                }, 1000);
                break;
            case R.id.share_image:
                // Runs only for a non-empty URL, and it shares the image as currently drawn in
                // image_view, not the remote file.
                if (!Image.equalsIgnoreCase("")) {
                    try {
                        image_view.buildDrawingCache();
                        // The saved name is the current millisecond time followed by "_fansfolio",
                        // so each share gets a new name.
                        SaveAndShare.save(ViewEventActivity.this, image_view.getDrawingCache(),
                                "" + System.currentTimeMillis() + "_fansfolio", "", Image);
                    }catch (Exception e)
                    {
                        e.getMessage();
                        // Any exception from the save leads to a plain-text ACTION_SEND with empty
                        // text, started with request code 1.
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "" );
                        startActivityForResult(sendIntent, 1);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Circular reveal of the view with id dialog inside dialogView, centred horizontally on anchor
     * and 56 px below its bottom edge. The radius runs between 0 and the view's diagonal, e.g.
     * 300×400 gives hypot 500. Showing grows from 0 over 700 ms; hiding shrinks to 0, and only
     * then dismisses the dialog.
     */
    private void revealShow(View dialogView, boolean show, final Dialog dialog, ImageView anchor) {
        final View view =  dialogView.findViewById(R.id.dialog);

        int w = view.getWidth();
        int h = view.getHeight();

        int endRadius = (int) Math.hypot(w, h);

        int cx = (int) (anchor.getX() + (anchor.getWidth() / 2));
        int cy = (int) (anchor.getY()) + anchor.getHeight() + 56;


        if (show) {
            Animator revealAnimator = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, endRadius);

            view.setVisibility(View.VISIBLE);
            revealAnimator.setDuration(700);
            revealAnimator.start();

        } else {

            Animator anim =
                    ViewAnimationUtils.createCircularReveal(view, cx, cy, endRadius, 0);

            // Dismissing in onAnimationEnd lets the shrinking reveal play out before the dialog
            // disappears.
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                        dialog.dismiss();
                   view.setVisibility(View.INVISIBLE);

                }
            });

            anim.setDuration(700);
            anim.start();
        }

    }


    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every activity-level touch goes to the scale detector, and its return value becomes the
        // handled flag.
        return mScaleGestureDetector.onTouchEvent(motionEvent);
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Example: a factor of 1.0 followed by steps of 1.1 and 1.2 gives 1.32.
            mScaleFactor *= scaleGestureDetector.getScaleFactor();
            image_view.setScaleX(mScaleFactor);
            image_view.setScaleY(mScaleFactor);
            return true;
        }
    }

    /**
     * Downloads the URL in f_url[0] to a timestamped .jpg in the external storage root, publishing
     * integer percent strings as it goes. It returns the saved path, or null on any exception.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // Only the first argument is read.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                /*
                                                            this will be useful so that you can show a tipical 0-100%
                                                             progress bar
                                                            */
                int lenghtOfFile = conection.getContentLength();
                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);
                // The file name is the current millisecond time plus ".jpg".
                Store_Path = Environment.getExternalStorageDirectory().toString() + "/" + System.currentTimeMillis() + ".jpg";
                output = new FileOutputStream(Store_Path);
                Log.e("path_save", "--" + Store_Path);
                byte data[] = new byte[1024];

                long total = 0;

                // Reads 1 KB at a time. Percent is total*100/length, e.g. 3072 of 10240 bytes
                // gives 30; total is a long, so total*100 is computed in long arithmetic.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                // Any failure (bad URL, I/O, storage) is logged and yields null, which
                // onPostExecute turns into the failure toast; the finally block still closes
                // whichever streams were opened.
                Log.e("Error: ", "" + e.getMessage());
                return null;
            } finally {
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (Exception ignored) {
                }
            }
            return Store_Path;
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread and parses the percent string back into an int for the bar.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs two seconds after the task ends; a null result selects the failure
                    // message, otherwise Store_Path is shown.
                    pDialog.dismiss();
                    AppController.getInstance().Toast(file_url == null ? "Download failed, please try again" : "Image Downloaded to path : " + Store_Path);
                }
            }, 2000);


        }
    }
}
