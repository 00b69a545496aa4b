/*
 * Shows one image address in a full-screen, title-less dialog with a close icon, animating it in
 * and out with a circular reveal centred under the tapped image. showDiag sets up the image
 * loader, loads the address into a BigImageView, and sends the close icon and the back-key release
 * to revealShow. revealShow dismisses the dialog only after the shrinking circle ends. A
 * ScaleGestureDetector created in showDiag drives ScaleListener, which keeps a running scale
 * factor and applies it to the image view.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.widget.ImageView;

import com.BrimeDex.R;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.fresco.FrescoImageLoader;
import com.github.piasy.biv.view.BigImageView;

public class ImageOpen extends Activity {

    Activity activity;
    ImageView imageView;
    BigImageView image_view;
    /**
     * Running product of every pinch step's factor, starting at 1 (unscaled); it carries over
     * between gestures and between showDiag calls.
     */
    private float mScaleFactor = 1.f;
    private ScaleGestureDetector mScaleGestureDetector;


    public ImageOpen(Activity activity) {
        this.activity = activity;
    }

    public void showDiag(final ImageView view, String imageURl) {

        // Set up before the layout is inflated, so the BigImageView in it can load the address
        // right away.
        BigImageViewer.initialize(FrescoImageLoader.with(activity));
        final View dialogView = View.inflate(this.activity, R.layout.dialog, null);

        final Dialog dialog = new Dialog(this.activity, R.style.MyAlertDialogStyle);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        dialog.setContentView(dialogView);

        imageView = dialog.findViewById(R.id.closeDialogImg);
        image_view = dialog.findViewById(R.id.image_set);


        // Created here, so onTouchEvent has a detector to forward to only after showDiag has run.
        mScaleGestureDetector = new ScaleGestureDetector(activity, new ScaleListener());


        // imageURl must be non-null; an empty one skips loading and leaves the image view empty.
        if (!imageURl.equalsIgnoreCase("")) {
            image_view.showImage(Uri.parse(imageURl));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revealShow(dialogView, false, dialog, view);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                revealShow(dialogView, true, null, view);
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Matching only ACTION_UP runs the close animation once per press; the down event
                // returns false, so the dialog's default handling still sees it.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    revealShow(dialogView, false, dialog, view);
                    return true;
                }
                return false;
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }


    /**
     * Same reveal as the gallery dialog: centre at the sender's horizontal middle and 56 pixels
     * below its bottom, radius equal to the dialog root's diagonal, 700 ms each way; the closing
     * branch requires a non-null dialog to dismiss.
     */
    private void revealShow(View dialogView, boolean b, final Dialog dialog, ImageView senderView) {
        final View view = dialogView.findViewById(R.id.dialog);
        int w = view.getWidth();
        int h = view.getHeight();
        int endRadius = (int) Math.hypot(w, h);
        int cx = (int) (senderView.getX() + (senderView.getWidth() / 2));
        int cy = (int) senderView.getY() + senderView.getHeight()+(8*7);
        if (b) {
            Animator revealAnimator = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, endRadius);
            view.setVisibility(View.VISIBLE);
            revealAnimator.setDuration(700);
            revealAnimator.start();
        } else {
            Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, endRadius, 0);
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

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Factors multiply across steps: steps of 1.5 then 0.8 give 1.2, so the image ends 20%
            // larger than before the pinch, and the same value is applied to both axes.
            mScaleFactor *= scaleGestureDetector.getScaleFactor();
            image_view.setScaleX(mScaleFactor);
            image_view.setScaleY(mScaleFactor);
            return true;
        }
    }

    /**
     * Returns whatever the detector reports as handled for this event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Let the ScaleGestureDetector inspect all events.
        return mScaleGestureDetector.onTouchEvent(motionEvent);
    }
}
