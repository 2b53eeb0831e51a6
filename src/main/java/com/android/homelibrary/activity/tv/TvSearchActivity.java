/*
 * Runs a channel search screen that keeps a search history shown as tappable chips. onCreate looks
 * up the views first. setData then loads the saved history from the "datas" preferences, builds
 * the fixed channel list and hands it to SearchAdapter. setListener switches between the filtered
 * result list and the history panel as the query changes. Picking a result, submitting from the
 * keyboard or tapping a chip updates the in-memory history and rebuilds every chip in
 * flowGroupView from it. The history goes back to preferences only when the screen is left through
 * back or the cancel button.
 */
package com.android.homelibrary.activity.tv;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.android.baselibrary.imp.network.RequestProjectorCallback;
import com.android.baselibrary.imp.network.imp.projector.LauncherImp;
import com.android.baselibrary.util.ToastUtil;
import com.android.homelibrary.R;
import com.android.homelibrary.model.TvModel;
import com.android.homelibrary.view.FlowGroupView;

import java.util.ArrayList;
import java.util.List;

/**
 * description：tv页面的搜索页面，按点击搜索后的Activity
 */
public class TvSearchActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText editText;
    private Button button;
    /**
     * Created in setData. Filtering goes through its Filter, and its callback rebinds the result
     * click handler to each newly filtered list.
     */
    private SearchAdapter searchAdapter;
    /**
     * Static, so it is reachable outside this instance. It stays INVISIBLE until the query holds a
     * non-blank character.
     */
    public static ListView tvlistview;
    /**
     * Full channel catalogue, filled once by initData before the adapter is built on it.
     */
    private List<TvModel> list = new ArrayList<>();
    private FlowGroupView flowGroupView;
    /**
     * Search history in insertion order, oldest first. Every chip rebuild reads from it, and it is
     * what gets persisted under index keys.
     */
    private List<String> datas = new ArrayList<>();
    private TextView textView;
    private static final String TAG = "TvSearchActivity";
    /**
     * Reused as the save loop index, so after a save it equals the number of history entries
     * written.
     */
    private int count;// 添加完成，给count赋值
    public static RelativeLayout none_tv;
    private ImageView delate;
    /**
     * Container of the history panel, hidden while results are shown and shown again for a blank
     * query.
     */
    private LinearLayout linearLayout;
    /**
     * Duplicate flag for the add-to-history steps. It must be true before each check, so a
     * duplicate hit sets it false and the else branch restores it to true.
     */
    private boolean isNewEntry=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_search);
        // Views must be looked up first, because setData and setListener use editText,
        // flowGroupView, linearLayout and tvlistview.
        initview();
        setData();
        setListener();
    }

    /**
     * Only looks up views and registers this activity as click handler for the cancel and
     * clear-all buttons; data is loaded later in setData.
     */
    public void initview() {
        editText = (EditText) findViewById(R.id.search_tv);
        button = (Button) findViewById(R.id.cancal);
        delate = findViewById(R.id.delateall);
        flowGroupView = findViewById(R.id.search_flowlayout);
        linearLayout = findViewById(R.id.linearlayout);
        none_tv = findViewById(R.id.none);
        button.setOnClickListener(this);
        delate.setOnClickListener(this);
        tvlistview = (ListView) findViewById(R.id.tv_listview);

    }

    /**
     * Saves the history whenever the screen is left through the system back action.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Stores each history entry under its index as a string key, plus the count under
        // "datasize", which is the layout initData reads back. Example: ["a","b"] writes "0"="a",
        // "1"="b" and datasize 2. Only "datasize" bounds the later read, so keys left over from a
        // longer earlier history are ignored.
        SharedPreferences datas = getSharedPreferences("datas", MODE_PRIVATE);
        SharedPreferences.Editor editor = datas.edit();
        for ( count = 0; count < this.datas.size(); count++) {
            editor.putString(String.valueOf(count), this.datas.get(count));
        }
        editor.putInt("datasize", count);
        Log.e(TAG, "数组大小" + count);
        // apply writes asynchronously, so leaving the screen is not blocked on disk.
        editor.apply();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Saves the history exactly like onBackPressed, then calls the superclass back handling
        // directly. This skips the overridden onBackPressed and its second save.
        if (id == R.id.cancal) {
            SharedPreferences sharedPreferences = getSharedPreferences("datas", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for ( count = 0; count < this.datas.size(); count++) {
                editor.putString(String.valueOf(count), this.datas.get(count));
            }

            editor.putInt("datasize", count);
            Log.e(TAG, "数组大小" + count);
            editor.apply();
            super.onBackPressed();
            return;
        }
        // Clears the history in memory and on screen. The empty list reaches preferences at the
        // next save as datasize 0.
        if (id == R.id.delateall) {
            datas.clear();
            flowGroupView.removeAllViews();
        }
    }

    /**
     * Must run after initview: initData needs editText and flowGroupView, and the adapter needs
     * the filled channel list.
     */
    public void setData() {
        initData();
        // Each time the adapter reports filtered data, the result click handler is rebuilt around
        // that list, so tapped positions match what is displayed.
        searchAdapter = new SearchAdapter(list, this, new FilterListener() {
            @Override
            public void getFilterData(List<TvModel> list) {
                setItemClick(list);

            }
        });
        tvlistview.setAdapter(searchAdapter);
        // Hidden until typing makes the query non-blank, so the history panel is what shows first.
        tvlistview.setVisibility(View.INVISIBLE);

    }

    //列表的点击事件
    protected void setItemClick(final List<TvModel> filter_lists) {
        // The position indexes filter_lists, the list from the most recent getFilterData call, not
        // the full channel list.
        tvlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.e(TAG, "过滤后数据的大小" + filter_lists.size());
                Log.e(TAG, "电视名称" + filter_lists.get(position).getName());
                // Asks the projector launcher to open the chosen channel by its id. The callback
                // shows a toast when the returned "state" is anything other than "1" or when the
                // request fails, and it ignores both dialog negative-button cases.
                LauncherImp
                        .instance(TvSearchActivity.this)
                        .openHDP(TvSearchActivity.this, ARouter.getInstance(),
                                filter_lists.get(position).getId(), new RequestProjectorCallback() {
                                    @Override
                                    public void success(JSONObject data) {
                                        String state = data.getString("state");
                                        if (!state.equals("1")) {
                                            ToastUtil.generalToast(TvSearchActivity.this, "请先在投影仪上安装HDP电视直播");
                                        }
                                    }

                                    @Override
                                    public void failure() {
                                        ToastUtil.generalToast(TvSearchActivity.this, "请检查网络!");

                                    }

                                    @Override
                                    public void clickNegative_503(DialogInterface dialogInterface) {

                                    }

                                    @Override
                                    public void clickNegative_5003(DialogInterface dialogInterface) {

                                    }
                                });
                // The current query text, not the tapped channel's name, is what gets added to the
                // history.
                String s = editText.getText().toString();
                TextView textView = new TextView(TvSearchActivity.this);
                ViewGroup.MarginLayoutParams mrp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                mrp.setMargins(25, 25, 25, 25);
                textView.setLayoutParams(mrp);
                textView.setBackground(getDrawable(R.drawable.yuanjiao_background));
                textView.setPadding(30, 15, 30, 15);
                textView.setTextSize(15);
                textView.setTextColor(Color.rgb(80, 77, 76));
                textView.setText(s);
                // Exact, case-sensitive comparison against every stored entry. A match leaves the
                // history unchanged.
                for (int i = 0; i < datas.size(); i++) {
                    if (s.equals(datas.get(i))) {
                        isNewEntry = false;
                    }
                }
                // A new query is appended and all chips are rebuilt from datas, which puts the
                // newest entry at the front of the flow layout.
                if (isNewEntry) {
                    datas.add(s);
                    initEvents(textView);
                    // setdata only adds views, so the old chips are removed first to avoid
                    // duplicates.
                    flowGroupView.removeAllViews();
                    setdata(datas);
                } else {
                    isNewEntry = true;
                }

                Log.e(TAG, "保存内容" + textView.getText().toString());
            }
        });
    }

    /**
     * Registered after setData, so searchAdapter is normally set by the time text changes; the
     * null check still guards it.
     */
    private void setListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "搜索内容" + s);

                String keyword = s.toString();
                // A blank query such as "  " shows the history panel instead of results. Any other
                // text filters the adapter and swaps the result list in.
                if (searchAdapter != null && !keyword.trim().isEmpty()) {
                    searchAdapter.getFilter().filter(s);
                    tvlistview.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);

                } else {
                    tvlistview.setVisibility(View.INVISIBLE);
                    linearLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Builds one styled chip per entry and inserts each at index 0, so the display is the list
     * reversed. For example, ["a","b","c"] shows c, b, a, newest first. Callers clear
     * flowGroupView before calling.
     */
    private void setdata(List<String> s) {
        for (int i = 0; i < s.size(); i++) {
            textView = new TextView(this);
            ViewGroup.MarginLayoutParams mrp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            mrp.setMargins(25, 25, 25, 25);
            textView.setLayoutParams(mrp);
            textView.setText(s.get(i));
            textView.setBackground(getDrawable(R.drawable.yuanjiao_background));
            textView.setPadding(30, 15, 30, 15);
            textView.setTextSize(15);
            textView.setTextColor(Color.rgb(80, 77, 76));
            // Each chip gets its own click handler that reruns the search for its text.
            initEvents(textView);
            flowGroupView.addView(textView, 0);
        }
    }

    /**
     * Loads the saved history and draws its chips, registers the keyboard submit handler, then
     * fills the channel catalogue.
     */
    private void initData() {

        SharedPreferences sharedPreferences = getSharedPreferences("datas", MODE_PRIVATE);
        // Stored count of history entries. It is 0 when nothing was saved, which leaves the
        // history empty.
        int datasize = sharedPreferences.getInt("datasize", 0);

        for (int index = 0; index < datasize; index++) {
            // Entries are read back by the same index keys written on exit. A missing key yields
            // "".
            this.datas.add(sharedPreferences.getString(String.valueOf(index), ""));
            Log.e(TAG, "刚进入时data的大小" + this.datas.size());
        }


        setdata(this.datas);



        // Keyboard Done, Go and Search all submit the query. The soft keyboard is toggled off, and
        // the query is recorded in the history with the same duplicate check used for result
        // clicks.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) TvSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    String s = editText.getText().toString();
                    TextView chip = new TextView(TvSearchActivity.this);
                    ViewGroup.MarginLayoutParams mrp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    mrp.setMargins(25, 25, 25, 25);
                    chip.setLayoutParams(mrp);
                    chip.setBackground(getDrawable(R.drawable.yuanjiao_background));
                    chip.setPadding(30, 15, 30, 15);
                    chip.setTextSize(15);
                    chip.setTextColor(Color.rgb(80, 77, 76));
                    chip.setText(s);
                    for (int i = 0; i < datas.size(); i++) {
                        if (s.equals(datas.get(i))) {
                            isNewEntry=false;

                        }
                    }
                    if (isNewEntry) {
                        datas.add(s);
                        initEvents(chip);
                        // Cleared before the rebuild for the same reason as in the result click
                        // handler: setdata only appends chips.
                        flowGroupView.removeAllViews();
                        setdata(datas);
                    } else {
                        isNewEntry = true;
                    }
                    Log.e(TAG, "数据大小" + datas.size());
                    Log.e(TAG, "保存内容" + chip.getText().toString());
                }
                // Returning true for every action, including ones not matched above, consumes the
                // editor action.
                return true;
            }
        });


        // The catalogue is fixed: 15 entries with ids "1" to "15", then 32 with ids "101" to
        // "132", 47 in all, added in this order.
        TvModel tvModel1 = new TvModel("CCTV-1", R.drawable.cctv1, "1");
        TvModel tvModel2 = new TvModel("CCTV-2", R.drawable.cctv2, "2");
        TvModel tvModel3 = new TvModel("CCTV-3", R.drawable.cctv3, "3");
        TvModel tvModel4 = new TvModel("CCTV-4", R.drawable.cctv4, "4");
        TvModel tvModel5 = new TvModel("CCTV-5", R.drawable.cctv5, "5");
        TvModel tvModel6 = new TvModel("CCTV-6", R.drawable.cctv6, "6");
        TvModel tvModel7 = new TvModel("CCTV-7", R.drawable.cctv7, "7");
        TvModel tvModel8 = new TvModel("CCTV-8", R.drawable.cctv8, "8");
        TvModel tvModel9 = new TvModel("CCTV-9", R.drawable.cctv9, "9");
        TvModel tvModel10 = new TvModel("CCTV-10", R.drawable.cctv10, "10");
        TvModel tvModel11 = new TvModel("CCTV-11", R.drawable.cctv11, "11");
        TvModel tvModel12 = new TvModel("CCTV-12", R.drawable.cctv12, "12");
        TvModel tvModel13 = new TvModel("CCTV-13", R.drawable.cctv13, "13");
        TvModel tvModel14 = new TvModel("CCTV-14", R.drawable.cctv14, "14");
        TvModel tvModel15 = new TvModel("CCTV-15", R.drawable.cctv15, "15");



        list.add(tvModel1);
        list.add(tvModel2);
        list.add(tvModel3);
        list.add(tvModel4);
        list.add(tvModel5);
        list.add(tvModel6);
        list.add(tvModel7);
        list.add(tvModel8);
        list.add(tvModel9);
        list.add(tvModel10);
        list.add(tvModel11);
        list.add(tvModel12);
        list.add(tvModel13);
        list.add(tvModel14);
        list.add(tvModel15);



        TvModel tvModel16 = new TvModel("北京卫视", R.drawable.beijing, "101");
        TvModel tvModel17 = new TvModel("天津卫视", R.drawable.tianjin, "102");
        TvModel tvModel18 = new TvModel("东方卫视", R.drawable.dongfang, "103");
        TvModel tvModel19 = new TvModel("重庆卫视", R.drawable.chongqin, "104");
        TvModel tvModel20 = new TvModel("湖南卫视", R.drawable.hunan, "105");
        TvModel tvModel21 = new TvModel("浙江卫视", R.drawable.zhejiang, "106");
        TvModel tvModel22 = new TvModel("江苏卫视", R.drawable.jiangsu, "107");
        TvModel tvModel23 = new TvModel("山东卫视", R.drawable.shandong, "108");
        TvModel tvModel24 = new TvModel("广东卫视", R.drawable.guangdong, "109");
        TvModel tvModel25 = new TvModel("深圳卫视", R.drawable.shenzhen, "110");
        TvModel tvModel26 = new TvModel("安徽卫视", R.drawable.anhui, "111");
        TvModel tvModel27 = new TvModel("四川卫视", R.drawable.sichuan, "112");
        TvModel tvModel28 = new TvModel("陕西卫视", R.drawable.sanxi, "113");
        TvModel tvModel29 = new TvModel("山西卫视", R.drawable.shanxi, "114");
        TvModel tvModel30 = new TvModel("湖北卫视", R.drawable.hubei, "115");
        TvModel tvModel31 = new TvModel("河北卫视", R.drawable.hebei, "116");
        TvModel tvModel32 = new TvModel("福建东南卫视", R.drawable.dongnan, "117");
        TvModel tvModel33 = new TvModel("河南卫视", R.drawable.henan, "118");
        TvModel tvModel34 = new TvModel("江西卫视", R.drawable.jiangxi, "119");
        TvModel tvModel35 = new TvModel("广西卫视", R.drawable.guangxi, "120");
        TvModel tvModel36 = new TvModel("内蒙古卫视", R.drawable.neimenggu, "121");
        TvModel tvModel37 = new TvModel("海南旅游卫视", R.drawable.lvyou, "122");
        TvModel tvModel38 = new TvModel("云南卫视", R.drawable.yunnan, "123");
        TvModel tvModel39 = new TvModel("贵州卫视", R.drawable.guizhou, "124");
        TvModel tvModel40 = new TvModel("青海卫视", R.drawable.qinghai, "125");
        TvModel tvModel41 = new TvModel("宁夏卫视", R.drawable.ningxia, "126");
        TvModel tvModel42 = new TvModel("甘肃卫视", R.drawable.ganshu, "127");
        TvModel tvModel43 = new TvModel("黑龙江卫视", R.drawable.heilongjiang, "128");
        TvModel tvModel44 = new TvModel("吉林卫视", R.drawable.jilin, "129");
        TvModel tvModel45 = new TvModel("辽宁卫视", R.drawable.liaoning, "130");
        TvModel tvModel46 = new TvModel("西藏卫视", R.drawable.xizang, "131");
        TvModel tvModel47 = new TvModel("新疆卫视", R.drawable.xinjiang, "132");


        list.add(tvModel16);
        list.add(tvModel17);
        list.add(tvModel18);
        list.add(tvModel19);
        list.add(tvModel20);
        list.add(tvModel21);
        list.add(tvModel22);
        list.add(tvModel23);
        list.add(tvModel24);
        list.add(tvModel25);
        list.add(tvModel26);
        list.add(tvModel27);
        list.add(tvModel28);
        list.add(tvModel29);
        list.add(tvModel30);
        list.add(tvModel31);
        list.add(tvModel32);
        list.add(tvModel33);
        list.add(tvModel34);
        list.add(tvModel35);
        list.add(tvModel36);
        list.add(tvModel37);
        list.add(tvModel38);
        list.add(tvModel39);
        list.add(tvModel40);
        list.add(tvModel41);
        list.add(tvModel42);
        list.add(tvModel43);
        list.add(tvModel44);
        list.add(tvModel45);
        list.add(tvModel46);
        list.add(tvModel47);


    }


    /**
     * Tapping a chip fills the search box with its text, puts the cursor at the end, filters and
     * shows the results, then moves that entry to the end of the history so it is drawn first.
     * Example: ["a","b","c"] becomes ["b","c","a"] after tapping "a", and the chips show a, c, b.
     */
    private void initEvents(TextView chip) {
        chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setText(chip.getText().toString());
                editText.setSelection(chip.getText().toString().length());
                searchAdapter.getFilter().filter(chip.getText().toString());
                tvlistview.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);

                String s = chip.getText().toString();
                // move the clicked entry to the end of the history; defaults to the first entry if not found
                int index = 0;
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).equals(s)) {
                        index = i;
                        break;
                    }
                }
                  datas.remove(index);
                  datas.add(s);
                flowGroupView.removeAllViews();
                setdata(datas);
            }
        });

    }


}
