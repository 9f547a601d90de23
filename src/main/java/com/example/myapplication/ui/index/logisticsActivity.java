/*
 * Looks up a parcel's tracking history, shows it in a vertical step view and records the lookup in
 * a saved history list. onCreate reads the launching intent: a "date" extra equal to "order" opens
 * the camera scanner, asking for permission first if needed. A "name" extra without "shun"
 * triggers queryTrack, and a "shun" extra triggers queryTrackWithPhone with that value as the
 * mobile number. Both queries run on OkHttp's background thread, fill the shared datas list and
 * post it to MyHandler, which saves the lookup and updates the views on the main thread. Error
 * statuses show a toast and finish the activity.
 */
package com.example.myapplication.ui.index;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.myapplication.R;
import com.example.myapplication.ui.CoordinateAlterSample;
import com.example.myapplication.ui.StepModel;
import com.example.myapplication.ui.android.CaptureActivity;
import com.example.myapplication.ui.home.MyVerticalStepView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class logisticsActivity extends Activity {
    private TextView returnmath,tv_scanResult;
    private ScrollView okk;
    private Context context;
    private Button btn_scan;
    /**
     * Tracking number of the current lookup. It is set in onCreate, by each query method and from
     * a scan result, and MyHandler uses it as the history key.
     */
    private String order;
    /**
     * Label saved with the order: the response's typename in queryTrack, or the phone number in
     * queryTrackWithPhone, which replaces the "SF" set in onCreate.
     */
    private String name;
    private LinearLayout Show;
    private MyVerticalStepView mStepView;

    /**
     * Request code passed to startActivityForResult, so onActivityResult can tell a scan result
     * from other results.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    /**
     * Extra keys read from the scanner's result intent, one for the decoded text and one for the
     * bitmap.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";

    /**
     * Value of the "shun" extra; when it is non-null, onCreate uses the phone-based query.
     */
    private String shun;
    private  String phone;
    /**
     * Created in onCreate on the main thread, so messages sent from network callbacks are handled
     * there, where views may be touched.
     */
    private MyHandler myHandler;


    /**
     * Step rows built by the response callbacks and handed to the step view. Both query methods
     * share this list, and each successful response appends its rows to it.
     */
    List<StepModel> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        returnmath=findViewById(R.id.returnmath);
        Show=findViewById(R.id.Show);
        okk=findViewById(R.id.okk);

        context=this;
        //获取从首页传过来的快递号

        Intent intent=getIntent();
        myHandler=new MyHandler();
        String number=intent.getStringExtra("name");
         shun=intent.getStringExtra("shun");

        String date=intent.getStringExtra("date");
        // Scan mode: with camera permission already granted the scanner opens at once. Otherwise
        // the answer arrives in onRequestPermissionsResult under request code 1, which then opens
        // the scanner.
        if (date!=null&&date.equals("order")){
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                // 扫描运单
                goScan();

            }
        }
        // Routing: a tracking number alone uses the plain query, while any non-null "shun" value
        // uses the phone query, even when "name" is absent. With neither extra, no request is sent
        // here.
        if (number!=null&&shun==null){
            order=number;
            System.out.println("不是顺丰");
            queryTrack(order);
        }else if (shun!=null){
            order=number;
            phone=shun;
            // "SF" is a provisional label; a successful phone query overwrites name with the phone
            // value.
            name="SF";
            queryTrackWithPhone(order);
        }

        mStepView = findViewById(R.id.stepview);
        returnmath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The back view starts a new index activity rather than finishing this one.
                Intent intent=new Intent(context,index.class);

                startActivity(intent);


            }
        });

    }
    /**
     * Sends an asynchronous GET with appkey, type=auto and the URL-encoded tracking number, then
     * turns the response list into StepModel rows. The callbacks run off the main thread, so all
     * UI work goes through runOnUiThread or MyHandler.
     */
    private void queryTrack(String order) {
        this.order=order;
        String appkey="appkey=YOUR_APPKEY";
        String express="auto";
        // Uri.encode percent-escapes characters such as spaces or '&', so the number cannot break
        // the query string; for example "AB 12" becomes "AB%2012".
        String number=Uri.encode(order);
        String query=appkey+"&type="+express+"&number="+number;
        Request request=new Request.Builder()
                .url(CommonlyActivity.QUERY_URL+"?"+query)
                .build();
        OkHttpClient client=new OkHttpClient();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("方ccccc法", "onFailure: "+e.getMessage());
                showError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-200 reply is only logged and closed, and the screen stays as it is.
                if (response.code()==200){
                    try {
                        JSONObject obj=new JSONObject(response.body().string());
                        // Status codes from the JSON body: 0 is success, 201 shows a wrong-number
                        // toast and 220 a phone-required toast, and both of these close the
                        // screen. Any other status goes to showError.
                        if (obj.getInt("status")==0){
                            JSONObject  jsonObject= obj.getJSONObject("result");
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            name=jsonObject.getString("typename");

                            // Each row's state comes from its index: the first gets PROCESSING,
                            // the last DEFAULT and every one in between COMPLETED. With three
                            // entries that gives PROCESSING, COMPLETED, DEFAULT. With one entry
                            // only the i==0 branch runs, so that entry is PROCESSING.
                            for (int i = 0; i <jsonArray.length() ; i++) {
                                String statu=jsonArray.getJSONObject(i).get("status").toString();
                                if (i==0){
                                    StepModel step=new StepModel(statu,"PROCESSING",jsonArray.getJSONObject(i).get("time").toString());
                                    datas.add(step);
                                }else if (i==jsonArray.length()-1){
                                    StepModel step=new StepModel(statu,"DEFAULT",jsonArray.getJSONObject(i).get("time").toString());
                                    datas.add(step);
                                }else {
                                    StepModel step=new StepModel(statu,"COMPLETED",jsonArray.getJSONObject(i).get("time").toString());
                                    datas.add(step);
                                }
                            }


                            // Inside this branch the code is already 200, so what becomes 1; the
                            // message carries the datas list to MyHandler on the main thread.
                            Message msg = myHandler.obtainMessage(); msg.obj=datas;
                            if (response.code()==200){ msg.what=1;
                            } else { msg.what=0;
                            } myHandler.sendMessage(msg);
                        }else if (obj.getInt("status")==201){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context.getApplicationContext(), "快递单号有误", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                        }else if(obj.getInt("status")==220){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context.getApplicationContext(), "需要手机号", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                        }
                        else{
                            showError();
                        }

                    }catch (Exception e){
                        // A missing key or a value of the wrong type throws here, and the failure
                        // ends in showError, which closes the screen.
                        e.printStackTrace();
                        showError();
                    }
                }else {
                    System.out.println("订单错误");
                    response.close();
                }
            }
        });
    }

    /**
     * Same flow as queryTrack, except the phone field is appended as an encoded mobile parameter
     * and, on success, the saved label is that phone number rather than the courier name.
     */
    private void queryTrackWithPhone(String order) {
        this.order=order;
        String appkey="appkey=YOUR_APPKEY";
        String express="auto";
        String number=Uri.encode(order);
        // phone must already be set when this runs; onCreate assigns it from the "shun" extra
        // before calling.
        String query=appkey+"&type="+express+"&number="+number+"&mobile="+Uri.encode(phone);
        Request request=new Request.Builder()
                .url(CommonlyActivity.QUERY_URL+"?"+query)
                .build();
        OkHttpClient client=new OkHttpClient();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("方ccccc法", "onFailure: "+e.getMessage());
                showError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code()==200){
                    try {
                        JSONObject obj=new JSONObject(response.body().string());
                        if (obj.getInt("status")==0){

                            JSONObject  jsonObject= obj.getJSONObject("result");
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            name=phone;


                            System.out.println(jsonArray.length());
                            // Rows get the same state mapping by position as in queryTrack: first
                            // PROCESSING, last DEFAULT, the rest COMPLETED.
                            for (int i = 0; i <jsonArray.length() ; i++) {
                                String statu=jsonArray.getJSONObject(i).get("status").toString();
                                if (i==0){
                                    StepModel step=new StepModel(statu,"PROCESSING",jsonArray.getJSONObject(i).get("time").toString());
                                    datas.add(step);
                                }else if (i==jsonArray.length()-1){
                                    StepModel step=new StepModel(statu,"DEFAULT",jsonArray.getJSONObject(i).get("time").toString());
                                    datas.add(step);
                                }else {
                                    StepModel step=new StepModel(statu,"COMPLETED",jsonArray.getJSONObject(i).get("time").toString());
                                    datas.add(step);
                                }
                            }


                            Message msg = myHandler.obtainMessage(); msg.obj=datas;
                            if (response.code()==200){ msg.what=1;
                            } else { msg.what=0;
                            } myHandler.sendMessage(msg);
                        }else if (obj.getInt("status")==201){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context.getApplicationContext(), "快递单号有误", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                        }else if(obj.getInt("status")==220){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context.getApplicationContext(), "需要手机号", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                        }
                        else{
                            showError();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        showError();
                    }
                }else {
                    System.out.println("订单错误");
                    response.close();
                }
            }
        });
    }

    //提示出错并关闭页面
    private void showError() {
        // showError is called from OkHttp's thread, so the toast and finish are posted to the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), "出现错误请重试", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Same permission check as the scan branch in onCreate: it opens the scanner directly, or
     * requests CAMERA with code 1 and lets onRequestPermissionsResult continue.
     */
    public void requestScan() {
        // 需要动态申请CAMERA权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 未授权，申请授权
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            // 已经授权,跳转到扫码界面进行扫码
            goScan();
        }
    }

    /**
     * The scan result comes back to onActivityResult under REQUEST_CODE_SCAN.
     */
    private void goScan() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    /**
     * Runs on the main thread after a successful query: it rewrites the saved lookup history, then
     * hides the Show view and gives the step rows to mStepView.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            // History is one JSON array of CoordinateAlterSample stored under "alterSampleJson" in
            // the private "AlterSamplesList" file; null means nothing has been saved yet.
            SharedPreferences preferences=getSharedPreferences("AlterSamplesList",Context.MODE_PRIVATE);
            String json=preferences.getString("alterSampleJson",null);

            List<CoordinateAlterSample>alterSampleList=new ArrayList<CoordinateAlterSample>();


            SharedPreferences.Editor editor=getSharedPreferences("AlterSamplesList",Context.MODE_PRIVATE).edit();
            // The current lookup is added first, so the saved history runs newest first.
            alterSampleList.add(new CoordinateAlterSample(order,name));

            if (json!=null){
                Gson gson=new Gson();
                Type type=new TypeToken<List<CoordinateAlterSample>>(){}.getType();
                List<CoordinateAlterSample>object=gson.fromJson(json,type);
                for (int i = 0; i <object.size() ; i++) {
                    System.out.println(object.get(i).tmpDate());
                    //取出里面数据
                    CoordinateAlterSample entry=new CoordinateAlterSample(object.get(i).tmpDate(),object.get(i).name());
                    // Saved entries whose tmpDate() equals the current order are skipped, keeping
                    // one entry per number. For example, saved [B, A] plus a new lookup of A gives
                    // [A, B].
                    if (!(object.get(i).tmpDate().equals(order))){
                        alterSampleList.add(entry);
                    }


                }

            }



            Gson gson=new Gson();
            String alterSampleJson=gson.toJson(alterSampleList);
            Log.d("存入缓存","saved json is "+alterSampleJson);

            editor.putString("alterSampleJson",alterSampleJson);

            // commit() writes to storage before returning.
            editor.commit();


            Show.setVisibility(View.GONE);



            mStepView.setmDatas(datas);







        }
    }




    /**
     * 处理权限申请结果
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1, the CAMERA request, is handled here. An empty grantResults array,
        // which the platform can pass when the request is interrupted, counts as denied.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goScan();
                } else {
                    Toast.makeText(this, "你拒绝了权限申请，可能无法打开相机扫码哟！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            System.out.println("K可抵扣可的");
            if (data != null) {
                System.out.println("dkkdk看看打开看看");
                // The decoded text becomes the new order and goes to the plain query, not the
                // phone query.
                String content = data.getStringExtra(DECODED_CONTENT_KEY);

                Bitmap bitmap = data.getParcelableExtra(DECODED_BITMAP_KEY);

                this.order=content;
             queryTrack(order);


            }
        }
    }
}
