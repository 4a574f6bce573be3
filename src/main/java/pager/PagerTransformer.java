package pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer for the media pagers: the page leaving to the left slides normally, the page
 * coming in from the right fades in and grows from 75 % size.
 */
public class PagerTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        // At exactly -1 or 1 the page counts as off screen and becomes invisible.
        if (position <= -1f || position >= 1f) {
            // Off screen.
            page.setAlpha(0f);
        } else if (position <= 0f) {
            // Resets the scale and shift that the fade-in branch may have left on this page view.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // Example: at position 0.5, alpha is 0.5, the page is shifted back by half its width,
            // and the scale is 0.875.
            page.setAlpha(1f - position);
            // Counteract the default slide so the page stays in place while it fades.
            page.setTranslationX(page.getWidth() * -position);
            // Runs from 1 at position 0 down to MIN_SCALE as the position reaches 1.
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
