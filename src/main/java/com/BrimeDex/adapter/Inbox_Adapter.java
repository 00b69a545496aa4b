/*
 * Shows inbox messages in a RecyclerView, opens a detail screen when a row is tapped, narrows the
 * rows by a search text and deletes a message on the server after the user confirms. Two lists are
 * kept: arrayList holds the rows on screen, and arraylist_ is a full copy taken once at
 * construction, which filter rebuilds arrayList from. Deletion is done in steps: the row's delete
 * control stores MessageId and pos in fields, the dialog's yes button calls DELETE_MSG_SERVER, the
 * request reads those fields as parameters, and a success reply removes the item from both lists.
 * The session token and user id sent with the request are the ones read during the most recent
 * bind.
 */
package com.BrimeDex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Inbox_Lists;
import com.BrimeDex.activity.Message_Detail_Activity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Inbox_Adapter extends RecyclerView.Adapter<Inbox_Adapter.MyViewHolder> implements Filterable {
    /**
     * The constructor assigns the caller's list here, so clearing and adding in filter and
     * removing in the delete reply also change the caller's list.
     */
    private ArrayList<Inbox_Lists> arrayList = new ArrayList<Inbox_Lists>();
    Context context;
    /**
     * context has not been assigned when this initializer runs, so activity starts as null until
     * the constructor sets it.
     */
    Activity activity = (Activity) context;
    LinearLayout msg_linear;
    RecyclerView rec_inbox;
    LinearLayout ln_empty_events;
   /**
    * Full, unfiltered copy, filled once in the constructor; filter reads from it and a successful
    * delete removes from it.
    */
   private ArrayList<Inbox_Lists> arraylist_;
    Shaved_shared_preferences shaved_shared_preferences;
    /**
     * MessageId and pos describe the last row whose delete control was tapped; the request
     * parameters and the reply handler read them later instead of receiving arguments.
     */
    String MessageId = "";
    String EncryptedSessionToken = "";
    String EncryptedUserId = "";
    int pos=0;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_delete;
        TextView textViewName,tv_inbox_content,tv_inbox_date;
        LinearLayout ln_inbox;
        ImageView img_right_arrow;
        ImageView view_msg;
        public MyViewHolder(View itemView) {
            super(itemView);
            ln_inbox = itemView.findViewById(R.id.ln_inbox);
            ll_delete = itemView.findViewById(R.id.ll_delete);
            this.textViewName = itemView.findViewById(R.id.tv_inbox_title);
            this.tv_inbox_content = itemView.findViewById(R.id.tv_inbox_content);
            this.tv_inbox_date = itemView.findViewById(R.id.tv_inbox_date_);
            this.view_msg = itemView.findViewById(R.id.view_msg);
            this.img_right_arrow = itemView.findViewById(R.id.img_next_arrow);
        }
    }

    /**
     * data is copied into arraylist_ so that entries hidden by a later filter call are not lost;
     * ln_msg_ and ln_empty_events_ are the views swapped when the last message is deleted.
     */
    public Inbox_Adapter(ArrayList<Inbox_Lists> data, Activity activity,LinearLayout ln_msg_,LinearLayout ln_empty_events_,RecyclerView rec_inbox_) {
        this.arrayList = data;
        this.activity = activity;
        this.msg_linear=ln_msg_;
        this.rec_inbox=rec_inbox_;
        this.ln_empty_events=ln_empty_events_;
        arraylist_ = new ArrayList<>();
        arraylist_.addAll(data);
     }

    @Override
    public Inbox_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inbox_adp_view, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        TextView textViewName = holder.textViewName;
        TextView tv_inbox_content = holder.tv_inbox_content;
        TextView tv_inbox_date = holder.tv_inbox_date;
        // Preferences are read again on every bind, overwriting the token and user id fields that
        // the delete request sends.
        shaved_shared_preferences=new Shaved_shared_preferences(activity);
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        String title=arrayList.get(listPosition).getTitle();
        String isOpen=arrayList.get(listPosition).getIsOpen();
        Log.e("isopen_",title+"--"+isOpen);
        // An isOpen of "false", in any case, gets the blue dot and any other value gets the grey
        // one; the dot is visible either way. isOpen and title must be non-null or these calls
        // throw.
        if(isOpen.equalsIgnoreCase("false")){
            holder.view_msg.setVisibility(View.VISIBLE);
            holder.view_msg.setImageDrawable(activity.getResources().getDrawable( R.drawable.dot_image_blue ) );
        }
        else {
            holder.view_msg.setVisibility(View.VISIBLE);
            holder.view_msg.setImageDrawable(activity.getResources().getDrawable( R.drawable.dot_image_grey ) );

        }

        // Upper-cases only the first character, for example "weekly offer" becomes "Weekly offer"
        // and "a" becomes "A"; for an empty title setText is not called at all.
        if (!title.equalsIgnoreCase("")){
            if(title.length()>1) {
                title = title.substring(0, 1).toUpperCase() + title.substring(1);
                textViewName.setText(title);

            }else {

                textViewName.setText(title.toUpperCase());
            }
        }
            tv_inbox_content.setText(arrayList.get(listPosition).getContent());
        // Date and time are joined with " | ".
        tv_inbox_date.setText(arrayList.get(listPosition).getPublishedDate()+" | "+arrayList.get(listPosition).getPublishedTime());
        // The arrow and the whole row open the same detail screen with the same extras.
        holder.img_right_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("infoooo","---"+arrayList.get(listPosition).getMessageId());
                Log.e("infoooo","---"+listPosition);
                Log.e("infoooo","---"+ String.valueOf(new ArrayList<>(Arrays.asList(arrayList.get(listPosition)))));
                // The message id goes under "ID", and a one-element ArrayList holding the row's
                // item goes under "arrayList"; the item has to be serializable for that extra to
                // be written.
                Intent myIntent = new Intent(activity, Message_Detail_Activity.class);
                myIntent.putExtra("ID",arrayList.get(listPosition).getMessageId());
                myIntent.putExtra("arrayList",  new ArrayList<>(Arrays.asList(arrayList.get(listPosition))));
               activity.startActivity(myIntent);
                activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            }
        });
        holder.ln_inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("infoooo","---"+arrayList.get(listPosition).getMessageId());
                Log.e("infoooo","---"+listPosition);
                Log.e("infoooo","---"+ String.valueOf(new ArrayList<>(Arrays.asList(arrayList.get(listPosition)))));
                Intent myIntent = new Intent(activity, Message_Detail_Activity.class);
                myIntent.putExtra("ID",arrayList.get(listPosition).getMessageId());
                myIntent.putExtra("arrayList",  new ArrayList<>(Arrays.asList(arrayList.get(listPosition))));
                activity.startActivity(myIntent);
                activity.overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            }
        });
        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id and position are saved before the dialog appears, because the
                // confirmation and the server reply come later and use these fields.
                MessageId=arrayList.get(listPosition).getMessageId();
                pos=listPosition;
                CustomDialogPrimary dialog = new CustomDialogPrimary(activity);
                dialog.show();
            }
        });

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
     * Matching ignores case by lowering both sides with the default locale and checking for a
     * substring in the title, content, date or time. For example, the query "OFF" becomes "off"
     * and matches a title "Weekly Offer". An empty query restores every entry.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        arrayList.clear();
        if (charText.length() == 0) {
            arrayList.addAll(arraylist_);
        } else {

            for (Inbox_Lists wp : arraylist_) {
               if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText) || wp.getContent().toLowerCase(Locale.getDefault()).contains(charText)||wp.getPublishedDate().toLowerCase(Locale.getDefault()).contains(charText)||wp.getPublishedTime().toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrayList.add(wp);
                }
            }
        }
        // The visible list is rebuilt as a whole, so the full list is refreshed.
        notifyDataSetChanged();
    }

    /**
     * Sends a form POST with the user id, session token and message id, then updates the list and
     * shows a toast based on the returned ReturnCode.
     */
    private void DELETE_MSG_SERVER() {
        Log.e("Response_delete","deleted");
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.foodapp.example/apis/1/user/messagedelete",
                new Response.Listener < String > () {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response_fav",response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String ReturnCode = "",ErrorMsg="";
                            if (jsonObject.has("ReturnCode"))
                                ReturnCode = jsonObject.getString("ReturnCode");
                            if (jsonObject.has("ReturnMessage"))
                                ErrorMsg = jsonObject.getString("ReturnMessage");
                            if (ReturnCode.equalsIgnoreCase("1")) {
                                // remove(pos) returns the removed object, which is then removed
                                // from the full list by equality, so the right entry goes even
                                // while filtered: visible [B, D] with full [A, B, C, D] and pos 1
                                // removes D from both.
                                arraylist_.remove(arrayList.remove(pos));
                                // When the full list is empty, no refresh is made; the message
                                // container is hidden and the empty-state view is shown instead.
                                if(arraylist_.size()>0) {
                                    notifyDataSetChanged();

                                }
                                else {
                                    msg_linear.setVisibility(View.GONE);
                                    ln_empty_events.setVisibility(View.VISIBLE);
                                }
                                Toast.makeText(activity, "Message Deleted Successfully", Toast.LENGTH_LONG).show();
                            } else {
                                // Any other code shows ReturnMessage, or an empty toast if the
                                // reply had none.
                                Toast.makeText(activity, ""+ErrorMsg, Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON is only printed, with no toast and no
                            // change to the list.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // If the error carries no message, the string concatenation shows the text
                        // "null".
                        Toast.makeText(activity, ""+error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map< String, String > getParams() {
                Map< String, String > params = new HashMap< String, String > ();
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                params.put("MessageId", "" +MessageId);
                Log.e("paramse","--"+MessageId);
                return params;
            }

        };
        // Each attempt may take up to 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(postRequest);

    }
    /**
     * Confirmation dialog for the delete; both buttons dismiss it, and only yes goes on to the
     * request.
     */
    class CustomDialogPrimary extends Dialog {
        public Activity c;
        public Dialog d;
        public TextView yes, no;

        public CustomDialogPrimary(Activity activity) {
            super(activity);
            this.c = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.primary_delete);
            yes = findViewById(R.id.btn_ok);
            no = findViewById(R.id.btn_no);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // When offline, the request is never sent and the row stays as it was.
                    if (AppController.getInstance().isOnline()) {
                        DELETE_MSG_SERVER();
                    } else
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_LONG).show();

                }
            });


            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                }
            });
        }
    }
}
