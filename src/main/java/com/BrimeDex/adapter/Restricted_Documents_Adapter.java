/*
 * Shows a list of restricted documents in a RecyclerView and lets the user open, share or download
 * each one. Each row gets a name, an optional modification line and a thumbnail loaded by Picasso,
 * then three click listeners that read the row's Documents entry. A click copies the chosen row's
 * id, name and URL into adapter fields. The nested AsyncTask, its progress dialog and the Volley
 * view-record request read those fields later, so the most recent click decides what they act on.
 * Downloading a row also posts a view record to the server with the stored session credentials.
 */
package com.BrimeDex.adapter;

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
import com.squareup.picasso.Callback;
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

/**
 * Holds the visible list in arrayList, and getItemCount and every bind read from it by position;
 * getFilter returns null.
 */
public class Restricted_Documents_Adapter extends RecyclerView.Adapter<Restricted_Documents_Adapter.MyViewHolder> implements Filterable {

    /**
     * The constructor replaces this with the caller's list reference, so the adapter shows the
     * caller's list itself rather than this empty initial one.
     */
    private ArrayList<Documents> arrayList = new ArrayList<>();
    /**
     * A separate list filled once in the constructor with the same Documents elements; it does not
     * follow later changes made to arrayList.
     */
    private ArrayList<Documents> arraylist_;

    Context context;
    /**
     * Evaluated at construction, before context is assigned, so it starts as null. The constructor
     * then sets it to the passed Activity, which the listeners, dialogs and task all use.
     */
    Activity activity = (Activity) context;
    /**
     * Id and name of the last clicked row. VIEW_DOCUMENTS sends DocumentId, and the detail screen
     * receives both.
     */
    String DocumentId = "";
    String DocumentName = "";
    BaseActivity baseActivity;
    private ProgressDialog pDialog;
    /**
     * Store_Path, END_PART and IMAGE_URL hold the target file path, the URL's last segment and the
     * full URL of the current download. The background task writes Store_Path, and the
     * post-execute step reads all three.
     */
    String Store_Path = "";
    String END_PART = "";
    String IMAGE_URL = "";
    /**
     * Chooses between the share branch and the download branch in DownloadFileFromURL. The share
     * icon sets it true and the download icon sets it false before any work starts.
     */
    Boolean SHARE = false;
    /**
     * Filled from shared preferences on each bind and sent as UserId and SessionToken in
     * VIEW_DOCUMENTS.
     */
    String EncryptedSessionToken = "";
    String EncryptedUserId = "";

    int pos = 0;

    Shaved_shared_preferences shaved_shared_preferences;

