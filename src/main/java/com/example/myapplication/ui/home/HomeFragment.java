/*
 * Builds the home screen where a waybill number and an optional phone number are entered, and
 * lists earlier lookups kept in SharedPreferences. Each edit of the waybill field sends an
 * asynchronous OkHttp request through queryCompany or queryCompanyWithPhone. A reply whose status
 * is 0 has its typename carried by MyHandler onto the main thread and into the company field, and
 * lookup holds the one request still in flight. The confirm button and a tap on a history entry
 * both open logisticsActivity with the number under "name" and, in the phone case, the phone under
 * "shun". On first launch a consent dialog stays up until agreeing writes a flag to the "hei"
 * preferences; declining ends the process.
 */
package com.example.myapplication.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.example.myapplication.R;
import com.example.myapplication.ui.CoordinateAlterSample;
import com.example.myapplication.ui.StepModel;
import com.example.myapplication.ui.index.CommonlyActivity;
import com.example.myapplication.ui.index.PrivacyActivity;
import com.example.myapplication.ui.index.agreementActivity;
import com.example.myapplication.ui.index.companyActivity;
import com.example.myapplication.ui.index.logisticsActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

//首页：查询运单、显示历史轨迹
public class HomeFragment extends Fragment {
    private HomeViewModel homeViewModel;
    private ImageView jinru; //进入公司选择
    /**
     * Set on the OkHttp callback thread. The value reaches the screen only as the message object
     * handed to MyHandler.
     */
    private String companyName; //查询得到的快递公司名称
    private ImageView btn_scan;
    /**
     * Read from the waybill field only when the confirm button is tapped, while waybill is
     * refreshed on every edit.
     */
    private String order; // 工单编号
    private EditText company, orderId,phone; //运输公司、运单号、手机号
    /**
     * Refreshed on each text change and used only to choose which of the two lookup methods runs.
     */
    private String waybill;
    private Button button; //确定按钮
    private LinearLayout history;
    private RelativeLayout display;
    private RelativeLayout hid;
    private LinearLayout listHistory;
    private String[] data = {"aa", "bb", "cc", "dd","aa", "bb", "cc", "dd","aa", "bb", "cc", "dd","aa", "bb", "cc", "dd"};
    private MyVerticalStepView mStepView;
    /**
     * The host activity, captured in onCreateView. The toasts, the intents and the dialog's
     * preference write all use it, so it is null until onCreateView has run.
     */
    private Context context; //Context汉语翻译为语境、上下文、环境。其功能是保存程序运行环境的信息。


    List<StepModel> datas=new ArrayList<>();

    /**
     * Created in onCreateView on the main thread, so its messages are handled there. The lookup
     * callbacks run off the main thread and must post through it to touch the company field.
     */
    private MyHandler myHandler;
    /**
     * Holds the call started most recently so the next query can cancel it. It is not cleared when
     * that call finishes.
     */
    private Call lookup; //最近一次查询

