// Stand-in for ShareSDK's TitleLayout, written for this project: a LinearLayout holding a title TextView.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleLayout extends LinearLayout {
    private final TextView tvTitle;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvTitle = new TextView(context);
        addView(tvTitle);
    }

    public TextView getTvTitle() {
        return tvTitle;
    }
}
