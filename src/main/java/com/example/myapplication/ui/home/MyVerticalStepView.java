/*
 * Turns a list of StepModel into stacked item_step rows, one per step. setmDatas replaces the list
 * and rebuilds every row, and it is the only place rows are made. Each row's mark is coloured by
 * the step's state, and its text and time come from the step's fields.
 */
package com.example.myapplication.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.myapplication.R;
import com.example.myapplication.ui.StepModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list that inflates one row per StepModel, showing its text and time, with a mark
 * whose colour tells the step's state.
 */
public class MyVerticalStepView extends LinearLayout {

    private Context mContext;
    /**
     * This list stays empty until setmDatas is called, so a fresh view shows no rows.
     */
    private List<StepModel> mDatas = new ArrayList<>();

    public MyVerticalStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every constructor ends here, so mContext is set before init inflates any row.
        this.mContext = context;
    }

    public MyVerticalStepView(Context context) {
        this(context, null);
    }

    public MyVerticalStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //初始化
    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        // Clearing first makes each call replace the rows instead of appending to them: a list of
        // 3 steps and then a list of 1 leaves 1 row.
        removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            StepModel step = mDatas.get(i);
            View root = LayoutInflater.from(mContext).inflate(R.layout.item_step, this, false);
            TextView mark = root.findViewById(R.id.step_mark);
            TextView text = root.findViewById(R.id.step_text);
            TextView time = root.findViewById(R.id.step_time);
            // Any state other than PROCESSING or COMPLETED keeps the default colour, a null state
            // included, because equals is called on the literal.
            int color = R.color.step_default;
            if ("PROCESSING".equals(step.getState())) {
                color = R.color.step_processing;
            } else if ("COMPLETED".equals(step.getState())) {
                color = R.color.step_completed;
            }
            mark.setTextColor(getResources().getColor(color));
            text.setText(step.getName());
            time.setText(step.getTime());
            addView(root);
        }
        requestLayout();
        invalidate();
    }

    public void setmDatas(List<StepModel> mDatas) {
        this.mDatas = mDatas;
        init();
    }
}