    //onCreateView—它是fragment构建自己的用户界面的地方

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false); //加载布局
        history = root.findViewById(R.id.history);
        listHistory = root.findViewById(R.id.listHistory);
        context = getActivity();
        jinru = root.findViewById(R.id.jinru);
        myHandler = new MyHandler();
        btn_scan = root.findViewById(R.id.btn_scan);

        company = root.findViewById(R.id.company);

        button = root.findViewById(R.id.button);

        orderId = root.findViewById(R.id.orderId);
        phone = root.findViewById(R.id.phone);
        // Every keystroke in the waybill field triggers a lookup; each new lookup cancels the one
        // before it, so only the latest number fills the company field.
        orderId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println("嘀v嘀嘀");
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {






                waybill = orderId.getText().toString();

                // A number starting with "SF" needs the phone number as well, so it goes to
                // queryCompanyWithPhone; any other prefix, including an empty field, goes to
                // queryCompany without a phone.
                if (waybill.indexOf("SF") ==0){
                    // With an SF number and an empty phone field, only a toast appears and no
                    // request is sent. Typing the phone afterwards does not retry, because only
                    // edits to the waybill field trigger lookups.
                    if (phone.length() == 0){
                        Toast toast;
                        toast = Toast.makeText(context.getApplicationContext(), "请先填写手机号", Toast.LENGTH_SHORT);
                        toast.show();

                    }else {
                        System.out.println(waybill);
                        queryCompanyWithPhone(waybill);
                    }

                }else {
                    System.out.println(waybill);
                    queryCompany(waybill);
                }



            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("嘀c嘀嘀");

            }
        });

        /**
         * 进入公司事件
         */
        jinru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent= new Intent(context, companyActivity.class);
                // The request code 100 is not compared in onActivityResult, so any returned intent
                // is read for its "map" extra.
                startActivityForResult(intent,100);
            }
        });

        /**
         * 确定按钮事件
         */
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                order = orderId.getText().toString();
                String phones = phone.getText().toString();

                     // The checks run in order: an empty number first, then an SF number with no
                     // phone. logisticsActivity opens only when both pass.
                     if (order.length() == 0){
                        Toast toast;
                        toast = Toast.makeText(context.getApplicationContext(), "请填写订单编号", Toast.LENGTH_SHORT);
                        toast.show();
                    }else if (order.indexOf("SF") ==0 && phone.length() == 0) {
                         Toast toast;
                         toast = Toast.makeText(context.getApplicationContext(), "顺丰需要填写收件人/寄件人手机号哦",
                                 Toast.LENGTH_SHORT);
                         toast.show();
                     }else {


                         Intent intent = new Intent(context, logisticsActivity.class);
                         intent.putExtra("name", order);  // 工单编号传入到其他页面
                         // For numbers without the SF prefix the intent carries no "shun" extra at
                         // all, not an empty one.
                         if (order.indexOf("SF") ==0) {
                             intent.putExtra("shun", phones);
                         }

                         startActivity(intent);
                     }


                }

        });


        ListView listView = root.findViewById(R.id.listview);
        // 1.拿到SharedPreferences
        SharedPreferences sharedPreferences =  getActivity().getSharedPreferences("AlterSamplesList", Context.MODE_PRIVATE);

        // 2.获取数据
        String json = sharedPreferences.getString("alterSampleJson", null);
        System.out.println(json);
        System.out.println("嫩嫩");


        // A stored list hides the history placeholder and fills the list view. With nothing
        // stored, the list area is hidden instead. An empty JSON array still counts as stored and
        // gives an empty list.
        if (json != null) {
            history.setVisibility(View.GONE); // 隐藏

            Gson gson = new Gson();
            Type type = new TypeToken<List<CoordinateAlterSample>>() {}.getType();
            // Each entry's tmpDate() is used both as the list label and, in showHistory, as the key to
            // find the entry again, so two entries with the same tmpDate label match together.
            List<CoordinateAlterSample> existedData = gson.fromJson(json, type);

            List<String> mlist = new ArrayList<>();
            for(int i=0;i<existedData.size();i++){
                mlist.add(existedData.get(i).tmpDate());
            }

            //适配器,第三个参数是适配的数据源
            ArrayAdapter adapter=new ArrayAdapter(getActivity(),android.R.layout.simple_list_item_1,mlist);
            listView.setAdapter(adapter);//添加适配器
        } else {
            listHistory.setVisibility(View.GONE);
        }

        //第三个参数position就是选中item的索引
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The item is the tmpDate label built above, which showHistory matches against the
                // stored entries.
                String number=(String) adapterView.getAdapter().getItem(position);
                showHistory(number);
            }
        });

        /**
         * 扫描按钮事件
         */
        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent= new Intent(context, logisticsActivity.class);
                // Sends the literal "order" under "date" and no "name" extra, unlike the confirm
                // button, which sends the typed number.
                intent.putExtra("date","order");
                startActivity(intent);



            }
        });

        // 弹窗，第一次打开显示弹窗
        SharedPreferences shared =  getActivity().getSharedPreferences("hei", Context.MODE_PRIVATE);
        // Any stored value suppresses the dialog; only a null read shows it. The agree button is
        // what writes the value.
        String read = shared.getString("en",null);
        if(read==null){
            startDialog();
        }


        return root;

    }

    /**
     * 历史轨迹当中点击显示具体轨迹
     * @param number
     */
    public void showHistory(String number){
        // Parses the stored JSON again instead of reusing the list built in onCreateView, so it
        // sees what is stored at the moment of the tap.
        SharedPreferences sharedPreferences =  getActivity().getSharedPreferences("AlterSamplesList", Context.MODE_PRIVATE);

        // 2.获取数据
        String json = sharedPreferences.getString("alterSampleJson", null);
        if (json != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<CoordinateAlterSample>>() {}.getType();
            List<CoordinateAlterSample> existedData = gson.fromJson(json, type);

            // The loop does not stop at the first match. Every entry whose label equals number
            // starts its own logisticsActivity.
            for(int i=0;i<existedData.size();i++){
                if (existedData.get(i).tmpDate().equals(number)) {
                    String name = existedData.get(i).name();
                    // Matches an 11-digit string made of 1, then one of 3, 5, 7 or 8, then nine
                    // digits; for example 13800000000 matches and 12800000000 does not. Only a
                    // matching stored name is sent as the phone under "shun".
                    String pattern = "[1][3578]\\d{9}";
                    boolean shun = name.matches(pattern);
                    Intent intent = new Intent(context, logisticsActivity.class);
                    intent.putExtra("name", number);
                    if (shun) {
                        intent.putExtra("shun", existedData.get(i).name());
                    }
                    startActivity(intent);
                }
            }


        }



    }

    /**
     * 在线查询运单号 other
     */
    public void queryCompany(String number){
        //1.构造一个OkHttpClient实例，负责发送HTTP请求。
        String query = "appkey=YOUR_APP_KEY&type=auto" + "&number=" + Uri.encode(number);
        //2.利用OkHttpClient构造Request实例。
        Request request = new Request.Builder()
                .url(CommonlyActivity.QUERY_URL + "?" + query)
                .build();
        //3.通过OkHttpClient的newCall方法生成一个Call实例，代表一个可以执行的“调用”。
        OkHttpClient client = new OkHttpClient();
        // A new OkHttpClient is built for every lookup, so no connection pool is shared between
        // keystrokes.
        Call call = client.newCall(request); //进行request请求访问服务的网站
        // Cancelling before replacing leaves only the newest call live. OkHttp reports a cancelled
        // enqueued call through onFailure, which here only logs.
        if (lookup != null) lookup.cancel();
        lookup = call;

        //4.调用Call实例的相关方法执行调用。allback回调，一直等待着获取网页返回的数据
        //enqueue" (入队列，异步回调)，也就是放到一条线程里去执行，执行完毕以后自动回调，不会影响到主线程的执行。
        //Callback表示回调接口，也就是一个回调的函数接口，得到结果以后通过怎样的方式显示
        call.enqueue(new Callback() { //调用Call实例的相关方法执行调用
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("方ccccc法", "onFailure: " + e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // A non-200 reply only prints and closes. A 200 reply with a nonzero "status", a
                // missing key or invalid JSON ends in the catch or skips the message, leaving the
                // company field unchanged. For example, {"status":0,"result":{"typename":"X"}}
                // puts X into the company field.
                if(response.code() == 200){
                    try {
                        JSONObject json = new JSONObject(response.body().string()); //拿到了查询的数据
                            int status = json.getInt("status"); //从json中得到了
                            if (status == 0){
                                JSONObject result = json.getJSONObject("result");
                                HomeFragment.this.companyName = result.getString("typename");
                                // obtainMessage binds the message to myHandler, so sendMessage
                                // runs handleMessage on the main thread, where the EditText may be
                                // changed.
                                Message msg = myHandler.obtainMessage();
                                msg.obj = HomeFragment.this.companyName;

                                if (response.code() == 200) {
                                    msg.what = 1;
                                } else {
                                    msg.what = 0;
                                }

                                myHandler.sendMessage(msg);

                            }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else {
                    System.out.println("订单错误");
                    response.close();
                }

            }
        });
    }


    /**
     * 在线查询运单号 shun
     */
    public void queryCompanyWithPhone(String number){
        //1.构造一个OkHttpClient实例，负责发送HTTP请求。
        // Same request as queryCompany plus the mobile parameter, read from the phone field when the
        // request is built, not when the response arrives.
        String query = "appkey=YOUR_APP_KEY&type=auto" + "&number=" + Uri.encode(number) + "&mobile=" + Uri.encode(phone.getText().toString());
        //2.利用OkHttpClient构造Request实例。
        Request request = new Request.Builder()
                .url(CommonlyActivity.QUERY_URL + "?" + query)
                .build();
        //3.通过OkHttpClient的newCall方法生成一个Call实例，代表一个可以执行的“调用”。
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request); //进行request请求访问服务的网站
        if (lookup != null) lookup.cancel();
        // Shares lookup with queryCompany, so switching between an SF and a non-SF number also
        // cancels the other method's pending call.
        lookup = call;

        //4.调用Call实例的相关方法执行调用。allback回调，一直等待着获取网页返回的数据
        //enqueue" (入队列，异步回调)，也就是放到一条线程里去执行，执行完毕以后自动回调，不会影响到主线程的执行。
        //Callback表示回调接口，也就是一个回调的函数接口，得到结果以后通过怎样的方式显示
        call.enqueue(new Callback() { //调用Call实例的相关方法执行调用
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("方ccccc法", "onFailure: " + e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Response handling matches queryCompany step for step. A change to one usually
                // belongs in both.
                if(response.code() ==200){
                    try {
                        JSONObject json = new JSONObject(response.body().string()); //拿到了查询的数据
                            int status = json.getInt("status"); //从json中得到了
                            if (status == 0){
                                JSONObject result = json.getJSONObject("result");
                                HomeFragment.this.companyName = result.getString("typename");
                                Message msg = myHandler.obtainMessage();
                                msg.obj = HomeFragment.this.companyName;

                                if (response.code() == 200) {
                                    msg.what = 1;
                                } else {
                                    msg.what = 0;
                                }

                                myHandler.sendMessage(msg);

                            }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else {
                    System.out.println("订单错误");
                    response.close();
                }

            }
        });
    }




    /**
     * 从公司界面当中得到公司，然后传入到主界面的company框当中
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            super.onActivityResult(requestCode, resultCode, intent);
            // With no returned intent the field keeps its text. An intent without a "map" extra
            // sets null, which empties the field.
            if(intent!=null) {
                String names= intent.getStringExtra("map");
                company.setText(names);
        }
    }



    //建小弹窗
    private void startDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        // show() comes before setContentView, so the custom layout replaces the content that
        // showing installs. setCancelable(false) stops back presses and outside taps from
        // dismissing it, leaving the two buttons as the only way out.
        alertDialog.show();
        alertDialog.setCancelable(false);
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.widget_user_dialog);
            window.setGravity(Gravity.CENTER);
            //获取对应控件的id
            TextView content = window.findViewById(R.id.tv_content);
            LinearLayout linearLayout = window.findViewById(R.id.nans);
            TextView noAgree = window.findViewById(R.id.tv_cancel);
            TextView agree = window.findViewById(R.id.tv_agree);

            //设置内容
            SpannableStringBuilder builder;
            builder = new SpannableStringBuilder();
            // The span offsets below are character indices into this exact string. Any change to
            // its wording shifts them, so they must be recounted with it.
            String sc = "    请你务必认真阅读，充分理解'用户协议'和'隐私协议'条款，包括但不限于：为了向您提供数据，分析等服务所要获取的权限信息。您可以阅读《隐私政策》和《用户协议》了解详细信息。如您同意请点击'同意'开始接受我们的服务。";
            builder.append(sc);

            //加入点击事件
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    System.out.println("隐私协议");
                    Intent intent= new Intent(context, PrivacyActivity.class);
                    startActivity(intent);

                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.purple_700));
                    ds.setUnderlineText(false);
                }
            }, 69, 75, 0);

            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent= new Intent(context, agreementActivity.class);
                    startActivity(intent);
                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.purple_700));
                    ds.setUnderlineText(false);
                }
            }, 76, 82, 0);

            //让文字中的点击事件生效
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setText(builder, TextView.BufferType.SPANNABLE);

            //实现文字点击事件
            noAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pid = android.os.Process.myPid();    //获取该进程的pid
                    // Declining kills the current process, so nothing is written and the dialog
                    // appears again on the next launch.
                    android.os.Process.killProcess(pid);    //杀死该应用进程
                    System.exit(0);
                    System.out.println("不同意");
                }
            });
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 改数洁，下次不显示
                    SharedPreferences shared = context.getSharedPreferences("hei", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = shared.edit();
                    // Any non-null value works, since onCreateView checks only for null. commit
                    // writes synchronously before the dialog is closed.
                    editor.putString("en", "shi");
                    editor.commit();
                    alertDialog.cancel();
                }
            });
        }

    }
    /**
     * handler 主线程
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // msg.what is never read, so every message replaces the company text with msg.obj.
            company.setText((String) msg.obj);
        }
    }

}
