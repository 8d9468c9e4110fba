/*
 * A LinearLayout that builds its children from a SimpleAdapter instead of scrolling or recycling
 * them. Divider settings are read once from XML attributes. setAdapter only registers a
 * DataSetObserver and requests a layout; children are built by populateViews when the adapter
 * reports a change. Each rebuild clears every child and inflates fresh views, puts a divider
 * between neighbours, and adds fixed margins when there are exactly two or three items.
 */
package com.valdevia.share.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.autonavi.utils.device.DimenUtil;
import com.valdevia.share.core.R;

import unnamed.SimpleAdapter;

public class SimpleList extends LinearLayout {

    public LayoutInflater inflater;
    public SimpleAdapter adapter;

    public static int NO_COLOR = 0x7fffffff;  //无效颜色值
    public int dividerColor = NO_COLOR;//分割线颜色
    public float dividerHeight = 0;  //col上为高，row上为宽
    public int dividerViewId = -1; //自定义dividerView的id，优先级最高

    public DataSetObserver adapterObserver;

    public SimpleList(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        // The styled attributes are read once here, and the TypedArray must be recycled after the
        // last read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleList);
        dividerColor = a.getColor(R.styleable.SimpleList_AmapDivider, NO_COLOR);
        dividerHeight = a.getDimension(R.styleable.SimpleList_slDividerHeight, 0);
        dividerViewId = a.getResourceId(R.styleable.SimpleList_dividerView, -1);

        a.recycle();


        // A change rebuilds all children, while invalidation only clears them and leaves the list
        // empty until the next change.
        this.adapterObserver = new DataSetObserver() {
            public void onChanged() {
                onAdapterChanged(SimpleList.this);
            }
            public void onInvalidated() {
                SimpleList.this.clearViews();
            }
        };
    }


    public static void onAdapterChanged(SimpleList list) {
        list.populateViews();
    }

    public final void populateViews() {
        // Clearing first keeps repeated rebuilds from stacking duplicate children; a null adapter
        // or a count of zero or less leaves the list empty.
        clearViews();
        if (adapter == null) {
            return;
        }
        int size = adapter.getCount();
        if (size <= 0) {
            return;
        }


        for (int i = 0; i < size; i++) {
            //add divider
            if ((dividerHeight > 0 || dividerViewId > 0) && i > 0) {
                if (dividerViewId > 0) {
                    View dView = inflater.inflate(dividerViewId, null);
                    addView(dView);
                } else if (dividerHeight > 0) {
                    View dView = new View(getContext());
                    // In a vertical list the divider spans the full width and is dividerHeight
                    // tall; horizontally it is that wide and full height. A value of 1.5px rounds
                    // to 2.
                    if (getOrientation() == VERTICAL) {
                        dView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(dividerHeight)));
                    } else {
                        dView.setLayoutParams(new LayoutParams(Math.round(dividerHeight), LayoutParams.MATCH_PARENT));
                    }
                    if (dividerColor != NO_COLOR) {
                        dView.setBackgroundColor(dividerColor);
                    }
                    addView(dView);
                }

            }

            // Passing null as the convert view means every rebuild creates new item views.
            View view = adapter.getView(i, null, this);
            // with two or three items, space them apart by fixed margins
            if (i == 0) {
                if (size == 3) {
                    LayoutParams p = (LayoutParams) view.getLayoutParams();
                    p.rightMargin = DimenUtil.dp2px(getContext(), 17);
                    view.setLayoutParams(p);
                } else if (size == 2) {
                    LayoutParams p = (LayoutParams) view.getLayoutParams();
                    p.rightMargin = DimenUtil.dp2px(getContext(), 38);
                    view.setLayoutParams(p);
                }
            } else if (i == 1) {
                if (size == 3) {
                    LayoutParams p = (LayoutParams) view.getLayoutParams();
                    p.rightMargin = DimenUtil.dp2px(getContext(), 17);
                    p.leftMargin =  DimenUtil.dp2px(getContext(), 17);
                    view.setLayoutParams(p);
                } else if (size == 2) {
                    LayoutParams p = (LayoutParams) view.getLayoutParams();
                    p.leftMargin  =   DimenUtil.dp2px(getContext(), 38);
                    view.setLayoutParams(p);
                }
            } else if (i == 2) {
                if (size == 3) {
                    LayoutParams p = (LayoutParams) view.getLayoutParams();
                    p.leftMargin   =  DimenUtil.dp2px(getContext(), 17);
                    view.setLayoutParams(p);
                }
            }
            addView(view);

        }
    }


    public final void clearViews() {
        // Removing views in layout avoids a layout request of its own; invalidate then forces a
        // redraw.
        removeAllViewsInLayout();
        invalidate();
    }

    public void setAdapter(SimpleAdapter adapter) {
        // Unregistering the old adapter stops its later changes from rebuilding this list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.adapterObserver);
            clearViews();
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }

        requestLayout();
    }


}
