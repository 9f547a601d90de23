/*
 * Shows a static screen whose back view closes it, and holds the tracking endpoint address that
 * other screens use to build their query requests.
 */
package com.example.myapplication.ui.index;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.myapplication.R;

public class CommonlyActivity extends Activity {

    /**
     * Base address for tracking lookups; logisticsActivity appends a question mark and the query
     * string to it.
     */
    public static String QUERY_URL="https://api.jisuapi.com/express/query";
    private TextView returnmath;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonly);
        returnmath=findViewById(R.id.returnmath);
        context=this;


        returnmath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
