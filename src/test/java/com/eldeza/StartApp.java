/*
 * Walks the app from FlashActivity through each screen it opens and prints every shown screen as
 * an indented outline of inputs, texts, buttons, images and pager positions. Each step idles the
 * main looper and prints the screen. If the screen still shows a guide, it presses the guide's
 * visible start button. It then builds whichever activity was started next. The walk stops when
 * nothing is started or after four screens. The recursive print passes a flag down the view tree,
 * so texts and images inside a clickable parent are marked as buttons.
 */
package com.eldeza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldeza.hbguard.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as Android does (bin/start): Robolectric creates MyApplication from the manifest,
 * the launcher activity FlashActivity is launched, and each screen the app goes to is printed.
 * On a first run the guide's last page is reached and its button pressed, as a user would.
 * Not a test: surefire's default includes leave it out; run it with -Dtest=StartApp.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        Activity screen = Robolectric.buildActivity(FlashActivity.class).setup().get();
        // At most four screens are visited, so a loop between screens cannot make the walk run
        // forever.
        for (int step = 0; screen != null && step < 4; step++) {
            shadowOf(Looper.getMainLooper()).idle();
            print(screen);
            ViewPager guide = screen.findViewById(R.id.activity_flash_view_pager);
            // On a launch without the guide, the pager is absent and findViewById returns null, so
            // this block is skipped.
            if (guide != null && !screen.isFinishing()) {
                // Jumping to the last page without a smooth scroll and then idling lets the pager
                // lay out the page that holds the start button.
                guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
                shadowOf(Looper.getMainLooper()).idle();
                print(screen);
                for (int i = 0; i < guide.getChildCount(); i++) {
                    View button = guide.getChildAt(i).findViewById(R.id.flash_item_btn);
                    // Every pager child is searched because the pager keeps neighbouring pages as
                    // children too; only the last page shows its button.
                    if (button.getVisibility() == View.VISIBLE) {
                        System.out.println("  (pressing \"" + ((TextView) button).getText() + "\" on the last page)");
                        button.performClick();
                    }
                }
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            screen = launch(next);
        }
    }

    private static Activity launch(Intent intent) {
        try {
            // The started intent names its class only as a string, so the class is resolved by
            // reflection; a class that cannot be found ends the run with an AssertionError.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finishing)" : ""));
        print(screen.getWindow().getDecorView(), "  ", false);
    }

    private static void print(View view, String indent, boolean inButton) {
        if (!view.isShown()) {
            return;
        }
        // Clickability is inherited, so a label inside a clickable layout prints as "[button]
        // label".
        boolean button = inButton || view.hasOnClickListeners();
        if (view instanceof EditText) {
            System.out.println(indent + "[input] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + (button ? "[button] " : "") + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // Robolectric reports the resource the drawable was made from. A value of 0 means
            // none, and "image" is printed in place of an entry name.
            int drawable = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            String name = drawable > 0 ? view.getResources().getResourceEntryName(drawable) : "image";
            System.out.println(indent + (button ? "[button " : "[") + name + "]");
        } else if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            // The page number is printed one-based; for example, item 3 of 4 prints "[pages 4/4]".
            System.out.println(indent + "[pages " + (pager.getCurrentItem() + 1) + "/" + pager.getAdapter().getCount() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // of a pager's pages only the one in view
                if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
                    print(child, indent, button);
                }
            }
        }
    }
}
