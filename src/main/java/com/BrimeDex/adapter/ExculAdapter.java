/*
 * Fills a RecyclerView with document rows, each showing the document name, last-modified details
 * and a Picasso thumbnail, and wires three actions per row. Tapping the row opens ExcDocumentsView
 * with the document link; the share icon sends the document URL as plain text; the download icon
 * both starts a file download and posts a view record to the server. Click handlers copy the
 * chosen row's id, name, URL and file-name tail into adapter fields, which DownloadFileFromURL and
 * VIEW_DOCUMENTS read later, so a newer click overwrites what an unfinished task or request will
 * use. The SHARE flag decides, when a download finishes, between the progress-dialog-and-toast
 * path and the MediaStore share path.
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

public class ExculAdapter extends RecyclerView.Adapter<ExculAdapter.MyViewHolder> implements Filterable {

    /**
     * Rows actually bound; the constructor replaces this empty list with the caller's list
     * reference, so the caller's later edits show here once the adapter is notified.
     */
    private ArrayList<Documents> arrayList = new ArrayList<>();
    Context context;
    /**
     * This initializer runs before the constructor body, while context is still null, so the field
     * starts as null until the constructor assigns the real activity.
     */
    Activity activity = (Activity) context;

    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * Per-click state written by the click handlers and the download starters, then read by the
     * download task and VIEW_DOCUMENTS after their delays.
     */
    String DocumentId = "", DocumentName = "",Store_Path="",END_PART = "", IMAGE_URL = "";
    BaseActivity baseActivity;
    /**
     * True when the latest action came from the share icon; the download task checks it to leave
     * pDialog alone and to share the saved file instead of toasting.
     */
    Boolean SHARE = false;
    /**
     * Refreshed from shared preferences on every bind and sent as UserId and SessionToken by
     * VIEW_DOCUMENTS.
     */
    String EncryptedSessionToken = "", EncryptedUserId = "";
    private ProgressDialog pDialog;
    /**
     * Separate list holding the rows as they were at construction; later changes to arrayList do
     * not reach it.
     */
    private ArrayList<Documents> arraylist_;
    /**
     * Position of the row last acted on, overwritten by each handler.
     */
    int pos = 0;

    public ExculAdapter(ArrayList<Documents> arrayList, Activity activity, BaseActivity baseActivity) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.baseActivity = baseActivity;
        arraylist_ = new ArrayList<>();
        this.arraylist_.addAll(arrayList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.restricted_document_adp_view, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        // Preferences are read again on every bind, so the token fields hold the stored values as
        // of the most recent bind.
        shaved_shared_preferences = new Shaved_shared_preferences(activity);
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        TextView tv_inbox_content = holder.tv_inbox_content;
        LinearLayout ln_detail_doc = holder.ln_detail_doc;
        ImageView download_img = holder.download_img;
        ImageView share_img = holder.share_img;
        TextView tv_modify_ = holder.tv_modify_;


        tv_inbox_content.setText(arrayList.get(listPosition).getDocumentName());
        // Cleared first so a recycled holder never keeps the previous row's text when this row has
        // no modification details.
        tv_modify_.setText("");
        // The modified line appears only when both the modifier and the date are non-empty.
        if (!arrayList.get(listPosition).getModifiedBy().equalsIgnoreCase("")){
            if (!arrayList.get(listPosition).getModifiedByDate().equalsIgnoreCase("")){
                tv_modify_.setText("Last Modified On: "+arrayList.get(listPosition).getModifiedByDate()
                        +"\nModified By: "+arrayList.get(listPosition).getModifiedBy());
            }
        }
        String image = arrayList.get(listPosition).getThumbnailPath();
        Log.e("imageXX","--"+image);

        if (!image.equalsIgnoreCase("")){
            String IMAGE_URL = "https://app.example/" + image;
            Picasso.with(activity)
                    .load( IMAGE_URL )
                    .placeholder( R.drawable.exclusive_headlines_empty)
                    .error(R.drawable.progress_animation)
                    .into(holder.circular_image, new Callback() {
                        @Override
                        public void onSuccess() {
                        }
                        @Override
                        public void onError() {
                        }
                    });
        }else {
            // An empty thumbnail path still loads the placeholder drawable explicitly, so a
            // recycled view does not keep another row's image.
            Picasso.with(activity)
                    .load( R.drawable.exclusive_headlines_empty )
                    .placeholder( R.drawable.exclusive_headlines_empty)
                    .error(R.drawable.progress_animation)
                    .into(holder.circular_image);
        }


        // listPosition is captured when the row is bound, so every listener here acts on the row
        // that sat at that position at bind time.
        share_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking permission.
                if (SaveAndShare.checkPermissionForExternalStorage(activity)) {

                    // Set before the online check, so it stays true even when offline until the
                    // next download click resets it.
                    SHARE = true;

                    if (AppController.getInstance().isOnline()){
                        String image = arrayList.get(listPosition).getDocumentPath();
                        DocumentName = arrayList.get(listPosition).getDocumentName();
                        pos = listPosition;
                        Log.e("imageXX","--"+image);

                        // Only the link is shared as text, not the file; request code 1 routes the
                        // result back to the hosting activity.
                        if (!image.equalsIgnoreCase("")){
                            IMAGE_URL = "https://app.example/" + image;
                            final Intent _shareIntent = new Intent();
                            _shareIntent.setAction(Intent.ACTION_SEND);
                            _shareIntent.setType("text/plain");
                            _shareIntent.putExtra(Intent.EXTRA_TEXT, IMAGE_URL);
                            activity.startActivityForResult(_shareIntent, 1);
                        }
                    }else {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Asking for permission.
                    SaveAndShare.requestPermissionForExternalStorage(activity);
                }
            }
        });

        ln_detail_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the row's id and name into the shared fields before building the viewer
                // intent.
                String image = arrayList.get(listPosition).getDocumentPath();
                DocumentId = arrayList.get(listPosition).getDocumentId();
                DocumentName = arrayList.get(listPosition).getDocumentName();
                pos = listPosition;
                Log.e("imageXX","--"+image);

                if (!image.equalsIgnoreCase("")){
                    String link = "https://app.example/" + image;
                    Intent intent = new Intent(activity, ExcDocumentsView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("DocumentId", "" + DocumentId);
                    intent.putExtra("DOC_NAME", "" + DocumentName);
                    intent.putExtra("LINK", link);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.fade_in_fragment,R.anim.fade_out_fragment);

                }else {
                    // A row with no document path shows a toast instead of opening the viewer.
                    AppController.getInstance().Toast("No Image Available");
                }
            }
        });

        download_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so the download task takes the dialog-and-toast path rather than
                // the share path.
                SHARE = false;
                if (AppController.getInstance().isOnline()){
                    downloadimg_code(listPosition);
                }else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                }

                // The second online check runs VIEW_DOCUMENTS even when downloadimg_code found no
                // document path, because it only needs the DocumentId that downloadimg_code stores
                // before checking the path.
                if (AppController.getInstance().isOnline()){
                    VIEW_DOCUMENTS();
                }else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    private void downloadimg_code(int p) {
        String image = arrayList.get(p).getDocumentPath();
        DocumentId = arrayList.get(p).getDocumentId();
        DocumentName = arrayList.get(p).getDocumentName();
        pos = p;
        Log.e("imageXX", "--" + image);
        if (!image.equalsIgnoreCase("")) {
            IMAGE_URL = "https://app.example/" + image;

            // The host prefix guarantees a slash, so END_PART is whatever follows the last one; a
            // path ending in a slash gives an empty END_PART.
            END_PART = IMAGE_URL.substring(IMAGE_URL.lastIndexOf("/") + 1);

            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Downloading file. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(true);
            pDialog.show();
            pDialog.setProgress(0);
            // A no-argument Handler binds to the calling thread's looper, here the main thread, so
            // execute is called on the UI thread as AsyncTask requires.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Executes the AsyncTask
                    new DownloadFileFromURL().execute(IMAGE_URL);
                }
            }, 1000);
        } else {
            AppController.getInstance().Toast("No Document Available");
        }
    }


    /**
     * Starts a download like downloadimg_code but shows baseActivity's progress dialog and leaves
     * DocumentId unchanged. It does not set SHARE, so the caller's SHARE value picks the
     * onPostExecute branch; only the share branch stops baseActivity's dialog.
     */
    private void downloadimg_code1(int p) {
        String image = arrayList.get(p).getDocumentPath();
        DocumentName = arrayList.get(p).getDocumentName();
        pos = p;
        Log.e("imageXX", "--" + image);

        if (!image.equalsIgnoreCase("")) {
            IMAGE_URL = "https://app.example/" + image;

            END_PART = IMAGE_URL.substring(IMAGE_URL.lastIndexOf("/") + 1);

            baseActivity.startProgressDialog();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Executes the AsyncTask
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

    /**
     * Caches the row's views once per holder so binding does no further view lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textViewName, tv_inbox_time, tv_inbox_content, tv_modify_;
        CircleImageView circular_image;
        ImageView download_img, share_img;
        LinearLayout ln_detail_doc;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_inbox_content = itemView.findViewById(R.id.tv_content);
            tv_modify_ = itemView.findViewById(R.id.tv_modify_);
            ln_detail_doc = itemView.findViewById(R.id.ln_detail_doc);
            circular_image = itemView.findViewById(R.id.circular_image);
            download_img = itemView.findViewById(R.id.download_img);
            share_img = itemView.findViewById(R.id.share_img);
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Downloads the URL given to execute into an app-named folder on external storage, reports
     * whole-percent progress and returns the saved path, or null on any exception.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // pDialog is only touched outside share mode, because the share path shows
            // baseActivity's dialog and pDialog may never have been created.
            if (!SHARE){
                pDialog.show();
            }
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                // The connection is used only to read the content length; the body is read through
                // a separate url.openStream() call below.
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();
                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);

                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

                // The folder is named after the app_name string and sits directly under the
                // external storage root.
                File folder = new File(extStorageDirectory + "/" + activity.getString(R.string.app_name));


                // have the object build the directory structure, if needed.
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                long currentMillis = System.currentTimeMillis();
                // Output stream
                Store_Path = folder + "/" + currentMillis + "_" +END_PART;
                output = new FileOutputStream(Store_Path);
                Log.e("path_save","--"+END_PART);
                Log.e("path_save","--"+Store_Path);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // Percent of bytes received: after 4096 of 8192 bytes this publishes 50; total
                    // is a long, so the multiply by 100 happens in long arithmetic.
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
                // Any failure (bad URL, network, storage) is logged and yields null, which
                // onPostExecute turns into the failure toast; the finally block still closes
                // whatever streams were opened.
                Log.e("Error: ", "" + e.getMessage());
                return null;
            } finally {
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (Exception ignored) {
                }
            }

            // Store_Path also stays in the field, where the share branch of onPostExecute reads
            // it.
            return Store_Path;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            if (!SHARE){
                // Progress strings always come from an int, so parsing them back cannot fail.
                pDialog.setProgress(Integer.parseInt(progress[0]));
            }
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    if (!SHARE){
                        pDialog.dismiss();
                    }

                    if (SHARE){
                        try {
                            File imageFile = new File(Store_Path);
                            Log.e("data_share","--"+Store_Path);
                            Log.e("data_share","--"+END_PART);
                            Log.e("data_share","--"+IMAGE_URL);
                            // Registers the saved file in MediaStore images under END_PART and
                            // shares the returned content Uri together with the web link; any
                            // failure here is printed and the chooser is skipped, but
                            // baseActivity's dialog is still stopped afterwards.
                            ContentValues values = getImageContent(imageFile,END_PART , activity);

                            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            Log.e("data_share","--"+uri);

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/*");
                            intent.putExtra(Intent.EXTRA_TEXT, IMAGE_URL);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            activity.startActivity(Intent.createChooser(intent, "" + "Share Documents"));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        baseActivity.stopProgressDialog();
                    }else {
                        // A null file_url means doInBackground caught an exception.
                        AppController.getInstance().Toast(file_url == null ? "Download failed, please try again" : "Image Downloaded to path : " +Store_Path);
                    }


                }
            }, 2000);


        }

    }

    /**
     * Builds MediaStore image columns for an already saved file; the parameter named parent is
     * that file, so BUCKET_DISPLAY_NAME is its lowercased file name, SIZE its byte length and DATA
     * its absolute path.
     */
    public static ContentValues getImageContent(File parent, String fileName, Activity activity) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, activity.getString(R.string.app_name));
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        // The same MIME type and zero orientation are written for every file, whatever its
        // extension.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        // The hash of the lowercased full path gives the same bucket id each time the same path is
        // registered.
        int bucketId=((parent.toString().toLowerCase().hashCode()));
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID,bucketId );
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,parent.getName().toLowerCase() );
        values.put(MediaStore.Images.Media.SIZE, parent.length());
        values.put(MediaStore.Images.Media.DATA, parent.getAbsolutePath());
        return values;
    }

    /**
     * Posts the current DocumentId with the stored user id and session token to record that the
     * document was viewed, showing baseActivity's progress dialog meanwhile.
     */
    private void VIEW_DOCUMENTS() {
        baseActivity.startProgressDialog();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://api.app.example/apis/1/user/restricteddocviewinsert",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("VIEW_RES_DOC_",response.toString());
                        try {
                            JSONObject object = new JSONObject(response);

                            String STATUS_CODE = "";
                            if (object.has("ReturnCode")) {
                                STATUS_CODE = object.getString("ReturnCode");
                            }

                            String STATUS_MSG = "";
                            if (object.has("ReturnMessage")) {
                                STATUS_MSG = object.getString("ReturnMessage");
                            }

                            // Success is a ReturnCode of 1 or a message containing success in
                            // either capitalisation; missing keys leave empty strings, which match
                            // no branch but the last.
                            if (STATUS_CODE.equalsIgnoreCase("1") || STATUS_MSG.contains("success") || STATUS_MSG.contains("Success")){
                                baseActivity.stopProgressDialog();
                                Log.e("VIEW_RES_DOC_reponse","" + STATUS_MSG);
                            }else if (STATUS_CODE.equalsIgnoreCase("-5") || STATUS_MSG.contains("Authentication failed")){
                                // On an expired session the toast and logout run one second later;
                                // the dialog is still stopped at once by the call after the try
                                // block.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        Toast.makeText(activity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }
                                }, 1000);
                            }else {
                                baseActivity.stopProgressDialog();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after every response, parsed or not, so the dialog closes even when
                        // the JSON cannot be read.
                        baseActivity.stopProgressDialog();
                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                baseActivity.stopProgressDialog();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it sends the request, so DocumentId and the tokens
                // are read as they stand then, not when VIEW_DOCUMENTS was called.
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("DocumentId", "" + DocumentId);
                return params;
            }
        };
        // Each attempt may wait 30000 ms before timing out, with Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
