/*
 * Lets the user pick a courier from a fixed list and hands the chosen label back to the screen
 * that launched it. onCreate builds eleven Animal rows, each with a label, a phone-style string
 * and an icon, and binds them to the list view through AnimalAdapter. It then wires two handlers:
 * the back view simply finishes, while an item tap writes the matching label into the launching
 * intent, sets result code 100 and finishes. The row order in mData and the position branches in
 * the click handler must stay aligned.
 */
package com.example.myapplication.ui.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.myapplication.R;
import com.example.myapplication.ui.delivery.Animal;
import com.example.myapplication.ui.delivery.AnimalAdapter;

import java.util.LinkedList;
import java.util.List;

public class companyActivity extends Activity {
    private ListView list_animal;
    private TextView returnmaths;

    private Context mContext = null;
    /**
     * Must be a LinkedList at runtime, because the AnimalAdapter constructor call casts it to
     * LinkedList; any other concrete type would make that cast throw ClassCastException.
     */
    private List<Animal> mData = null;
    private AnimalAdapter mAdapter = null;
    private LinearLayout ly_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);
        mContext=companyActivity.this;
        list_animal=findViewById(R.id.list_animal);
        returnmaths=findViewById(R.id.returnmaths);

        //初始化数据
        mData = new LinkedList<Animal>();
        // Each row's index in this list is the position tested in the click handler below, so
        // position 0 there returns this first label.
        mData.add(new Animal("顺风快递", "4008-111-111", R.drawable.icon_1));
        mData.add(new Animal("EMS快递", "1183", R.drawable.icon_2));
        mData.add(new Animal("申通快递", "400-889-5543", R.drawable.icon_3));
        mData.add(new Animal("圆通快递", "021-69777888", R.drawable.icon_4));
        mData.add(new Animal("韵达快递", "400-827-0270", R.drawable.icon_5));
        mData.add(new Animal("中通快递", "400-821-6789", R.drawable.icon_6));
        mData.add(new Animal("百世快递", "400-8856-561", R.drawable.icon_7));
        mData.add(new Animal("天天快递", "4001-888-888", R.drawable.icon_88));
        mData.add(new Animal("AAE全球速运", "400-610-0400", R.drawable.icon_8));
        mData.add(new Animal("安能快递", "400-956-5656", R.drawable.icon_9));
        mData.add(new Animal("德邦快递", "95353", R.drawable.icon_10));

        //创建适配器
        mAdapter = new AnimalAdapter((LinkedList<Animal>) mData, mContext);

        //设置适配器
        list_animal.setAdapter(mAdapter);

        returnmaths.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Position is matched against the literal indices 0 to 10. A tap on any other position
        // falls through every branch and does nothing. Each branch returns the same label as its
        // row, under the extra key "map".
        list_animal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position==0){
                    // getIntent() is the intent that started this activity, so the extra is added
                    // to that object and the same object is passed back. A caller checking for
                    // result code 100 can read the label from the "map" extra.
                    Intent sIntent = getIntent();
                    sIntent.putExtra("map","顺风快递");
                    // The result has to be set before finish(), because the result is delivered
                    // when the activity finishes.
                    setResult(100, sIntent);
                    companyActivity.this.finish();
                }else  if (position==1){
                    Intent sIntent = getIntent();
                    sIntent.putExtra("map","EMS快递");
                    setResult(100, sIntent);
                    companyActivity.this.finish();
                }else  if (position==2){
                    Intent sIntent = getIntent();
                    sIntent.putExtra("map","申通快递");
                    setResult(100, sIntent);
                    companyActivity.this.finish();
                }else  if (position==3){
                    Intent sIntent = getIntent();
                    sIntent.putExtra("map","圆通快递");
                    setResult(100, sIntent);
                    companyActivity.this.finish();
                }else  if (position==4){
                    Intent sIntent = getIntent();
                    sIntent.putExtra("map","韵达快递");
                    setResult(100, sIntent);
                    companyActivity.this.finish();
                }else  if (position==5){
                    Intent sIntent = getIntent();
                    sIntent.putExtra("map","中通快递");
                    setResult(100, sIntent);
                    companyActivity.this.finish();
                }else  if (position==6){
                    Intent sIntent = getIntent();
                    sIntent.putExtra("map","百世快递");
                    setResult(100, sIntent);
                    companyActivity.this.finish();
                }else  if (position==7){
                    Intent sIntent = getIntent();
                    sIntent.putExtra("map","天天快递");
                    setResult(100, sIntent);
                    companyActivity.this.finish();
                }else  if (position==8){
                    Intent sIntent = getIntent();
                    sIntent.putExtra("map","AAE全球速运");
                    setResult(100, sIntent);
                    companyActivity.this.finish();
                }else  if (position==9){
                    Intent sIntent = getIntent();
                    sIntent.putExtra("map","安能快递");
                    setResult(100, sIntent);
                    companyActivity.this.finish();
                }else  if (position==10){
                    Intent sIntent = getIntent();
                    sIntent.putExtra("map","德邦快递");
                    setResult(100, sIntent);
                    companyActivity.this.finish();
                }

            }
        });

    }



}
