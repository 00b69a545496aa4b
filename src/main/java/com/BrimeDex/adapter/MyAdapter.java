/*
 * Builds ViewPager pages that each show one image from a list of URL strings, with a loading
 * overlay hidden once Picasso finishes. Tapping an image opens GalleryClass's dialog with the
 * whole list and the tapped URL. instantiateItem inflates a page, adds it to the container and
 * returns the view itself as the page key. isViewFromObject compares against that view, and
 * destroyItem removes it again.
 */
package com.BrimeDex.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.BrimeDex.R;
import com.BrimeDex.common.GalleryClass;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyAdapter extends PagerAdapter {
    private ArrayList<String> arrayList;
    private LayoutInflater inflater;
    private Activity activity;


    public MyAdapter(Activity activity, ArrayList<String> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
        inflater = LayoutInflater.from(activity);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the View returned by instantiateItem, so the cast holds.
        container.removeView((View) object);


    }

    @Override
    public int getCount() {

        return arrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int listPosition) {
        View v = inflater.inflate(R.layout.slides, container, false);
        final ImageView myImage = v.findViewById(R.id.image_);
        final LinearLayout loader_banner = v.findViewById(R.id.loader_banner);
        Log.e("imaaaaa_get_", "--" + arrayList.get(listPosition));
        // An empty string or the text "null" in any case counts as no image; for example "NULL"
        // takes the else branch.
        if (!arrayList.get(listPosition).equalsIgnoreCase("") && !arrayList.get(listPosition).equalsIgnoreCase("null")) {
            Log.e("imaaaaa", "--" + arrayList.get(listPosition));
            // NO_CACHE makes Picasso skip its disk cache and fetch over the network. Both
            // callbacks hide the overlay, so it disappears whether the load succeeds or fails.
            Picasso.with(activity).load(arrayList.get(listPosition)).error(R.drawable.progress_animation).placeholder(R.drawable.exclusive_headlines_empty).networkPolicy(NetworkPolicy.NO_CACHE).into(myImage, new Callback() {
                @Override
                public void onSuccess() {
                    loader_banner.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    loader_banner.setVisibility(View.GONE);

                }
            });
        } else {
            // With no URL, the image and the overlay are both hidden, so the placeholder loaded
            // below is not seen until the image becomes visible.
            myImage.setVisibility(View.GONE);
            loader_banner.setVisibility(View.GONE);
            Picasso.with(activity).load(R.drawable.exclusive_headlines_empty).placeholder(R.drawable.exclusive_headlines_empty).error(R.drawable.progress_animation).into(myImage);
        }
        myImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String file_name = arrayList.get(listPosition);
                Log.e("IMAGE_pager", "--" + file_name);
                // Only the empty string is skipped here; "null" entries already have their image
                // hidden, so they cannot be tapped.
                if (!file_name.equalsIgnoreCase("")) {
                    GalleryClass galleryClass = new GalleryClass(activity);
                    galleryClass.showDiag(myImage, arrayList, file_name);
                }
            }
        });
        // Index 0 puts the page first among the container's children; ViewPager lays pages out by
        // position, not by child order.
        container.addView(v, 0);
        return v;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so identity equality decides the match.
        return view.equals(object);


    }

}
