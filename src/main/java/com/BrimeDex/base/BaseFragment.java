/*
 * Base fragment that caches the layout inflater, the input method manager and the host activity in
 * onCreate. It also hides the soft keyboard and refreshes the options menu on each resume.
 */
package com.BrimeDex.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment implements View.OnClickListener {

    private Toast toast;
    private InputMethodManager inputMethodManager;
    public LayoutInflater inflater;
    public BaseActivity baseActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The host activity must be a BaseActivity, or this cast throws.
        baseActivity = (BaseActivity) getActivity();
        // A single Toast is reused, so showToast replaces the visible text instead of queueing new
        // toasts.
        toast = Toast.makeText(baseActivity, "", Toast.LENGTH_SHORT);

    }

    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(true);
        baseActivity.hideSoftKeyboard();
        getActivity().invalidateOptionsMenu();

    }

    /**
     * Empty by default, so subclasses override it to handle clicks.
     */
    @Override
    public void onClick(View v) {

    }

    public void showToast(String message){
        toast.setText(message);
        toast.show();
    }

}
