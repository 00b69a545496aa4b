/*
 * Loads the signed-in user's notifications each time the view is created. It shows them in a
 * vertical list, or shows an empty-state text when there are none. Credentials come from the
 * stored preferences. When online, a POST goes out and a success reply replaces the contents of
 * arrayList. Any reply handled while the fragment is still added ends in show_list. Offline,
 * show_list runs at once on whatever arrayList already holds. arrayList belongs to the fragment
 * instance, so it can outlive a recreated view.
 */
package com.BrimeDex.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Notifications;
import com.BrimeDex.adapter.Notifications_Adapter;
import com.BrimeDex.base.BaseFragment;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Bottom-bar "Notifications" tab: the member's notifications from getnotifications.
public class NotificationsFragment extends BaseFragment {

    RecyclerView rec_notifications;
    TextView tv_empty_notifications;
    /**
     * Filled only by a success reply and cleared just before refilling. It is shared by show_list
     * and the response listener.
     */
    ArrayList<Notifications> arrayList = new ArrayList<>();
    String EncryptedSessionToken = "", EncryptedUserId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        Shaved_shared_preferences shaved_shared_preferences = new Shaved_shared_preferences(getActivity());
        EncryptedSessionToken = shaved_shared_preferences.get_EncryptedSessionToken();
        EncryptedUserId = shaved_shared_preferences.get_EncryptedUserId();

        rec_notifications = view.findViewById(R.id.rec_notifications);
        tv_empty_notifications = view.findViewById(R.id.tv_empty_notifications);
        rec_notifications.setLayoutManager(new LinearLayoutManager(getActivity()));

        if (AppController.getInstance().isOnline()) {
            GET_NOTIFICATIONS();
        } else {
            // Starts no request and shows the list as it stands, which is the empty text if
            // nothing has loaded yet.
            show_list();
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
        return view;
    }

    /**
     * Chooses between the list and the empty text from arrayList's size. Each time it shows rows,
     * it builds a new adapter over the same list.
     */
    private void show_list() {
        if (arrayList.size() > 0) {
            tv_empty_notifications.setVisibility(View.GONE);
            rec_notifications.setVisibility(View.VISIBLE);
            rec_notifications.setAdapter(new Notifications_Adapter(arrayList, baseActivity));
        } else {
            rec_notifications.setVisibility(View.GONE);
            tv_empty_notifications.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns "" both when the key is absent and when it holds JSON null, so the setters never
     * receive null. Any other value comes back through getString.
     */
    private static String str(JSONObject obj, String key) throws JSONException {
        return obj.has(key) && !obj.isNull(key) ? obj.getString(key) : "";
    }

    private void GET_NOTIFICATIONS() {
        baseActivity.startProgressDialog();
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/apis/1/user/getnotifications",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed before the isAdded check so it cannot stay up.
                        // After that check, no view is touched if the fragment has already left
                        // its activity.
                        baseActivity.stopProgressDialog();
                        if (!isAdded()) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String RC = str(jsonObject, "ReturnCode"), RM = str(jsonObject, "ReturnMessage");
                            if (RC.equalsIgnoreCase("1")) {
                                // Cleared only on ReturnCode "1", so any other reply keeps the
                                // rows from before.
                                arrayList.clear();
                                // A success reply without "Notifications" gives an empty array,
                                // which ends in the empty text.
                                JSONArray array = jsonObject.has("Notifications") ? jsonObject.getJSONArray("Notifications") : new JSONArray();
                                // Rows keep the order of the reply. Any field missing from an item
                                // becomes an empty string through str.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    Notifications notification = new Notifications();
                                    notification.setNotificationId(str(obj, "NotificationId"));
                                    notification.setNotificationType(str(obj, "NotificationType"));
                                    notification.setMessage(str(obj, "Message"));
                                    notification.setCreateDate(str(obj, "CreateDate"));
                                    notification.setIsRead(str(obj, "IsRead"));
                                    notification.setNotificationTypeId(str(obj, "NotificationTypeId"));
                                    notification.setContent(str(obj, "Content"));
                                    arrayList.add(notification);
                                }
                            } else if (RC.equalsIgnoreCase("-5") || RM.contains("Authentication failed")) {
                                // The user is logged out one second later, while show_list still
                                // runs now on the unchanged list.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(baseActivity, "Session Expired", Toast.LENGTH_LONG).show();
                                        baseActivity.logout_app();
                                    }
                                }, 1000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after success, session expiry, any other code and a JSON parse
                        // error alike. The screen therefore always ends with either rows or the
                        // empty text.
                        show_list();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                baseActivity.stopProgressDialog();
                // Guarded like the success path, so a failure that arrives after the fragment is
                // detached touches no views.
                if (isAdded()) {
                    show_list();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // No paging or filter fields are sent, only the two credentials.
                Map<String, String> params = new HashMap<String, String>();
                params.put("UserId", "" + EncryptedUserId);
                params.put("SessionToken", "" + EncryptedSessionToken);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }
}
