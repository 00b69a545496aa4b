/*
 * Pages through Excusive items, each showing a title and an image. Tapping a page opens
 * Exclusive_details_Activity with that item's headline id and page position, but only when
 * AppController reports the device is online; otherwise a toast is shown. Each page view is added
 * to the container and returned as its own key, which isViewFromObject and destroyItem rely on.
 */
package com.BrimeDex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.BrimeDex.App.AppController;
import com.BrimeDex.R;
import com.BrimeDex.Setter_Getter.Excusive;
import com.BrimeDex.activity.Exclusive_details_Activity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyAdapterr extends PagerAdapter {
    private ArrayList<Excusive> arrayList;
    private LayoutInflater inflater;
    Context context;
     Activity activity = (Activity) context;

    /**
     * The context passed in is used for inflating, for Picasso and for starting the detail
     * activity.
     */
    public MyAdapterr(Context context, ArrayList<Excusive> arraylist) {
        this.context = context;
        this.arrayList = arraylist;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);


    }

    @Override
    public int getCount() {

        return arrayList.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = inflater.inflate(R.layout.slide, container, false);

        TextView myTextView = v.findViewById(R.id.text_banner);
        LinearLayout lnr_ = v.findViewById(R.id.lnr_);
        ImageView myImage = v.findViewById(R.id.image);



        myTextView.setText(arrayList.get(position).getTitle());
        Log.e("feeeeee_get_", "" + arrayList.get(position).getHeadlineId() + "--" + arrayList.get(position).getImagePath());
        // getImagePath must be non-null; an empty value or "null" in any case falls back to the
        // placeholder drawable.
        if (!arrayList.get(position).getImagePath().equalsIgnoreCase("") && !arrayList.get(position).getImagePath().equalsIgnoreCase("null")) {
            // No error drawable is set on this load, so a failed load leaves the placeholder
            // showing.
            Picasso.with(context).load(arrayList.get(position).getImagePath()).placeholder(R.drawable.exclusive_headlines_empty).into(myImage);
        } else {
            Picasso.with(context).load(R.drawable.exclusive_headlines_empty).placeholder(R.drawable.exclusive_headlines_empty).error(R.drawable.progress_animation).into(myImage);
        }
        lnr_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connectivity check runs at tap time, so the same page can open or show the
                // toast depending on the current state.
                if (AppController.getInstance().isOnline()) {
                    Intent intent = new Intent(context, Exclusive_details_Activity.class);
                    // Both extras are strings built by concatenation; headline id 15 on page 3
                    // sends "15" and "3".
                    intent.putExtra("ID", "" + arrayList.get(position).getHeadlineId());
                    intent.putExtra("position", "" + position);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is
                    // not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
                }

            }
        });

        // Index 0 only sets child order; ViewPager positions pages itself.
        container.addView(v, 0);
        return v;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

}
