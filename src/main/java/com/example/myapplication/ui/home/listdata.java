/*
 * A vertical LinearLayout that shows one row per CoordinateAlterSample; each row is an inflated
 * main_fragment layout whose nihao text is the entry's tmpDate. Rows are built only when setmDatas
 * is called, which stores the list and has init clear and rebuild every child. The constructors
 * alone leave the view empty.
 */
package com.example.myapplication.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.myapplication.R;
import com.example.myapplication.ui.CoordinateAlterSample;

import java.util.ArrayList;
import java.util.List;

public class listdata extends LinearLayout {

    private Context mContext;
    /**
     * Replaced as a whole by setmDatas; getmDatas returns this same list object.
     */
    private List<CoordinateAlterSample> mDatas = new ArrayList<>();

    public listdata(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }
//构造方法,用来在new这个对象时,完成一些初始化操作
    public listdata(Context context) {
        this(context, null);
    }

    public listdata(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    //初始化
    private void init() {
        this.setOrientation(LinearLayout.VERTICAL); //LinearLayout.VERTICAL是竖向的意思,LinearLayout.HORIZONTAL是横向的意思

        mDatas = getmDatas();
        // Clearing the old children first keeps repeated setmDatas calls from stacking new rows
        // under old ones.
        removeAllViews();
        for(int i=0;i<mDatas.size();i++) {

        // attachToRoot is false so each row is filled in before addView. Passing this still lets
        // the row take layout params suited to this LinearLayout.
        View root = LayoutInflater.from(mContext).inflate(R.layout.main_fragment, this, false);

            TextView text1 = root.findViewById(R.id.nihao);
            text1.setText(mDatas.get(i).tmpDate());

            addView(root);
        }

        requestLayout();
        invalidate();
    }

    public List<CoordinateAlterSample> getmDatas() {
        return mDatas;
    }



    public String obj(){
        View root = LayoutInflater.from(mContext).inflate(R.layout.main_fragment, this, false);
        TextView text1 = root.findViewById(R.id.nihao);

        return  String.valueOf(text1);
    }

    public void setmDatas(List<CoordinateAlterSample> mDatas) {
        this.mDatas = mDatas;
        init();
    }
}
