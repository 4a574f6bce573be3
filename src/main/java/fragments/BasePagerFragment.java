package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.v_2;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import pager.PagerTransformer;
import res.LayoutIds;
import res.ViewIds;

/**
 * Keeps live page fragments indexed by position so the current one can be found.
 */
public abstract class BasePagerFragment<T extends Fragment> extends Fragment {
    private final ArrayList<Fragment> fragments = new ArrayList();
    private ViewPager pager;
    private int pendingPosition;


    private void sendSourceChangedBroadcast(int position) {
        String sourceId = this.getSourceIdAt(position);

        Intent intent = new Intent();
        // Tells receivers the visible source changed, with its id under "sourceIdKey".
        intent.setAction("BB_MEDIA_SOURCE_CHANGED_BROADCAST");
        intent.putExtra("sourceIdKey", sourceId);


        intent.addCategory("android.intent.category.DEFAULT");
        this.u().sendBroadcast(intent);
    }

    protected Fragment getCurrentFragment() {
        int position = this.pager.getCurrentItem();
        // The list may be shorter than the pager's position before that page is instantiated.
        if (this.fragments.size() <= position)
            return null;

        return this.fragments.get(position);
    }

    protected abstract int getItemCount();

    protected abstract T createItem(int position);

    protected abstract String getSourceIdAt(int position);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup)inflater.inflate(LayoutIds.pager, container, false);

        ViewPager viewPager = (ViewPager)viewGroup.findViewById(ViewIds.viewPager);
        v_2 adapter = new v_2(this.J()) {
            @Override
            public void a(ViewGroup container, int position, Object obj) {
                // Clears the slot of a destroyed page so no stale fragment is returned.
                fragments.set(position, null);
                super.a(container, position, obj);
            }

            @Override
            public int c() {
                return getItemCount();
            }

            @Override
            public Object f(ViewGroup container, int position) {
                Object obj = super.f(container, position);

                // Pads with null so set() at this position cannot go out of bounds.
                while (fragments.size() <= position)
                    fragments.add(null);

                fragments.set(position, (Fragment)obj);
                return obj;
            }

            @Override
            public Fragment m(int position) {
                return createItem(position);
            }
        };

        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new PagerTransformer());
        viewPager.setOnPageChangeListener(new ViewPager.j_2() {
            @Override
            public void a(int position, float v, int i1) {
            }

            @Override
            public void b(int state) {
            }

            @Override
            public void c(int position) {
                // Only a user or programmatic page change sends the broadcast, never the first
                // page.
                sendSourceChangedBroadcast(position);
            }
        });

        this.pager = viewPager;

        int position;
        if (null != savedInstanceState) {
            position = savedInstanceState.getInt("position", 0);
        }
        else {
            position = this.pendingPosition;
            // Position 0 is the pager's default, so no selection is needed.
            if (0 >= position)
                return viewGroup;
        }

        this.selectPage(position, false);
        return viewGroup;
    }

    public boolean selectPage(int position, boolean animated) {
        if (position < 0)
            position = 0;

        if (null == this.pager) {
            // Stored until onCreateView runs, then applied there.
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
    public void Y0(Bundle outState) {

        super.Y0(outState);
        // Throws if the view was never created, because pager is still null.
        outState.putInt("position", this.pager.getCurrentItem());
    }

}
