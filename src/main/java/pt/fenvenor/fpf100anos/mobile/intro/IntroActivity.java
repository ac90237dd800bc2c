/*
 * Shows the intro screen inside the slide menu, with title and text taken from the application
 * object and an optional image fetched by URL. When that fetch fails, is cancelled or completes,
 * the image fades in while the title and description fade in and slide up by half their height.
 * With no image URL, the same reveal runs after one second. The logo animation, action bar title
 * and selected menu item are set once in onCreate.
 */
package pt.fenvenor.fpf100anos.mobile.intro;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import pt.fenvenor.fpf100anos.mobile.BaseActivity;
import pt.fenvenor.fpf100anos.mobile.FPFApplication;
import pt.fenvenor.fpf100anos.mobile.R;
import pt.fenvenor.tpframework.imageloader.TPImageService;

public class IntroActivity extends BaseActivity {

    private ImageView image;
    private ListView list;
    private TextView title;
    private TextView description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Orientation is locked before the layout is set, tablets to landscape and phones to
        // portrait, as in SplashActivity.
        if(getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The layout goes into the content area of mMenuDrawer, inherited from BaseActivity,
        // rather than through setContentView on the activity.
        mMenuDrawer.setContentView(R.layout.activity_intro);

        image = (ImageView) findViewById(R.id.intro_image);
        title = (TextView) findViewById(R.id.intro_title);
        description = (TextView) findViewById(R.id.intro_description);

        String introTitle = ((FPFApplication)this.getApplication()).getIntroTitle();
        String introText = ((FPFApplication)this.getApplication()).getIntroText();
        // Texts are replaced only when both are non-empty; otherwise both views keep the text from
        // the layout.
        if(!TextUtils.isEmpty(introTitle) && !TextUtils.isEmpty(introText)) {
            title.setText(introTitle);
            description.setText(introText);
        }
        View logo = findViewById(R.id.logo);
        // The logo may be absent from the inflated layout, so it is looked up first; when present,
        // its drawable must be an AnimationDrawable or the cast fails.
        if (logo != null) {
            AnimationDrawable animation = (AnimationDrawable) ((ImageView) findViewById(R.id.logo)).getDrawable();
            animation.start();
        }

        setActionBarTitle(getString(R.string.intro_action_bar_title));

        // Marks this screen's entry as selected in the slide menu.
        selectSlideMenuItem(R.id.slide_menu_1);
        String introImage = ((FPFApplication)this.getApplication()).getIntroImage();

        // Failed, cancelled and completed loads all run the same reveal, so the text still appears
        // when the image cannot be loaded; a completed load first shows its bitmap in image.
        if(!TextUtils.isEmpty(introImage)) {
            // loadImage fetches the bitmap without binding it to a view, so onLoadingComplete sets
            // it on image itself.
            TPImageService.imageLoader.loadImage(introImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // The image fades in with the drawable it already has from the layout, since
                    // no bitmap arrived.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(image, "alpha", 0f, 1f);
                    anim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
                    anim.start();

                    PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                    // Slides from half the view's height below its place up to 0 while fading in.
                    // A title 81 px tall starts 81/2 = 40 px lower in integer math. If the view
                    // has not been laid out yet, getHeight is 0 and only the fade runs.
                    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(
                            "translationY", title.getHeight()/2, 0);
                    anim = ObjectAnimator.ofPropertyValuesHolder(title, pvhAlpha, pvhY);
                    // All three animations share the system long animation time and start
                    // together, so image, title and description reveal at once.
                    anim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
                    anim.start();

                    pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                    pvhY = PropertyValuesHolder.ofFloat(
                            "translationY", description.getHeight()/2, 0);
                    anim = ObjectAnimator.ofPropertyValuesHolder(description, pvhAlpha, pvhY);
                    anim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
                    anim.start();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The bitmap is set before the fade starts, so the new picture, not the
                    // layout's drawable, fades in.
                    image.setImageBitmap(loadedImage);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(image, "alpha", 0f, 1f);
                    anim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
                    anim.start();

                    PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(
                            "translationY", title.getHeight()/2, 0);
                    anim = ObjectAnimator.ofPropertyValuesHolder(title, pvhAlpha, pvhY);
                    anim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
                    anim.start();

                    pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                    pvhY = PropertyValuesHolder.ofFloat(
                            "translationY", description.getHeight()/2, 0);
                    anim = ObjectAnimator.ofPropertyValuesHolder(description, pvhAlpha, pvhY);
                    anim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
                    anim.start();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // A cancelled load reveals the views exactly like a failed one.
                    ObjectAnimator anim = ObjectAnimator.ofFloat(image, "alpha", 0f, 1f);
                    anim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
                    anim.start();

                    PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(
                            "translationY", title.getHeight()/2, 0);
                    anim = ObjectAnimator.ofPropertyValuesHolder(title, pvhAlpha, pvhY);
                    anim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
                    anim.start();

                    pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                    pvhY = PropertyValuesHolder.ofFloat(
                            "translationY", description.getHeight()/2, 0);
                    anim = ObjectAnimator.ofPropertyValuesHolder(description, pvhAlpha, pvhY);
                    anim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
                    anim.start();
                }
            });
        } else {
            // With no image URL, the same reveal runs one second later on the UI thread through
            // the image view's message queue.
            image.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(image, "alpha", 0f, 1f);
                    anim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
                    anim.start();

                    PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(
                            "translationY", title.getHeight()/2, 0);
                    anim = ObjectAnimator.ofPropertyValuesHolder(title, pvhAlpha, pvhY);
                    anim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
                    anim.start();

                    pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                    pvhY = PropertyValuesHolder.ofFloat(
                            "translationY", description.getHeight()/2, 0);
                    anim = ObjectAnimator.ofPropertyValuesHolder(description, pvhAlpha, pvhY);
                    anim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
                    anim.start();
                }
            }, 1000);

        }
    }

}
