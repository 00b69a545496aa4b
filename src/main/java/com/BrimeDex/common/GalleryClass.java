/*
 * Shows a list of image addresses in a full-screen, title-less dialog holding a swipeable pager
 * that opens at the page whose address matches a chosen one. showDiag builds the dialog, attaches
 * an ImageAdapter to the pager, and sends the close icon and the back key to revealShow.
 * revealShow grows a circle centred under the sender image when the dialog is shown, and shrinks
 * it when the dialog closes. The dialog is dismissed only after the shrinking circle ends.
 */
package com.BrimeDex.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.BrimeDex.R;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.fresco.FrescoImageLoader;
import com.github.piasy.biv.view.BigImageView;

import java.util.ArrayList;

public class GalleryClass extends Activity {

    /**
     * Context for inflating layouts, building the dialog and creating the image loader; set once
     * by the constructor.
     */
    Activity activity;
    /**
     * Reassigned on each showDiag call, so these refer to the most recently opened dialog.
     */
    ImageView imageView;
    ViewPager viewPager;

    public GalleryClass(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each element of images_Array_ must be non-null, because equalsIgnoreCase is called on it; an
     * imageURl that matches no element leaves the pager on page 0.
     */
    public void showDiag(final ImageView view, ArrayList<String> images_Array_, String imageURl) {
        final View dialogView = View.inflate(this.activity, R.layout.dialog_pager, null);

        final Dialog dialog = new Dialog(this.activity, R.style.MyAlertDialogStyle);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        // The loader is set up before the adapter exists, so every BigImageView the pager inflates
        // can already load its address.
        BigImageViewer.initialize(FrescoImageLoader.with(activity));
        viewPager = dialog.findViewById(R.id.view_pager);
        int position=0;
        // Later matches overwrite earlier ones, so the last case-insensitive match wins: for ["a",
        // "B", "b"] and "b", position ends at 2.
        for (int i=0; i<images_Array_.size(); i++){
            if (images_Array_.get(i).equalsIgnoreCase(imageURl)){
                position=i;
            }

        }
        Log.e("IMAGE_pager_value","--"+imageURl);
        Log.e("IMAGE_pager_value","--"+position);

        GalleryClass.ImageAdapter adapter = new GalleryClass.ImageAdapter(activity, images_Array_);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);

        imageView = dialog.findViewById(R.id.closeDialogImg);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revealShow(dialogView, false, dialog, view);
            }
        });
        // The show path passes a null dialog because only the closing branch of revealShow uses
        // it, to dismiss.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                revealShow(dialogView, true, null, view);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    revealShow(dialogView, false, dialog, view);
                    return true;
                }
                return false;
            }
        });
        // Clears the window's default background so only the dialog's own layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }


    /**
     * The centre is the horizontal middle of senderView and 56 pixels below its bottom edge: with
     * x=100, width=200, y=300 and height=100, the centre is (200, 456). endRadius is the diagonal
     * of the dialog root, so 1080x1920 gives 2202, enough to cover the whole view from a centre
     * inside it.
     */
    private void revealShow(View dialogView, boolean b, final Dialog dialog, ImageView senderView) {
        final View view = dialogView.findViewById(R.id.dialog);
        int w = view.getWidth();
        int h = view.getHeight();
        int endRadius = (int) Math.hypot(w, h);
        int cx = (int) (senderView.getX() + (senderView.getWidth() / 2));
        int cy = (int) senderView.getY() + senderView.getHeight()+(8*7);
        // True grows the circle from 0 after making the view visible; false shrinks it to 0 and
        // needs a non-null dialog.
        if (b) {
            Animator revealAnimator = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, endRadius);
            view.setVisibility(View.VISIBLE);
            revealAnimator.setDuration(700);
            revealAnimator.start();
        } else {
            Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, endRadius, 0);
            // Dismissal waits for the shrink to finish so the closing animation is seen, then the
            // view is hidden so a later reveal starts from invisible.
            anim.addListener(new AnimatorListenerAdapter() {
                                 @Override
                                 public void onAnimationEnd(Animator animation) {
                                     super.onAnimationEnd(animation);
                                     dialog.dismiss();
                                     view.setVisibility(View.INVISIBLE);
                                 }

                             }
            );
            anim.setDuration(700);
            anim.start();
        }
    }

    /**
     * Makes one page per address by inflating pager_item and letting its BigImageView load that
     * address.
     */
    public class ImageAdapter extends PagerAdapter {
        ArrayList<String> images_Array;
        Activity activity;

        public ImageAdapter(Activity activity, ArrayList<String> images_Array_str) {

            this.activity = activity;
            this.images_Array = images_Array_str;

        }

        @Override
        public int getCount() {
            return images_Array.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The cast requires the root of pager_item to be a LinearLayout; otherwise this method
            // and destroyItem throw ClassCastException.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.pager_item, container, false);

            BigImageView custom_imageview = itemView.findViewById(R.id.custom_imageview);


            // An empty address leaves the page's image empty rather than parsing it; a null
            // element throws here.
            if (!images_Array.get(position).equalsIgnoreCase("")) {
                Log.e("IMAGE_pagerxx","--"+images_Array.get(position));

                custom_imageview.showImage(Uri.parse(images_Array.get(position)));

            }
            // The page must be added to the container here, because the pager only receives the
            // returned view as the key for that position.
            container.addView(itemView);
            return itemView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

}
