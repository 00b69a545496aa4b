/*
 * Binds a list of Documents to rows that show a name and a round thumbnail, and each row offers
 * three actions: open the document in ExcDocumentsView, share its web link as text, or download
 * it. A download click copies the row's path, id and name into adapter fields and shows a
 * horizontal progress dialog. One second later it runs DownloadFileFromURL, which streams the file
 * into a folder named after the app on external storage. The same click then posts a document-view
 * record with the stored session credentials. SHARE, IMAGE_URL, END_PART, Store_Path and
 * DocumentId are shared by the click handlers, the background task and the request, so each must
 * be set before the step that reads it.
 */
package com.BrimeDex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Documents;
import com.BrimeDex.activity.ExcDocumentsView;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.myinnos.savebitmapandsharelib.SaveAndShare;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Documents_Adapter extends RecyclerView.Adapter<Documents_Adapter.MyViewHolder> implements Filterable {
    Context context;
    private ArrayList<Documents> arrayList = new ArrayList<>();
    /**
     * context is never assigned before this initialiser runs, so the cast yields null; the
     * constructor then replaces activity with its Activity argument, which the clicks, dialogs and
     * intents all use.
     */
    Activity activity = (Activity) context;
    String DocumentId = "";
    String DocumentName = "";

    private ProgressDialog pDialog;
    /**
     * Full path of the last file written by DownloadFileFromURL, read again in onPostExecute to
     * report or share it.
     */
    String Store_Path = "";
    /**
     * The text after the final '/' of IMAGE_URL, used as the saved file's name suffix and as the
     * MediaStore display name.
     */
    String END_PART = "";
    String IMAGE_URL = "";
    Boolean SHARE = false;  //SHARE : true => share the downloaded file; false => plain download with progress dialog

    int pos = 0;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Filled from shared preferences on every bind and sent by VIEW_DOCUMENTS as SessionToken;
     * EncryptedUserId below is sent as UserId.
     */
    String EncryptedSessionToken = "";
    String EncryptedUserId = "";
    BaseActivity baseActivity;
    /**
     * Copy of the constructor list taken once, while arrayList keeps the caller's own list object.
     */
    private ArrayList<Documents> arraylist_;

    public Documents_Adapter(ArrayList<Documents> arrayList, Activity activity, BaseActivity baseActivity) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.baseActivity = baseActivity;
        arraylist_ = new ArrayList<>();
        this.arraylist_.addAll(arrayList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.documents_adp_view, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int listPosition) {
        // Credentials are re-read at each bind, so a later VIEW_DOCUMENTS request sends the values
        // current at the last bind.
        shaved_shared_preferences = new Shaved_shared_preferences(activity);
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        TextView tv_inbox_content = holder.tv_inbox_content;

        LinearLayout ln_detail_doc = holder.ln_detail_doc;
        ImageView download_img = holder.download_img;
        ImageView share_img = holder.share_img;
        tv_inbox_content.setText(arrayList.get(listPosition).getDocumentName());
        CircleImageView circular_image = holder.circular_image;
        String IMAGE = arrayList.get(listPosition).getThumbnailPath();

        Log.e("imageXX", "--" + IMAGE);
        if (!IMAGE.equalsIgnoreCase("")) {
            String IMAGE_URL = "https://portal.example/" + IMAGE;
            Picasso.with(activity).load(IMAGE_URL)
                    .placeholder(R.drawable.exclusive_headlines_empty)
                    .error(R.drawable.progress_animation)
                    .into(circular_image, new com.squareup.picasso.Callback() {
                        // Both callbacks are empty; the placeholder and error drawables already
                        // cover the loading and failure states.
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {

                        }
                    });
        } else {
            Picasso.with(activity).load(R.drawable.exclusive_headlines_empty)
                    .placeholder(R.drawable.exclusive_headlines_empty)
                    .error(R.drawable.progress_animation)
                    .into(circular_image);
        }
        share_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without external-storage permission the click only requests it, and the user
                // must tap again after granting.
                if (SaveAndShare.checkPermissionForExternalStorage(activity)) {
                    // Marks share mode, which DownloadFileFromURL checks to skip its progress
                    // dialog and open a share chooser instead.
                    SHARE = true;
                    if (AppController.getInstance().isOnline()) {
                        String IMAGE = arrayList.get(listPosition).getDocumentPath();
                        DocumentName = arrayList.get(listPosition).getDocumentName();
                        pos = listPosition;

                        Log.e("imageXX", "--" + IMAGE);
                        if (!IMAGE.equalsIgnoreCase("")) {
                            // Only the link is shared as plain text; nothing is downloaded on this
                            // path, and the result returns to the activity with request code 1.
                            IMAGE_URL = "https://portal.example/" + IMAGE;
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.setType("text/plain");

                            share.putExtra(Intent.EXTRA_TEXT, IMAGE_URL);
                            activity.startActivityForResult(share, 1
                            );
                        }
                    } else {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                } else {
                    SaveAndShare.requestPermissionForExternalStorage(activity);  //requesting for permission
                }
            }
        });


        ln_detail_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row body opens ExcDocumentsView with the id, name and full link; an
                // empty document path shows a toast instead.
                String IMAGE = arrayList.get(listPosition).getDocumentPath();
                DocumentId = arrayList.get(listPosition).getDocumentId();
                DocumentName = arrayList.get(listPosition).getDocumentName();
                pos = listPosition;
                Log.e("imageXX", "--" + IMAGE);
                if (!IMAGE.equalsIgnoreCase("")) {
                    String IMAGE_URL = "https://portal.example/" + IMAGE;
                    Intent intent = new Intent(activity, ExcDocumentsView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("DocumentId", "" + DocumentId);
                    intent.putExtra("DOC_NAME", "" + DocumentName);
                    intent.putExtra("LINK", "" + IMAGE_URL);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                } else {
                    AppController.getInstance().Toast("No Image Available");
                }
            }
        });

        download_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears share mode so the task shows and updates the progress dialog.
                SHARE = false;
                if (AppController.getInstance().isOnline()) {
                    // downloadimg_code runs first because it sets DocumentId, which VIEW_DOCUMENTS
                    // sends next.
                    downloadimg_code(listPosition);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                }

                if (AppController.getInstance().isOnline()) {
                    // The view is recorded whenever online, even when an empty path made
                    // downloadimg_code refuse with a toast, since DocumentId is set before that
                    // check.
                    VIEW_DOCUMENTS();
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Copies the row's path, id and name into shared fields and builds IMAGE_URL and END_PART,
     * e.g. path "docs/2/report.pdf" gives END_PART "report.pdf". It then shows a 0–100 progress
     * dialog and starts DownloadFileFromURL one second later on a Handler of the calling thread.
     */
    private void downloadimg_code(int listPosition) {
        String IMAGE = arrayList.get(listPosition).getDocumentPath();
        DocumentId = arrayList.get(listPosition).getDocumentId();
        DocumentName = arrayList.get(listPosition).getDocumentName();
        pos = listPosition;

        Log.e("imageXX", "--" + IMAGE);
        if (!IMAGE.equalsIgnoreCase("")) {
            IMAGE_URL = "https://portal.example/" + IMAGE;
            END_PART = IMAGE_URL.substring(IMAGE_URL.lastIndexOf("/") + 1);

            // A new dialog is built per download and kept in pDialog, which the task's callbacks
            // show, update and dismiss.
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(true);
            pDialog.show();
            pDialog.setProgress(0);

            // start the download after a short delay
            Handler handler = new Handler();
            // The task receives IMAGE_URL as its only parameter, read when this runnable fires.
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The parameter is the URL of the file to download
                    new DownloadFileFromURL().execute(IMAGE_URL);

                }
            }, 1000);
        } else {
            AppController.getInstance().Toast("No Document Available");
        }
    }

    private void downloadimg_code1(int listPosition) {
        String IMAGE = arrayList.get(listPosition).getDocumentPath();
        DocumentName = arrayList.get(listPosition).getDocumentName();
        pos = listPosition;

        Log.e("imageXX", "--" + IMAGE);
        if (!IMAGE.equalsIgnoreCase("")) {
            IMAGE_URL = "https://portal.example/" + IMAGE;
            END_PART = IMAGE_URL.substring(IMAGE_URL.lastIndexOf("/") + 1);

            baseActivity.startProgressDialog();

            // start the download after a short delay
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // The parameter is the URL of the file to download
                    new DownloadFileFromURL().execute(IMAGE_URL);

                }
            }, 1000);
        } else {
            AppController.getInstance().Toast("No Document Available");
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /*
     * Background Async Task to download file
     * */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog was already shown by downloadimg_code; in share mode no dialog is
            // touched.
            if (SHARE != true) {
                pDialog.show();  //displays a dialog while downloading
            }
        }

        /*
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            // Returns Store_Path on success or null when any step throws, which onPostExecute
            // turns into a failure toast.
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                // This connection only supplies the content length; the bytes are read from a
                // second stream opened by url.openStream().
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();


                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);

                // Files go to a folder named after the app's name string under the external
                // storage root, created on first use.
                String EXTERNAL_PATH = Environment.getExternalStorageDirectory().toString();
                File imageStorageDir = new File(EXTERNAL_PATH + "/" + activity.getString(R.string.app_name));   //object created to represent the location to save image
                if (!imageStorageDir.exists()) {
                    imageStorageDir.mkdirs();
                }
                // Output stream to write file
                Store_Path = imageStorageDir + "/" + System.currentTimeMillis() + "_" + END_PART;
                // Store_Path is the folder plus the current millisecond time and END_PART, e.g.
                // "<millis>_report.pdf", so each download gets its own file name.
                output = new FileOutputStream(Store_Path);
                Log.e("path_save", "--" + END_PART);
                Log.e("path_save", "--" + Store_Path);


                // Copies 1 KB per read; each chunk adds to total for the percentage.
                byte data[] = new byte[1024];

                long total = 0;

                // The percentage uses long arithmetic, total*100 divided by the content length:
                // 512000 of 1024000 bytes gives 50. A content length of 0 throws
                // ArithmeticException, which the catch below reports as a failure.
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
                Log.e("Error: ", "" + e.getMessage());
                // Any exception, from URL parsing, the connection, storage or the copy loop,
                // yields null.
                return null;
            } finally {
                try {
                    // Also closes the streams when an exception left them open; errors while
                    // closing are ignored.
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
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            if (SHARE != true) {
                // Each published value is a percentage string from doInBackground, parsed back to
                // an int for the bar.
                pDialog.setProgress(Integer.parseInt(progress[0]));
            }
        }

        /**
         * After completing background task
         * *
         */
        @Override
        protected void onPostExecute(String file_url) {
            // Waits two seconds on the main thread before dismissing the dialog and reporting.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // dismiss the dialog after the file was downloaded
                    if (SHARE != true) {
                        pDialog.dismiss();  //closes the dialog after the download
                    }

                    if (SHARE == true) {
                        try {
                            File f = new File(Store_Path);
                            Log.e("data_share", "--" + Store_Path);
                            Log.e("data_share", "--" + END_PART);
                            Log.e("data_share", "--" + IMAGE_URL);
                            // In share mode the saved file is inserted into MediaStore images so
                            // its content Uri can go in EXTRA_STREAM next to the link text. The
                            // read-permission flag lets the receiving app open that Uri.
                            ContentValues content = getImageContent(f, END_PART, activity);
                            Uri image_uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
                            Log.e("data_share", "--" + image_uri);
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_STREAM, image_uri);
                            share.putExtra(Intent.EXTRA_TEXT, IMAGE_URL);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            activity.startActivity(Intent.createChooser(share, "Share Documents"));

                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                        // Share mode uses the BaseActivity progress dialog rather than pDialog, so
                        // that is what gets stopped here.
                        baseActivity.stopProgressDialog();
                    } else {
                        // A null result means doInBackground threw; otherwise the toast shows the
                        // saved Store_Path.
                        AppController.getInstance().Toast(file_url == null ? "Download failed, please try again" : "Image Downloaded to path : " + Store_Path);
                    }
                }
            }, 2000);
        }
    }

    /**
     * Builds MediaStore image columns for one file; parent is the file itself, not its folder.
     * DISPLAY_NAME comes from the caller. BUCKET_ID is the hash of the lowercased full path, and
     * BUCKET_DISPLAY_NAME is the lowercased file name. The MIME type is always image/jpg.
     */
    public static ContentValues getImageContent(File parent, String displayName, Activity activity) {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.TITLE, activity.getString(R.string.app_name));
        image.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        image.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        image.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        image.put(MediaStore.Images.ImageColumns.BUCKET_ID, parent.toString().toLowerCase().hashCode());
        image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, parent.getName().toLowerCase());
        // File.length() gives the saved file's byte count, or 0 if it does not exist.
        image.put(MediaStore.Images.Media.SIZE, parent.length());
        image.put(MediaStore.Images.ImageColumns.DATA, parent.getAbsolutePath());
        return image;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewName, tv_inbox_date, tv_inbox_time;
        TextView tv_inbox_content;
        LinearLayout ln_detail_doc;
        CircleImageView circular_image;
        ImageView download_img, share_img;

        /**
         * Looks up the row's views once per inflated row so later binds reuse them.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_inbox_content = itemView.findViewById(R.id.tv_content);
            ln_detail_doc = itemView.findViewById(R.id.ln_detail_doc);

            circular_image = itemView.findViewById(R.id.circular_image);
            download_img = itemView.findViewById(R.id.download_img);
            share_img = itemView.findViewById(R.id.share_img);
        }
    }


    /**
     * Posts UserId, SessionToken and DocumentId as form fields to the document-view endpoint while
     * the BaseActivity progress dialog shows. getParams reads the fields when Volley builds the
     * body, so DocumentId must already hold the clicked row's id.
     */
    private void VIEW_DOCUMENTS() {
        baseActivity.startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.portal.example/apis/1/user/documentviewinsert",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("VIEW_DOCUMENTS", response.toString());
                        try {
                            //converting response to json object
                            JSONObject obj = new JSONObject(response);
                            String ReturnCode = "", ReturnMessage = "";
                            if (obj.has("ReturnCode")) {
                                ReturnCode = obj.getString("ReturnCode");
                            }
                            if (obj.has("ReturnMessage")) {
                                ReturnMessage = obj.getString("ReturnMessage");
                            }
                            // Success is accepted from ReturnCode "1" or a message containing
                            // "success" or "Success"; missing keys leave both strings empty, which
                            // falls to the last branch.
                            if (ReturnCode.equalsIgnoreCase("1") || ReturnMessage.contains("success") || ReturnMessage.contains("Success")) {
                                baseActivity.stopProgressDialog();
                                Log.e("VIEW_DOCUMENTS_reponse", "" + ReturnMessage);
                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        Toast.makeText(activity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }
                                }, 1000);
                            } else {
                                baseActivity.stopProgressDialog();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after every branch and after a JSON parse failure, so the dialog
                        // stops whatever the response was.
                        baseActivity.stopProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        baseActivity.stopProgressDialog();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("DocumentId", "" + DocumentId);
                Log.e("paramsparams", "-" + params.get("DocumentId"));
                return params;
            }
        };
        // Sets a 30-second timeout and keeps Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

}
