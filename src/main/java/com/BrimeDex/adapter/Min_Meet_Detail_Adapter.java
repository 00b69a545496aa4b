/*
 * Shows one row per meeting-minutes document with a thumbnail and a title, and lets the user open,
 * share or download each document. Row clicks write the chosen item's id, name, URL and file name
 * into fields shared by the whole adapter, and the download task and the view-logging request read
 * those fields later, so the most recent click decides what they use. A download goes through a
 * ProgressDialog and an AsyncTask that streams the file into an app-named folder on external
 * storage. A delayed completion step then either reports the saved path or, in share mode,
 * registers the file with MediaStore and opens a share chooser. Each download click also posts the
 * item's MOMId, with the stored encrypted user id and session token, to a view-recording endpoint.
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
import com.BrimeDex.Setter_Getter.MinDocuments;
import com.BrimeDex.activity.MinMeeting_Details_Activity;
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

public class Min_Meet_Detail_Adapter extends RecyclerView.Adapter<Min_Meet_Detail_Adapter.MyViewHolder> implements Filterable {

    Context context;
    /**
     * Backs every row and getItemCount; it is the caller's own list, so changes the caller makes
     * to it appear here after a notify call.
     */
    private ArrayList<MinDocuments> arrayList = new ArrayList<>();
    /**
     * Separate copy of the element references, taken in the constructor; later additions to or
     * removals from the caller's list do not change it.
     */
    private ArrayList<MinDocuments> arraylist_;
    public BaseActivity baseActivity;
    Shaved_shared_preferences shaved_shared_preferences;
    Activity activity = (Activity) context;
    /**
     * Set by a row click and read later by the view-logging request's params, so they hold the
     * most recently clicked item rather than a per-row value.
     */
    String MOMId = "", DocumentName = "";

    /**
     * Store_Path is the local file the download task writes and returns. END_PART is the last path
     * segment of IMAGE_URL, e.g. a URL ending in /mom/jan.pdf gives jan.pdf.
     */
    String Store_Path = "", END_PART = "", IMAGE_URL = "";
    /**
     * Share-mode flag, set true by a share click and false by a download click; the download task
     * checks it to choose between the progress dialog and the share chooser.
     */
    Boolean SHARE = false;
    String EncryptedSessionToken = "", EncryptedUserId = "";
    int pos = 0;
    /**
     * Layout supplied by the caller, hidden at the end of a share-mode download.
     */
    LinearLayout lin_progress;
    private ProgressDialog pDialog;

    public Min_Meet_Detail_Adapter(ArrayList<MinDocuments> arrayList, Activity activity, LinearLayout lin_progress) {
        this.arrayList = arrayList;
        this.activity = activity;
        this.lin_progress = lin_progress;
        arraylist_ = new ArrayList<>();
        this.arraylist_.addAll(arrayList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.minutes_meeting_adp_view, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        // Session values are read from preferences again on every bind, so the request fields
        // carry whatever is currently stored.
        baseActivity = (BaseActivity) activity;
        shaved_shared_preferences = new Shaved_shared_preferences(activity);
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        TextView tv_inbox_content = holder.tv_inbox_content;
        LinearLayout ln_detail_doc = holder.ln_detail_doc;
        ImageView download_img = holder.download_img;
        ImageView share_img = holder.share_img;

        tv_inbox_content.setText(arrayList.get(listPosition).getMonth());
        String image = arrayList.get(listPosition).getThumbnailPath();
        Log.e("imageXX", "--" + image);

        // An empty thumbnail path falls back to the placeholder drawable; a non-empty one is
        // appended to the portal base URL. getThumbnailPath must not return null, because
        // equalsIgnoreCase is called on it.
        if (!image.equalsIgnoreCase("")) {
            String url = "https://portal.example/" + image;
            Picasso.with(activity)
                    .load(url)
                    .placeholder(R.drawable.exclusive_headlines_empty)
                    .error(R.drawable.progress_animation)
                    .into(holder.circular_image, new Callback() {
                        // Load success and failure need no handling here, since Picasso already
                        // shows the error drawable when the load fails.
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });

        } else {
            Picasso.with(activity)
                    .load(R.drawable.exclusive_headlines_empty)
                    .placeholder(R.drawable.exclusive_headlines_empty)
                    .error(R.drawable.progress_animation)
                    .into(holder.circular_image);
        }


        // Each click listener captures listPosition as it was at bind time.
        share_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission the click only requests it, so the user has to tap
                // again after granting it.
                if (SaveAndShare.checkPermissionForExternalStorage(activity)) {
                    SHARE = true;
                    if (AppController.getInstance().isOnline()) {
                        String image = arrayList.get(listPosition).getDocumentPath();
                        pos = listPosition;
                        Log.e("imageXX", "--" + image);
                        // Only the document link is shared, as plain text with request code 1;
                        // nothing is downloaded on this path, and an empty document path does
                        // nothing.
                        if (!image.equalsIgnoreCase("")) {
                            IMAGE_URL = "https://portal.example/" + image;
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, IMAGE_URL);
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

        // Opens the detail screen with MOMId, the month label as DOC_NAME and the full document
        // URL as LINK.
        ln_detail_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String image = arrayList.get(listPosition).getDocumentPath();
                MOMId = arrayList.get(listPosition).getMOMId();
                DocumentName = arrayList.get(listPosition).getMonth();
                pos = listPosition;
                Log.e("imageXX", "--" + image);
                if (!image.equalsIgnoreCase("")) {
                    // This local IMAGE_URL shadows the field, so opening a document leaves the
                    // field unchanged.
                    String IMAGE_URL = "https://portal.example/" + image;

                    Intent intent = new Intent(activity, MinMeeting_Details_Activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("MOMId", "" + MOMId);
                    intent.putExtra("DOC_NAME", "" + DocumentName);
                    intent.putExtra("LINK", IMAGE_URL);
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
                // Clearing SHARE before the download makes the task show and update the progress
                // dialog instead of sharing.
                SHARE = false;
                if (AppController.getInstance().isOnline()) {
                    downloadimg_code(listPosition);
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                }

                // Runs right after downloadimg_code, which has already stored this item's MOMId,
                // so the view is recorded for the same document. It is sent even when the item has
                // no document path, because MOMId is set before the path check.
                if (AppController.getInstance().isOnline()) {
                    VIEW_DOCUMENTS();
                } else {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            }
        });

    }


    /**
     * Stores the item's details in the shared fields, shows a horizontal 0 to 100 progress dialog
     * and starts the download 1000 ms later. The task receives IMAGE_URL as it stands when the
     * delayed runnable runs, so a second click within that second changes which file is fetched.
     */
    private void downloadimg_code(int listPosition) {
        String image = arrayList.get(listPosition).getDocumentPath();
        MOMId = arrayList.get(listPosition).getMOMId();
        DocumentName = arrayList.get(listPosition).getMonth();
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
            pDialog.setCancelable(true);
            pDialog.show();

            pDialog.setProgress(0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new DownloadFileFromURL().execute(IMAGE_URL);

                }
            }, 1000);
        } else {
            AppController.getInstance().Toast("No Document Available");

        }
    }

    private void downloadimg_code1(int listPosition) {
        String image = arrayList.get(listPosition).getDocumentPath();
        DocumentName = arrayList.get(listPosition).getMonth();
        pos = listPosition;
        Log.e("imageXX", "--" + image);
        if (!image.equalsIgnoreCase("")) {
            IMAGE_URL = "https://portal.example/" + image;
            END_PART = IMAGE_URL.substring(IMAGE_URL.lastIndexOf("/") + 1);
            lin_progress.setVisibility(View.VISIBLE);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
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
     * Downloads the URL given to execute on a background thread and returns the saved path, or
     * null on any exception; progress is published as a percentage string.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!SHARE) {
                pDialog.show();
            }

        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // The content length comes from a first connection, and url.openStream() then
                // opens a second one to read the body.
                int lenghtOfFile = connection.getContentLength();
                input = new BufferedInputStream(url.openStream(),
                        8192);
                String root = Environment.getExternalStorageDirectory()
                        .toString();
                File myDir = new File(root + "/" + activity.getString(R.string.app_name));
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
                // A millisecond timestamp prefix keeps repeated downloads of the same name apart,
                // e.g. <root>/<app name>/<millis>_jan.pdf.
                Store_Path = myDir + "/" + System.currentTimeMillis() + "_" + END_PART;
                output = new FileOutputStream(Store_Path);
                Log.e("path_save", "--" + END_PART);
                Log.e("path_save", "--" + Store_Path);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percentage of bytes read so far against the reported length, e.g. 512 of
                    // 2048 bytes gives 512*100/2048 = 25. total is a long, so the multiply does
                    // not overflow int on large files.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
                return null;
            } finally {
                // Closes whatever is still open when an exception skipped the normal close; errors
                // from closing are ignored.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (Exception ignored) {
                }
            }
            return Store_Path;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Progress updates drive the dialog only in download mode.
            if (!SHARE) {
                pDialog.setProgress(Integer.parseInt(progress[0]));
            }
        }


        @Override
        protected void onPostExecute(String file_url) {

            // The completion work runs 2000 ms later on the main thread and reads SHARE,
            // Store_Path and IMAGE_URL at that time.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!SHARE) {
                        pDialog.dismiss();
                    }
                    if (SHARE) {
                        try {
                            File f = new File(Store_Path);
                            Log.e("data_share", "--" + Store_Path);
                            Log.e("data_share", "--" + END_PART);
                            Log.e("data_share", "--" + IMAGE_URL);
                            // The saved file is registered in the MediaStore images table, and its
                            // content URI is sent in a chooser together with the link text.
                            ContentValues content = getImageContent(f, END_PART, activity);
                            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
                            Log.e("data_share", "--" + uri);
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_TEXT, IMAGE_URL);
                            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            activity.startActivity(Intent.createChooser(sendIntent, "Share Documents"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        lin_progress.setVisibility(View.GONE);
                    } else {
                        // A null result means doInBackground caught an exception, so a failure
                        // message is shown instead of the path.
                        AppController.getInstance().Toast(file_url == null ? "Download failed, please try again" : "Image Downloaded to path : " + Store_Path);
                    }
                }
            }, 2000);
        }
    }

    /**
     * Builds the MediaStore row for a downloaded file. parent is the file itself, so its path
     * gives BUCKET_ID as the hash of the lower-cased path, its name gives the bucket name and its
     * length gives the size, which is 0 if the file does not exist. The MIME type is always
     * image/jpg, and DISPLAY_NAME is the given name.
     */
    public static ContentValues getImageContent(File parent, String FileName, Activity activity) {
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.TITLE, activity.getString(R.string.app_name));
        image.put(MediaStore.Images.Media.DISPLAY_NAME, FileName);
        image.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
        image.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        image.put(MediaStore.Images.ImageColumns.BUCKET_ID, parent.toString().toLowerCase().hashCode());
        image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, parent.getName().toLowerCase());
        image.put(MediaStore.Images.Media.SIZE, parent.length());
        image.put(MediaStore.Images.Media.DATA, parent.getAbsolutePath());
        return image;

    }


    /**
     * Looks up the row views once per inflated row so that later binds reuse them.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView circular_image;
        TextView tv_inbox_time, tv_inbox_date, tv_inbox_content, textViewName;
        ImageView download_img, share_img;
        LinearLayout ln_detail_doc;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_inbox_content = itemView.findViewById(R.id.tv_content);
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
     * Posts UserId, SessionToken and MOMId to record that the document was viewed, showing the
     * base activity's progress dialog until a response or an error arrives. getParams runs when
     * Volley builds the body, so it reads the field values at that moment.
     */
    private void VIEW_DOCUMENTS() {

        baseActivity.startProgressDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.portal.example/apis/1/user/momviewinsert", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("VIEW_MOM_DOCUMENTS", response.toString());

                try {
                    JSONObject jObj = new JSONObject(response);
                    String responce_code = "", responce_msg = "";

                    if (jObj.has("ReturnCode")) {
                        responce_code = jObj.getString("ReturnCode");
                    }
                    if (jObj.has("ReturnMessage")) {
                        responce_msg = jObj.getString("ReturnMessage");
                    }

                    // Success is a ReturnCode of 1 or a message containing success or Success.
                    // Missing keys leave empty strings, which fall through to the last branch.
                    if (responce_code.equalsIgnoreCase("1") ||
                            responce_msg.contains("success") ||
                            responce_msg.contains("Success")) {
                        baseActivity.stopProgressDialog();

                        Log.e("VIEW_DOCUMENTS_reponse", "" + responce_msg);

                    } else if (responce_code.equalsIgnoreCase("-5") ||
                            responce_msg.contains("Authentication failed")) {
                        // A ReturnCode of -5 or an authentication failure message shows Session
                        // Expired and logs the user out after 1000 ms.
                        new Handler().postDelayed(new Runnable() {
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

                // Stops the dialog once more after every response, parsed or not, so a JSON error
                // still clears it.
                baseActivity.stopProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                baseActivity.stopProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("MOMId", "" + MOMId);

                // only the keys are logged, the session token stays out of the log
                Log.e("paramsparams", "-" + params.keySet());
                return params;
            }
        };
        // 30 second timeout per attempt, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq);
    }
}
