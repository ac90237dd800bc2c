/*
 * Gives every screen a left slide menu behind the window and a custom action bar, both built and
 * wired in onCreate. A menu item closes the menu and, unless it is the current section, starts
 * that section's screen and finishes this one. The action bar button either goes back or toggles
 * the menu, depending on backIsVisible. The special title passes its clicks on to the registered
 * listeners. The setters and selectSlideMenuItem work on views looked up in onCreate, so they need
 * super.onCreate to have run.
 */
package pt.fenvenor.fpf100anos.mobile;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import java.util.ArrayList;

import pt.fenvenor.fpf100anos.mobile.intro.IntroActivity;
import pt.fenvenor.fpf100anos.mobile.minutes.MinutesActivity;
import pt.fenvenor.fpf100anos.mobile.moments.MomentsActivity;
import pt.fenvenor.fpf100anos.mobile.quiz.QuizActivity;

/**
 * Base of the app's screens: the slide menu (screens put their layout in mMenuDrawer) and the
 * custom action bar with its title, special title and menu/back button.
 */
public class BaseActivity extends pt.fenvenor.tpframework.activities.BaseActivity {

    public interface SpecialTitleListener {
        void specialTitleClicked();
    }

    protected MenuDrawer mMenuDrawer;
    /**
     * When true the action bar button closes the screen, else it opens and closes the menu.
     */
    public boolean backIsVisible = false;

    private ImageView actionBarButton;
    private TextView actionBarTitle;
    private TextView actionBarSpecialTitle;
    private final ArrayList<SpecialTitleListener> specialTitleListeners = new ArrayList<SpecialTitleListener>();
    /**
     * Holds 0 until selectSlideMenuItem runs; resource ids are never 0, so until then every item
     * starts its screen.
     */
    private int selectedSlideMenuItem;

    /**
     * Parallel arrays: the item at index i opens the screen at the same index, so both must keep
     * the same length and order.
     */
    private static final int[] SLIDE_MENU_ITEMS = {R.id.slide_menu_1, R.id.slide_menu_2, R.id.slide_menu_3, R.id.slide_menu_4};
    private static final Class<?>[] SLIDE_MENU_SCREENS = {IntroActivity.class, MomentsActivity.class, MinutesActivity.class, QuizActivity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window drag mode keeps both mMenuDrawer.setContentView and setContentView working.
        mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
        // Must come before the loop: the item views live in this menu layout, and findViewById
        // would return null without it.
        mMenuDrawer.setMenuView(R.layout.slide_menu);
        for (int i = 0; i < SLIDE_MENU_ITEMS.length; i++) {
            // Copied into finals on each pass so each listener keeps its own item and screen.
            final Class<?> screen = SLIDE_MENU_SCREENS[i];
            final int item = SLIDE_MENU_ITEMS[i];
            findViewById(item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMenuDrawer.closeMenu();
                    if (item != selectedSlideMenuItem) {
                        startActivity(new Intent(BaseActivity.this, screen));
                        // Finishing keeps only one section screen on the back stack.
                        finish();
                    }
                }
            });
        }

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.action_bar);
        View bar = actionBar.getCustomView();
        actionBarButton = (ImageView) bar.findViewById(R.id.action_bar_menu_button);
        actionBarTitle = (TextView) bar.findViewById(R.id.action_bar_title);
        actionBarSpecialTitle = (TextView) bar.findViewById(R.id.action_bar_special_title);
        actionBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backIsVisible) {
                    onBackPressed();
                } else {
                    mMenuDrawer.toggleMenu();
                }
            }
        });
        actionBarSpecialTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iterates a copy so a listener may unlisten itself during the callback without
                // breaking the loop.
                for (SpecialTitleListener listener : new ArrayList<SpecialTitleListener>(specialTitleListeners)) {
                    listener.specialTitleClicked();
                }
            }
        });
    }

    public void setActionBarTitle(String title) {
        actionBarTitle.setText(title);
    }

    public void setActionBarIcon(int drawable) {
        actionBarButton.setImageResource(drawable);
    }

    public void setActionBarSpecialTitle(CharSequence title) {
        actionBarSpecialTitle.setText(title);
    }

    public void showActionBarSpecialTitle() {
        actionBarSpecialTitle.setVisibility(View.VISIBLE);
    }

    public void hideActionBarSpecialTitle() {
        actionBarSpecialTitle.setVisibility(View.GONE);
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice; remove drops one copy.
     */
    public void listenToSpecialTitleClick(SpecialTitleListener listener) {
        specialTitleListeners.add(listener);
    }

    public void unlistenSpecialTitleClick(SpecialTitleListener listener) {
        specialTitleListeners.remove(listener);
    }

    /**
     * Marks the slide menu item of the current section.
     */
    public void selectSlideMenuItem(int id) {
        // Each item's selected state is set or cleared, so at most one item shows as current, or
        // none when id is not a menu item.
        selectedSlideMenuItem = id;
        for (int item : SLIDE_MENU_ITEMS) {
            findViewById(item).setSelected(item == id);
        }
    }
}
