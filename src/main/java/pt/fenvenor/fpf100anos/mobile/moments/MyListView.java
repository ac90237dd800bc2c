/*
 * Adds nothing to ListView: all three constructors forward unchanged, so it can be inflated from
 * XML and given a style like a plain ListView.
 */
package pt.fenvenor.fpf100anos.mobile.moments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of floating images behind the moments list, moved by its parallax scroll.
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