    public Restricted_Documents_Adapter(ArrayList<Documents> arrayList, Activity activity, BaseActivity baseActivity) {

        this.arrayList = arrayList;
        this.activity = activity;
        this.baseActivity = baseActivity;

        arraylist_ = new ArrayList<>();
        arraylist_.addAll(arrayList);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_inbox_time, textViewName;
        TextView tv_inbox_content, tv_modify_;
        LinearLayout ln_detail_doc;
        CircleImageView circular_image;
        ImageView download_img,share_img;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.tv_inbox_content = itemView.findViewById(R.id.tv_content);
            this.tv_modify_ = itemView.findViewById(R.id.tv_modify_);
            this.ln_detail_doc = itemView.findViewById(R.id.ln_detail_doc);
            this.circular_image = itemView.findViewById(R.id.circular_image);
            this.download_img = itemView.findViewById(R.id.download_img);
            this.share_img = itemView.findViewById(R.id.share_img);
        }
    }

    @Override
    public Restricted_Documents_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.restricted_document_adp_view, parent, false);

        Restricted_Documents_Adapter.MyViewHolder myViewHolder = new Restricted_Documents_Adapter.MyViewHolder(view);

        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final Restricted_Documents_Adapter.MyViewHolder holder, final int listPosition) {

        // Reads the encrypted user id and session token on every bind, so a request started after
        // a bind uses the values stored at that moment.
        shaved_shared_preferences = new Shaved_shared_preferences(activity);
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();
        TextView tv_inbox_content = holder.tv_inbox_content;
        LinearLayout ln_detail_doc = holder.ln_detail_doc;
        ImageView download_img = holder.download_img;
        ImageView share_img = holder.share_img;

        TextView tv_modify_ = holder.tv_modify_;

        tv_inbox_content.setText(arrayList.get(listPosition).getDocumentName());
        tv_modify_.setText("");

        // Both fields must be non-empty for the modification line to appear. Otherwise the text
        // stays cleared, which matters because a recycled row may still hold an earlier row's
        // text.
        if (!arrayList.get(listPosition).getModifiedBy().equalsIgnoreCase("") &&
                !arrayList.get(listPosition).getModifiedByDate().equalsIgnoreCase(""))
        {

            tv_modify_.setText("Last Modified On: "+ arrayList.get(listPosition).getModifiedByDate()+
                    "\nModified By: "+arrayList.get(listPosition).getModifiedBy());
        }

        CircleImageView circular_image = holder.circular_image;

        String image = arrayList.get(listPosition).getThumbnailPath();

        Log.e("imageXX", "--" + image);

        if (!image.equalsIgnoreCase("")) {

            String IMAGE = "https://portal.example/" + image;
            Picasso.with(activity)
                    .load(IMAGE)
                    .placeholder(R.drawable.exclusive_headlines_empty)
                    .error(R.drawable.progress_animation)
                    .into(circular_image, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {

                        }
                    });

        } else {
            // Without a thumbnail path the placeholder drawable itself is loaded, so a recycled
            // image view is reset instead of keeping an earlier row's picture.
            Picasso.with(activity)
                    .load(R.drawable.exclusive_headlines_empty)
                    .placeholder(R.drawable.exclusive_headlines_empty)
                    .error(R.drawable.progress_animation)
                    .into(circular_image);
        }

        share_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sharing needs external-storage permission. When it is missing, the permission is
                // requested and this tap does nothing else, so the user has to tap again after
                // granting it.
                if (SaveAndShare.checkPermissionForExternalStorage(activity)) {

                    SHARE = true;

                    if (AppController.getInstance().isOnline()) {

                        // listPosition is the position captured at bind time, not read again at
                        // click time.
                        String image = arrayList.get(listPosition).getDocumentPath();
                        DocumentName = arrayList.get(listPosition).getDocumentName();
                        pos = listPosition;

                        Log.e("imageXX", "--" + image);

                        // Only the document URL is shared, as plain text through ACTION_SEND, and
                        // no file is downloaded on this path. An empty path does nothing.
                        if (!image.equalsIgnoreCase("")) {

                            IMAGE_URL = "https://portal.example/" + image;

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, IMAGE_URL);
                            // Started with request code 1, so the chosen target's result is
                            // returned to the hosting activity.
                            activity.startActivityForResult(sendIntent, 1);
                        }

                    } else {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }


                } else {
                    SaveAndShare.requestPermissionForExternalStorage(activity);
                }
            }
        });


        // Opens the document viewer for the row, passing id, name and full URL as extras.
        ln_detail_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String image = arrayList.get(listPosition).getDocumentPath();
                DocumentId = arrayList.get(listPosition).getDocumentId();
                DocumentName = arrayList.get(listPosition).getDocumentName();
                pos = listPosition;

                Log.e("imageXX", "--" + image);

                // An empty document path shows a toast instead of opening the viewer.
                if (!image.equalsIgnoreCase("")) {

                    String IMAGE = "https://portal.example/" + image;

                    Intent intent = new Intent(activity, ExcDocumentsView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The "" + prefix turns each value into a String, so a null value would arrive
                    // as the text "null".
                    intent.putExtra("DocumentId", "" + DocumentId);
                    intent.putExtra("DOC_NAME", "" + DocumentName);
                    intent.putExtra("LINK", "" + IMAGE);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

                } else {
                    AppController.getInstance().Toast("No " + "Image Available");
                }


            }
        });


        // Download tap: starts the file download and records the view on the server. Each step has
        // its own connectivity check, so an offline tap shows the toast twice.
        download_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // Reset so the task takes the download branch: it shows and updates pDialog, then
                // toasts the saved path.
                SHARE = false;

                if (AppController.getInstance().isOnline()) {

                    downloadimg_code(listPosition);

                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                }

                //Mark as Read......
                if (AppController.getInstance().isOnline()) {

                    // Runs right after downloadimg_code, which has already set DocumentId for this
                    // row, so getParams sends the tapped document's id even when its path is
                    // empty.
                    VIEW_DOCUMENTS();

                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Builds the download URL from the row's path, shows a horizontal progress dialog from 0 to
     * 100 and starts DownloadFileFromURL one second later. The row's id, name and position are
     * stored before the empty-path check.
     */
    private void downloadimg_code(int listPosition) {

        String image = arrayList.get(listPosition).getDocumentPath();
        DocumentId = arrayList.get(listPosition).getDocumentId();
        DocumentName = arrayList.get(listPosition).getDocumentName();
        pos = listPosition;

        Log.e("imageXX", "--" + image);

        if (!image.equalsIgnoreCase("")) {

            IMAGE_URL = "https://portal.example/" + image;
            END_PART = IMAGE_URL.substring(IMAGE_URL.lastIndexOf("/") + 1);

            pDialog = new ProgressDialog(activity);

            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Cancelling dismisses only the dialog; the task keeps running because nothing here
            // cancels it.
            pDialog.setCancelable(true);
            pDialog.show();
            pDialog.setProgress(0);

            // The Handler is created on the main thread that runs the click, so the delayed
            // Runnable and execute also run there, as AsyncTask requires.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    new DownloadFileFromURL().execute(IMAGE_URL);

                }
            }, 1000);

        } else {
            AppController.getInstance().Toast("No " + "Document Available");
        }

    }

    /**
     * Same preparation as downloadimg_code, but it shows the base activity's progress dialog
     * instead of pDialog and does not store DocumentId.
     */
    private void downloadimg_code1(int listPosition) {

        String image = arrayList.get(listPosition).getDocumentPath();
        DocumentName = arrayList.get(listPosition).getDocumentName();
        pos = listPosition;

        Log.e("imageXX", "--" + image);

        if (!image.equalsIgnoreCase("")) {

            IMAGE_URL = "https://portal.example/" + image;
            END_PART = IMAGE_URL.substring(IMAGE_URL.lastIndexOf("/") + 1);

            baseActivity.startProgressDialog();

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    new DownloadFileFromURL().execute(IMAGE_URL);

                }
            }, 1000);

        } else {
            AppController.getInstance().Toast("No " + "Document Available");
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    @Override
    public Filter getFilter() {
        return null;
    }


    /**
     * Downloads one URL to external storage on a background thread. It returns the saved path, or
     * null on any exception, and SHARE decides how progress and the final step behave.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!SHARE)
                pDialog.show();
        }

        /**
         * Opens the connection to read Content-Length, then reads the body from url.openStream()
         * through an 8 KB buffer and writes it to the file in 1 KB chunks.
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                // Environment.getExternalStorageDirectory() for Root Diectiory
                String location = Environment.getExternalStorageDirectory().toString();
                // Saves under a folder named after the app in the external storage root, creating
                // it and any missing parents on first use.
                File rootDirectiory = new File(location + "/" + activity.getString(R.string.app_name));
                if (!rootDirectiory.exists()) {
                    rootDirectiory.mkdirs();
                }
                // A millisecond timestamp prefix keeps repeated downloads of the same name apart,
                // e.g. "<root>/<app name>/<millis>_report.pdf".
                Store_Path = rootDirectiory + "/" + System.currentTimeMillis() + "_" + END_PART;


                output = new FileOutputStream(Store_Path);

                Log.e("path_save", "--" + END_PART);
                Log.e("path_save", "--" + Store_Path);

                byte data[] = new byte[1024];

                long total = 0;

                // read returns -1 at end of stream. Each pass writes exactly count bytes, since
                // the last chunk may not fill the buffer.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    // the length is unknown (-1) when the server sends no Content-Length
                    if (lenghtOfFile > 0) {
                        // total is a long, so total * 100 does not overflow an int. E.g. 5120 of
                        // 20480 bytes gives 512000 / 20480 = 25 percent.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }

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
                // Returning null signals failure to onPostExecute, which then shows the failure
                // toast in download mode.
                return null;
            } finally {
                // Closes whatever is still open, including streams the normal path already closed;
                // close errors are ignored.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (Exception ignored) {
                }
            }

            // Reached only after the full body was written, so the path names a complete file.
            return Store_Path;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // Set progress percentage in progress dialog
            if (!SHARE)
                pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded


            final Handler handler = new Handler();
            // Waits two seconds on the main thread before finishing. It then either dismisses
            // pDialog and toasts the result, or in share mode adds the file to MediaStore and
            // offers it in a chooser.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!SHARE) {
                        pDialog.dismiss();
                    }

                    if (SHARE) {

                        try {

                            File fileWithinMyDir = new File(Store_Path);

                            Log.e("data_share", "--" + Store_Path);
                            Log.e("data_share", "--" + END_PART);
                            Log.e("data_share_url_", "--" + IMAGE_URL);

                            // Describes the downloaded file as a JPEG image; insert returns the
                            // Uri of the new MediaStore row, which becomes the shared stream.
                            ContentValues content = getImageContent(fileWithinMyDir, END_PART, activity);

                            Uri dest = activity.getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);

                            Log.e("data_share", "--" + dest);

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/*");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, IMAGE_URL);
                            // The chooser receives both the URL text and the stream Uri, so the
                            // target app can use either.
                            sendIntent.putExtra(Intent.EXTRA_STREAM, dest);
                            activity.startActivity(Intent.createChooser(sendIntent, "Share Documents"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Stops the base activity's dialog whether or not the share steps threw.
                        baseActivity.stopProgressDialog();
                    } else {

                        // file_url is null only when doInBackground caught an exception.
                        AppController.getInstance().Toast(file_url == null ? "Download failed, please try again" : "Image Downloaded to path : " + Store_Path);

                    }

                }
            }, 2000);

        }

    }


    /**
     * Builds MediaStore columns for a saved file. The parent argument is the file itself, so
     * DISPLAY_NAME comes from fileName, while bucket name, size and data path come from that file.
     */
    public static ContentValues getImageContent(File parent, String fileName, Activity activity) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, activity.getString(R.string.app_name));
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        // The bucket id is the hash of the lowercased path, so equal paths always give equal ids.
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, parent.toString().toLowerCase().hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, parent.getName().toLowerCase());
        values.put(MediaStore.MediaColumns.SIZE, parent.length());
        values.put(MediaStore.MediaColumns.DATA, parent.getAbsolutePath());
        return values;
    }


    /**
     * Posts the user id, session token and last clicked DocumentId to the restricted-document view
     * endpoint. The base activity's progress dialog stays up until a response or error arrives.
     */
    private void VIEW_DOCUMENTS() {

        baseActivity.startProgressDialog();

        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://portal-api.example/apis/1/user/restricteddocviewinsert",

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.e("VIEW_RES_DOC_", response.toString());

                        try {

                            // A non-JSON body throws JSONException, which is only printed; the
                            // dialog is still stopped below.
                            JSONObject jsonObject = new JSONObject(response);

                            String ReturnCode = "", ReturnMessage = "";

                            if (jsonObject.has("ReturnCode")) {
                                ReturnCode = jsonObject.getString("ReturnCode");
                            }

                            if (jsonObject.has("ReturnMessage")) {
                                ReturnMessage = jsonObject.getString("ReturnMessage");
                            }

                            // Success is checked first, so ReturnCode "1" or a message containing
                            // "success" or "Success" wins over any other field. Code "-5" or
                            // "Authentication failed" then shows a toast and logs out after one
                            // second.
                            if (ReturnCode.equalsIgnoreCase("1") ||  ReturnMessage.contains("success") || ReturnMessage.contains("Success"))
                            {
                                baseActivity.stopProgressDialog();
                                Log.e("VIEW_RES_DOC_reponse", "" + ReturnMessage);

                            } else if (ReturnCode.equalsIgnoreCase("-5") || ReturnMessage.contains("Authentication failed")) {

                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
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

                        // Runs after every branch, so the dialog is stopped even when JSON parsing
                        // failed.
                        baseActivity.stopProgressDialog();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network errors and timeouts only stop the dialog; nothing is shown to
                        // the user.
                        baseActivity.stopProgressDialog();

                    }
                }

        ) {

            // Volley calls getParams when it builds the request body, so the fields are read as
            // they are at send time, not when the request was created.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();

                params.put("UserId", "" +   EncryptedUserId);
                params.put("SessionToken", "" +  EncryptedSessionToken);
                params.put("DocumentId", "" +   DocumentId);


                Log.e("paramsparams", "-" + params);

                return params;
            }
        };

        // Each attempt has a 30-second timeout, with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the app-wide request queue, and Volley delivers responses on the main thread.
        AppController.getInstance().addToRequestQueue(postRequest);

    }

}
