/*
 * Shows the start screen, which offers sign-in, sign-up, or skipping ahead as an anonymous user.
 * onCreate reads the device's Android ID and Firebase token into fields. The skip path later sends
 * these fields in a blank sign-up JSON body, posted through the app's Volley queue. A reply with
 * ReturnCode "1" and a verified user has its UserDetail values copied into shared preferences, and
 * the screen then opens Home_Activity and clears the task. Any other outcome is reported in a
 * toast.
 */
package com.BrimeDex.startscreen;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.BrimeDex.App.AppController;
import com.BrimeDex.Home_Activity;
import com.BrimeDex.R;
import com.BrimeDex.base.BaseActivity;
import com.BrimeDex.common.Shaved_shared_preferences;
import com.BrimeDex.utils.Utils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views and device identifiers for this screen's lifetime. The identifiers are filled in
 * onCreate before any skip click can post them.
 */
public class SwitchScreen extends BaseActivity {
	TextView tv_content, skip_user;
	Button btn_sign_in, btn_sign_up;

	/**
	 * DeviceType is fixed at "Android". DeviceToken and DeviceId start empty, so a failed lookup
	 * still leaves a value to send.
	 */
	String DeviceToken = "", DeviceType = "Android", DeviceId = "";
	Shaved_shared_preferences shaved_shared_preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch);
		new Utils().setStatusBarGradiant(SwitchScreen.this);
		// Click listeners only fire after onCreate returns, so the preferences object created next
		// exists before any response handler uses it.
		initilize();
		shaved_shared_preferences = new Shaved_shared_preferences(getApplicationContext());
		DeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.e("DeviceId", "--" + DeviceId);

		// The token lookup is guarded so that an exception leaves DeviceToken as "" and the screen
		// still opens.
		try {
			DeviceToken = FirebaseInstanceId.getInstance().getToken();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("DeviceToken", "--" + DeviceToken);
	}

	private void initilize() {

		tv_content = findViewById(R.id.tv_content);
		skip_user = findViewById(R.id.skip_user);
		btn_sign_in = findViewById(R.id.btn_sign_in);
		btn_sign_up = findViewById(R.id.btn_sign_up);

		// Sign-in and sign-up only launch their activities with a slide animation; this screen is
		// not finished, so Back returns here.
		btn_sign_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(SwitchScreen.this, Signin_Activity.class));
				overridePendingTransition(R.anim.up, R.anim.up_);
			}
		});

		btn_sign_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(SwitchScreen.this, Signup_Activity.class));
				overridePendingTransition(R.anim.up, R.anim.up_);
			}
		});

		// The string contains no tags, so Html.fromHtml renders it unchanged.
		String replaceString = "Welcome to the 'Let's Share A Meal' Mobile App";
		SpannableString spannableString = new SpannableString(Html.fromHtml(replaceString));
		tv_content.setText(spannableString);

		// Skipping signs up as an anonymous user
		skip_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postData();
			}
		});


	}

	/**
	 * Builds the anonymous sign-up body: every personal field is an empty string, and IsSkip is
	 * the string "true" rather than a boolean. It then hands the body to the overload below; a
	 * JSONException stops the request from being sent.
	 */
	public void postData() {

		JSONObject obj = new JSONObject();
		try {

			obj.put("FirstName", "");
			obj.put("MI", "");
			obj.put("LastName", "");
			obj.put("Email", "");
			obj.put("Password", "");
			obj.put("MobileNumber", "");
			// String concatenation turns a null token into the text "null" rather than failing.
			obj.put("DeviceToken", "" + DeviceToken);
			obj.put("DeviceType", "" + DeviceType);
			obj.put("DeviceId", "" + DeviceId);
			obj.put("IsSkip", "true");
			obj.put("ISDCode", "");

			Log.e("sign_up_prms", "" + obj);
			postData(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the body as JSON to the sign-up endpoint. Volley delivers the success or error
	 * callback on the main thread, so the handlers can touch views and start activities directly.
	 */
	public void postData(JSONObject obj) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://backend.example/apis/1/user/signup", obj,
		new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				Log.e("sign_up_prms_", "--" + response);
				Log.e("sign_up_respince", response.toString());
				try {
					String ReturnCode = "";
					String ReturnMessage = "";

					// A missing ReturnCode stays "", which falls through to the failure branch.
					// There the possibly empty ReturnMessage is shown.
					if (response.has("ReturnCode")) {
						ReturnCode = response.getString("ReturnCode");
					}
					if (response.has("ReturnMessage")) {
						ReturnMessage = response.getString("ReturnMessage");
					}

					if (ReturnCode.equalsIgnoreCase("1")) {

						String FirstName = "", MI = "", LastName = "", Email = "", MobileNumber = "";
						String ISDCode = "", Title = "", MemberType = "", EncryptedSessionToken = "";
						String EncryptedUserId = "", IsHeadlineNotify = "", IsNewsNotify = "";
						String IsEventNotify = "", IsMobilePrivacy = "", IsEmailPrivacy = "";
						// IsVerified defaults to a single space, so a reply without that key fails
						// the "true" check below and shows the verify-email toast.
						String IsVerified = " ", NickName = "", ProfilePic = "", MessageCount = "";

						// Throws if UserDetail is absent. The catch below only prints the trace,
						// so the user sees nothing.
						JSONObject dataObjJSON = response.getJSONObject("UserDetail");
						if (dataObjJSON.has("FirstName")) {
							FirstName = dataObjJSON.getString("FirstName");
						}
						if (dataObjJSON.has("MI")) {
							MI = dataObjJSON.getString("MI");
						}
						if (dataObjJSON.has("LastName")) {
							LastName = dataObjJSON.getString("LastName");
						}
						if (dataObjJSON.has("Email")) {
							Email = dataObjJSON.getString("Email");
						}
						if (dataObjJSON.has("MobileNumber")) {
							MobileNumber = dataObjJSON.getString("MobileNumber");
						}
						if (dataObjJSON.has("ISDCode")) {
							ISDCode = dataObjJSON.getString("ISDCode");
						}
						if (dataObjJSON.has("Title")) {
							Title = dataObjJSON.getString("Title");
						}
						if (dataObjJSON.has("MemberType")) {
							MemberType = dataObjJSON.getString("MemberType");
						}
						if (dataObjJSON.has("EncryptedSessionToken")) {
							EncryptedSessionToken = dataObjJSON.getString("EncryptedSessionToken");
						}
						if (dataObjJSON.has("EncryptedUserId")) {
							EncryptedUserId = dataObjJSON.getString("EncryptedUserId");
						}
						if (dataObjJSON.has("IsHeadlineNotify")) {
							IsHeadlineNotify = dataObjJSON.getString("IsHeadlineNotify");
						}
						if (dataObjJSON.has("IsNewsNotify")) {
							IsNewsNotify = dataObjJSON.getString("IsNewsNotify");
						}
						if (dataObjJSON.has("IsEventNotify")) {
							IsEventNotify = dataObjJSON.getString("IsEventNotify");
						}
						if (dataObjJSON.has("IsMobilePrivacy")) {
							IsMobilePrivacy = dataObjJSON.getString("IsMobilePrivacy");
						}
						if (dataObjJSON.has("IsEmailPrivacy")) {
							IsEmailPrivacy = dataObjJSON.getString("IsEmailPrivacy");
						}
						if (dataObjJSON.has("IsVerified")) {
							IsVerified = dataObjJSON.getString("IsVerified");
						}
						if (dataObjJSON.has("NickName")) {
							NickName = dataObjJSON.getString("NickName");
						}
						if (dataObjJSON.has("ProfilePic")) {
							ProfilePic = dataObjJSON.getString("ProfilePic");
						}
						if (dataObjJSON.has("MessageCount")) {
							MessageCount = dataObjJSON.getString("MessageCount");
						}

						// Only a verified user is stored. Email and Password are saved as empty
						// strings whatever the server returned, and every other field is saved as
						// read, "" if missing.
						if (IsVerified.equalsIgnoreCase("true")) {

							shaved_shared_preferences.set_FirstName(FirstName);
							shaved_shared_preferences.set_MName(MI);
							shaved_shared_preferences.set_LastName(LastName);
							shaved_shared_preferences.set_Email("");
							shaved_shared_preferences.set_Password("");
							shaved_shared_preferences.set_MobileNumber(MobileNumber);
							shaved_shared_preferences.set_ISDCode(ISDCode);
							shaved_shared_preferences.set_Title(Title);
							shaved_shared_preferences.set_MemberType(MemberType);
							shaved_shared_preferences.set_EncryptedSessionToken(EncryptedSessionToken);
							shaved_shared_preferences.set_EncryptedUserId(EncryptedUserId);
							shaved_shared_preferences.set_IsHeadlineNotify(IsHeadlineNotify);
							shaved_shared_preferences.set_IsNewsNotify(IsNewsNotify);
							shaved_shared_preferences.set_IsEventNotify(IsEventNotify);
							shaved_shared_preferences.set_IsMobilePrivacy(IsMobilePrivacy);
							shaved_shared_preferences.set_IsEmailPrivacy(IsEmailPrivacy);
							shaved_shared_preferences.set_IsVerified(IsVerified);
							shaved_shared_preferences.set_NickName(NickName);
							shaved_shared_preferences.set_MessageCount(MessageCount);
							// The same picture value is stored under both the current and the new
							// profile keys.
							shaved_shared_preferences.set_Profile("" + ProfilePic);
							shaved_shared_preferences.set_NewProfile("" + ProfilePic);

							// finish and then finishAffinity remove this screen and the activities
							// below it in the task, so pressing Back from home leaves the app
							// instead of returning here.
							Intent i = new Intent(getApplicationContext(), Home_Activity.class);
							startActivity(i);
							finish();
							overridePendingTransition(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
							finishAffinity();
						} else {
							Toast.makeText(getApplicationContext(), "Please verify your Email", Toast.LENGTH_LONG).show();
						}
					} else {
						// Any code other than "1", compared case-insensitively, shows the server's
						// message through the app controller's toast helper.
						AppController.getInstance().Toast("" + ReturnMessage);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Covers network failures, timeouts and HTTP error statuses. The toast text may be
				// "null" when the error carries no message.
				Log.e("sign_up_prms_err_", "--" + error);
				Toast.makeText(getApplicationContext(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}) {
			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}
		};
		// Each attempt waits up to 30 seconds, using Volley's default retry count and backoff
		// multiplier, before the error listener runs.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addToRequestQueue(jsonObjectRequest);
	}
}
