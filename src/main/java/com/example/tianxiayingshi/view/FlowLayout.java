/*
 * Arranges child TextViews in rows, starting a new row when the next child would no longer fit the
 * available width. setTextList copies the strings and rebuilds one inflated TextView per string.
 * Each TextView passes its clicks, with its index and text, to an optional listener. onMeasure
 * splits the children into rows kept in mLines, and onLayout positions views from those rows, so
 * layout depends on a measure pass having run first. Every row's height is taken from the first
 * child's measured height.
 */
package com.example.tianxiayingshi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.tianxiayingshi.R;
import com.example.tianxiayingshi.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局
 */
public class FlowLayout extends ViewGroup {

    private static final String TAG = FlowLayout.class.getSimpleName();

    /**
     * Gaps in pixels, converted from dp once at construction: LEFT_SPACING between views in a row,
     * TOP_SPACING above each row.
     */
    private final int LEFT_SPACING = SizeUtils.dp2px(getContext(),5);
    private final int TOP_SPACING = SizeUtils.dp2px(getContext(),10);
    private List<String> mData = new ArrayList<>();
    /**
     * Rows rebuilt on every measure pass and read by onLayout.
     */
    private List<List<View>> mLines = new ArrayList<>();

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int childCount = getChildCount();

        // With no children the height is 0, and onLayout also returns early.
        if (childCount == 0) {//如果没有子控件，当前ViewGroup高度为0
            this.setMeasuredDimension(sizeWidth, 0);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        //测量子控件的大小并分行
        mLines.clear();
        List<View> lineViews = new ArrayList<>();
        mLines.add(lineViews);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.AT_MOST);
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // Each child is measured with the parent's own specs before the row check, so its
            // measured width is known.
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
            // The first view of a row is always accepted, even if it is wider than the row.
            if (lineViews.size() == 0) {
                lineViews.add(view);
            } else {//当前行已经有View
                if (checkChildCanBeAdd(lineViews, view, width)) {//直接添加到当前行中
                    lineViews.add(view);
                } else {//新建一行进行添加
                    lineViews = new ArrayList<>();
                    lineViews.add(view);
                    mLines.add(lineViews);
                }
            }
        }
        // Example: 3 rows, child height 40px, TOP_SPACING 30px, no padding gives 3*30 + 40*3 =
        // 210.
        int height = mLines.size() * TOP_SPACING + (getChildAt(0).getMeasuredHeight() * mLines.size()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);

    }

    /**
     * 判断当前一行是否可以添加该View
     */
    private boolean checkChildCanBeAdd(List<View> lineViews, View view, int totalWidth) {
        //获取当前行的总宽度
        int lineWidth = view.getMeasuredWidth() + LEFT_SPACING + getPaddingLeft() + getPaddingRight();
        // The sum counts the candidate, both paddings and one LEFT_SPACING per view. Example:
        // existing widths 100 and 80, candidate 60, spacing 15: 60+15+100+15+80+15 = 285.
        for (View childView : lineViews) {
            lineWidth = lineWidth + childView.getMeasuredWidth() + LEFT_SPACING;
        }
        if (lineWidth <= totalWidth) {
            return true;
        }

        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (getChildCount() == 0) {
            return;
        }

        int curT = TOP_SPACING +getPaddingTop();
        int curR = getPaddingLeft();
        int curL = LEFT_SPACING + getPaddingLeft();
        int curB = getChildAt(0).getMeasuredHeight() +TOP_SPACING+ getPaddingTop();
        for (List<View> lineViews : mLines) {
            for (View view : lineViews) {

                // curL is the previous right edge plus the gap, so each child spans exactly its
                // measured width.
                curR = curR + view.getMeasuredWidth() + LEFT_SPACING;
                // A child running past the measured width is narrowed to end there.
                if (curR>getMeasuredWidth()){
                    curR = getMeasuredWidth();
                }
                view.layout(curL, curT, curR, curB);
                curL = curR + LEFT_SPACING;
            }
            // Advances by the first child's height plus the gap, resetting the left and right
            // edges for the next row.
            curT += getChildAt(0).getMeasuredHeight()+TOP_SPACING;
            curL = LEFT_SPACING + getPaddingLeft();
            curR =  getPaddingLeft();
            curB += getChildAt(0).getMeasuredHeight()+TOP_SPACING;
        }


    }

    /**
     * 添加数据
     */
    public void setTextList(List<String> list) {
        // mData keeps its own copy, so later changes to the caller's list do not affect it.
        mData.clear();
        mData.addAll(list);
        setUpChildren();
    }

    /**
     * Removes the views but keeps mData.
     */
    public void update() {
        removeAllViews();
    }

    /**
     * 添加View
     */
    private void setUpChildren() {
        removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            String data = mData.get(i);
            // Inflated without attaching; addView below attaches it.
            final TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_text, this, false);
            textView.setText(data);
            final int finalI = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so one set after setTextList still
                    // receives clicks.
                    if (onItemClickListener != null)
                        onItemClickListener.onItem(textView, finalI, data);
                }
            });
            addView(textView);
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {

        void onItem(View view, int index, String text);
    }
}
