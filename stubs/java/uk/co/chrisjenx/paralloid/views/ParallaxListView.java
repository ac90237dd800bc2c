// Stand-in for paralloid's ParallaxListView: a ListView whose scroll controller scrolls each registered view by factor times the list's scroll.
package uk.co.chrisjenx.paralloid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ParallaxListView extends ListView {

    private final List<View> views = new ArrayList<View>();
    private final List<Float> factors = new ArrayList<Float>();

    private final AbsListView.OnScrollListener controller = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            int offset = getScrollOffset();
            for (int i = 0; i < views.size(); i++)
                views.get(i).scrollTo(0, (int) (offset * factors.get(i)));
        }
    };

    public ParallaxListView(Context context) {
        super(context);
    }

    public ParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void parallaxViewBy(View view, float factor) {
        views.add(view);
        factors.add(factor);
    }

    public AbsListView.OnScrollListener getParallaxViewController() {
        return controller;
    }

    /** Pixels scrolled from the top, taking every row above as tall as the first visible one. */
    private int getScrollOffset() {
        View first = getChildAt(0);
        if (first == null)
            return 0;
        return getFirstVisiblePosition() * first.getHeight() - first.getTop();
    }
}
