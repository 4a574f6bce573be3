/*
 * Hosts a ViewPager whose pages come from subclasses through getItemCount, createItem and
 * getSourceIdAt, using a state-saving adapter on the child fragment manager. The adapter mirrors
 * live page fragments into a list by position and clears entries as pages are destroyed, so
 * getCurrentFragment can return the visible page or null. Each page selection sends a broadcast
 * carrying the new page's source id. selectPage may be called before the view exists; the position
 * is then kept in pendingPosition, which onCreateView applies only when there is no saved state,
 * since a saved "position" takes precedence.
 */
package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import pager.PagerTransformer;
import res.LayoutIds;
import res.ViewIds;

public abstract class BasePagerFragment<T extends Fragment> extends Fragment {
    /**
     * Live page fragments indexed by pager position; slots are null for pages not currently
     * instantiated, and the list only grows.
     */
    private final ArrayList<Fragment> fragments = new ArrayList();
    private ViewPager pager;
    /**
     * Position requested by selectPage before the pager existed; onCreateView reads it when it has
     * no saved state.
     */
    private int pendingPosition;


    /**
     * Sends the action with the default category and the page's id under "sourceIdKey", so
     * receivers filtering on that action and category get it; requires an attached activity.
     */
    private void sendSourceChangedBroadcast(int position) {
        String sourceId = this.getSourceIdAt(position);

        Intent intent = new Intent();
        intent.setAction("BB_MEDIA_SOURCE_CHANGED_BROADCAST");
        intent.putExtra("sourceIdKey", sourceId);


        intent.addCategory(Intent.CATEGORY_DEFAULT);
        this.getActivity().sendBroadcast(intent);
    }

    protected Fragment getCurrentFragment() {
        int position = this.pager.getCurrentItem();
        // Covers positions the adapter has not instantiated yet; a covered slot can still be null
        // after destroyItem.
        if (this.fragments.size() <= position)
            return null;

        return this.fragments.get(position);
    }

    /**
     * The pager's current page; 0 before the view exists.
     */
    protected int getCurrentPosition() {
        return null == this.pager ? 0 : this.pager.getCurrentItem();
    }

    protected abstract int getItemCount();

    protected abstract T createItem(int position);

    protected abstract String getSourceIdAt(int position);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup)inflater.inflate(LayoutIds.pager, container, false);

        ViewPager viewPager = viewGroup.findViewById(ViewIds.viewPager);
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(this.getChildFragmentManager()) {
            @Override
            public void destroyItem(ViewGroup container, int position, Object obj) {
                // Clears the slot so getCurrentFragment never returns a fragment the adapter has
                // released.
                fragments.set(position, null);
                super.destroyItem(container, position, obj);
            }

            @Override
            public int getCount() {
                return getItemCount();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Records the fragment actually attached, whether it is reused by the adapter or
                // newly built through getItem.
                Object obj = super.instantiateItem(container, position);

                // Pads with nulls so the set below is in range, e.g. with size 1 and position 3 it
                // adds three nulls first.
                while (fragments.size() <= position)
                    fragments.add(null);

                fragments.set(position, (Fragment)obj);
                return obj;
            }

            @Override
            public Fragment getItem(int position) {
                return createItem(position);
            }
        };

        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new PagerTransformer());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                sendSourceChangedBroadcast(position);
            }
        });

        this.pager = viewPager;

        int position;
        // Saved state wins over pendingPosition; a pending value of 0 or less returns early
        // because the pager already starts on page 0.
        if (null != savedInstanceState) {
            position = savedInstanceState.getInt("position", 0);
        }
        else {
            position = this.pendingPosition;
            if (0 >= position)
                return viewGroup;
        }

        this.selectPage(position, false);
        return viewGroup;
    }

    /**
     * Clamps negatives to 0 but has no upper bound; returns true only when the pager moves, and
     * false when the request is deferred or the pager is already on that page.
     */
    public boolean selectPage(int position, boolean animated) {
        if (position < 0)
            position = 0;

        if (null == this.pager) {
            this.pendingPosition = position;
            return false;
        }

        int page = this.pager.getCurrentItem();
        if (page == position)
            return false;

        this.pager.setCurrentItem(position, animated);
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Requires that onCreateView has run, since pager is assigned only there.
        outState.putInt("position", this.pager.getCurrentItem());
    }

}
