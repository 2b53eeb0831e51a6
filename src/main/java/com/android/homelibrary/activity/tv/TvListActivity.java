/*
 * Shows TV channels in a RecyclerView under two tabs: a fixed list of 15 CCTV channels and a list
 * of 32 provincial channels. onCreate only sets the layout. findViewById resolves the widgets and
 * decides whether the layout contains the underline views, and it must run before initView, which
 * uses those fields. initView fills both lists, shows the CCTV list first, and attaches the tab
 * handlers. Each tab click installs a new TvlistAdapter over one of the two lists and restyles the
 * tabs in one of two ways, chosen by the layout. A search button opens TvSearchActivity, and close
 * finishes this screen.
 */
package com.android.homelibrary.activity.tv;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baselibrary.BaseActivity;
import com.android.homelibrary.R;
import com.android.homelibrary.model.TvModel;

import java.util.ArrayList;
import java.util.List;

public class TvListActivity extends BaseActivity {
    private static final String TAG = "TvlistFragment";
    public static String ip;

    /**
     * Both lists start empty and are filled by initView. The init methods append without clearing,
     * so initView must run once per instance or entries repeat.
     */
    private List<TvModel> tvList = new ArrayList<>();
    private List<TvModel> tvList_local = new ArrayList<>();

    private TextView cctv;
    private TextView local;
    private View view1;
    private View view2;
    private ImageButton search;
    private RecyclerView tvrecycleview;
    private ImageView close;
    /**
     * True when the inflated layout contains view2, meaning tabs are marked by underline views
     * rather than by a tab background.
     */
    private boolean islarge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Widget lookup and wiring are left to the findViewById and initView overrides.
        setContentView(R.layout.activity_tvlist);
    }

    private void initTv_cctv() {
        // Each entry takes a display name, a drawable and a string code; the codes run "1" to "15"
        // in channel order.
        TvModel cctv1 = new TvModel("CCTV-1", R.drawable.cctv1, "1");
        TvModel cctv2 = new TvModel("CCTV-2", R.drawable.cctv2, "2");
        TvModel cctv3 = new TvModel("CCTV-3", R.drawable.cctv3, "3");
        TvModel cctv4 = new TvModel("CCTV-4", R.drawable.cctv4, "4");
        TvModel cctv5 = new TvModel("CCTV-5", R.drawable.cctv5, "5");
        TvModel cctv6 = new TvModel("CCTV-6", R.drawable.cctv6, "6");
        TvModel cctv7 = new TvModel("CCTV-7", R.drawable.cctv7, "7");
        TvModel cctv8 = new TvModel("CCTV-8", R.drawable.cctv8, "8");
        TvModel cctv9 = new TvModel("CCTV-9", R.drawable.cctv9, "9");
        TvModel cctv10 = new TvModel("CCTV-10", R.drawable.cctv10, "10");
        TvModel cctv11 = new TvModel("CCTV-11", R.drawable.cctv11, "11");
        TvModel cctv12 = new TvModel("CCTV-12", R.drawable.cctv12, "12");
        TvModel cctv13 = new TvModel("CCTV-13", R.drawable.cctv13, "13");
        TvModel cctv14 = new TvModel("CCTV-14", R.drawable.cctv14, "14");
        TvModel cctv15 = new TvModel("CCTV-15", R.drawable.cctv15, "15");

        // The order of these adds is the order the rows appear in the list.
        tvList.add(cctv1);
        tvList.add(cctv2);
        tvList.add(cctv3);
        tvList.add(cctv4);
        tvList.add(cctv5);
        tvList.add(cctv6);
        tvList.add(cctv7);
        tvList.add(cctv8);
        tvList.add(cctv9);
        tvList.add(cctv10);
        tvList.add(cctv11);
        tvList.add(cctv12);
        tvList.add(cctv13);
        tvList.add(cctv14);
        tvList.add(cctv15);
    }

    private void initTv_local() {
        // 32 entries, tv0 to tv31, with codes running "101" to "132" in the same order.
        TvModel tv0 = new TvModel("北京卫视", R.drawable.beijing, "101");
        TvModel tv1 = new TvModel("天津卫视", R.drawable.tianjin, "102");
        TvModel tv2 = new TvModel("东方卫视", R.drawable.dongfang, "103");
        TvModel tv3 = new TvModel("重庆卫视", R.drawable.chongqin, "104");
        TvModel tv4 = new TvModel("湖南卫视", R.drawable.hunan, "105");
        TvModel tv5 = new TvModel("浙江卫视", R.drawable.zhejiang, "106");
        TvModel tv6 = new TvModel("江苏卫视", R.drawable.jiangsu, "107");
        TvModel tv7 = new TvModel("山东卫视", R.drawable.shandong, "108");
        TvModel tv8 = new TvModel("广东卫视", R.drawable.guangdong, "109");
        TvModel tv9 = new TvModel("深圳卫视", R.drawable.shenzhen, "110");
        TvModel tv10 = new TvModel("安徽卫视", R.drawable.anhui, "111");
        TvModel tv11 = new TvModel("四川卫视", R.drawable.sichuan, "112");
        TvModel tv12 = new TvModel("陕西卫视", R.drawable.sanxi, "113");
        TvModel tv13 = new TvModel("山西卫视", R.drawable.shanxi, "114");
        TvModel tv14 = new TvModel("湖北卫视", R.drawable.hubei, "115");
        TvModel tv15 = new TvModel("河北卫视", R.drawable.hebei, "116");
        TvModel tv16 = new TvModel("福建东南卫视", R.drawable.dongnan, "117");
        TvModel tv17 = new TvModel("河南卫视", R.drawable.henan, "118");
        TvModel tv18 = new TvModel("江西卫视", R.drawable.jiangxi, "119");
        TvModel tv19 = new TvModel("广西卫视", R.drawable.guangxi, "120");
        TvModel tv20 = new TvModel("内蒙古卫视", R.drawable.neimenggu, "121");
        TvModel tv21 = new TvModel("海南旅游卫视", R.drawable.lvyou, "122");
        TvModel tv22 = new TvModel("云南卫视", R.drawable.yunnan, "123");
        TvModel tv23 = new TvModel("贵州卫视", R.drawable.guizhou, "124");
        TvModel tv24 = new TvModel("青海卫视", R.drawable.qinghai, "125");
        TvModel tv25 = new TvModel("宁夏卫视", R.drawable.ningxia, "126");
        TvModel tv26 = new TvModel("甘肃卫视", R.drawable.ganshu, "127");
        TvModel tv27 = new TvModel("黑龙江卫视", R.drawable.heilongjiang, "128");
        TvModel tv28 = new TvModel("吉林卫视", R.drawable.jilin, "129");
        TvModel tv29 = new TvModel("辽宁卫视", R.drawable.liaoning, "130");
        TvModel tv30 = new TvModel("西藏卫视", R.drawable.xizang, "131");
        TvModel tv31 = new TvModel("新疆卫视", R.drawable.xinjiang, "132");

        // Appended in declaration order, which sets the row order of the local tab.
        tvList_local.add(tv0);
        tvList_local.add(tv1);
        tvList_local.add(tv2);
        tvList_local.add(tv3);
        tvList_local.add(tv4);
        tvList_local.add(tv5);
        tvList_local.add(tv6);
        tvList_local.add(tv7);
        tvList_local.add(tv8);
        tvList_local.add(tv9);
        tvList_local.add(tv10);
        tvList_local.add(tv11);
        tvList_local.add(tv12);
        tvList_local.add(tv13);
        tvList_local.add(tv14);
        tvList_local.add(tv15);
        tvList_local.add(tv16);
        tvList_local.add(tv17);
        tvList_local.add(tv18);
        tvList_local.add(tv19);
        tvList_local.add(tv20);
        tvList_local.add(tv21);
        tvList_local.add(tv22);
        tvList_local.add(tv23);
        tvList_local.add(tv24);
        tvList_local.add(tv25);
        tvList_local.add(tv26);
        tvList_local.add(tv27);
        tvList_local.add(tv28);
        tvList_local.add(tv29);
        tvList_local.add(tv30);
        tvList_local.add(tv31);
    }

    @Override
    public void findViewById() {
        // The variant of activity_tvlist that gets inflated decides whether view2 exists. view1
        // and view2 are looked up only when it does, so they stay null otherwise and are touched
        // only in initView's islarge branch.
        if (findViewById(R.id.view2) == null) {
            islarge = false;
        } else {
            islarge = true;
            view1 = (View) findViewById(R.id.view1);
            view2 = (View) findViewById(R.id.view2);
        }
        // These ids are looked up unconditionally, so every layout variant must contain them, or
        // initView hits a null reference.
        cctv = (TextView) findViewById(R.id.cctv);
        local = (TextView) findViewById(R.id.local);
        search = (ImageButton) findViewById(R.id.search);
        tvrecycleview = (RecyclerView) findViewById(R.id.tv_recycleview);
        close = (ImageView) findViewById(R.id.close);
    }

    @Override
    public void initView() {
        // Both lists are filled before any adapter is built over them.
        initTv_cctv();
        initTv_local();

        tvrecycleview.addItemDecoration(new DividerItemDecoration(TvListActivity.this, DividerItemDecoration.VERTICAL));
        LinearLayoutManager manager = new LinearLayoutManager(TvListActivity.this);
        tvrecycleview.setLayoutManager(manager);
        // The CCTV list is shown first. How the two tabs look at start comes from the layout, not
        // from code here.
        TvlistAdapter adapter_cctv = new TvlistAdapter(TvListActivity.this, tvList);
        tvrecycleview.setAdapter(adapter_cctv);

        // Layout without underline views: the selected tab gets the rounded yuanjiao_tv background
        // and light text rgb(238,238,238). The other tab's background is cleared and its text
        // turns grey rgb(130,130,130).
        if (!islarge) {
            local.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Each click builds a fresh adapter over tvList_local instead of changing data
                    // in the current adapter.
                    TvlistAdapter adapter_local = new TvlistAdapter(TvListActivity.this, tvList_local);
                    tvrecycleview.setAdapter(adapter_local);
                    local.setBackgroundResource(R.drawable.yuanjiao_tv);
                    local.setTextColor(Color.rgb(238, 238, 238));
                    cctv.setBackground(null);
                    cctv.setTextColor(Color.rgb(130, 130, 130));
                }
            });
            cctv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TvlistAdapter adapter_cctv = new TvlistAdapter(TvListActivity.this, tvList);

                    tvrecycleview.setAdapter(adapter_cctv);
                    cctv.setBackgroundResource(R.drawable.yuanjiao_tv);
                    cctv.setTextColor(Color.rgb(238, 238, 238));
                    local.setBackground(null);
                    local.setTextColor(Color.rgb(130, 130, 130));
                }
            });
        } else {
            // Layout with underline views: the selected tab gets blue text rgb(56,127,226) and its
            // underline becomes VISIBLE. The other tab gets rgb(169,183,198) text and its
            // underline INVISIBLE, which keeps its space so the tab row does not shift.
            local.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TvlistAdapter adapter_local = new TvlistAdapter(TvListActivity.this, tvList_local);
                    tvrecycleview.setAdapter(adapter_local);
                    local.setTextColor(Color.rgb(56, 127, 226));
                    view2.setVisibility(View.VISIBLE);
                    cctv.setTextColor(Color.rgb(169, 183, 198));
                    view1.setVisibility(View.INVISIBLE);
                }
            });
            cctv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // As in the local handler, switching back rebuilds an adapter over tvList.
                    TvlistAdapter adapter_cctv = new TvlistAdapter(TvListActivity.this, tvList);

                    tvrecycleview.setAdapter(adapter_cctv);
                    cctv.setTextColor(Color.rgb(56, 127, 226));
                    view1.setVisibility(View.VISIBLE);
                    local.setTextColor(Color.rgb(169, 183, 198));
                    view2.setVisibility(View.INVISIBLE);
                }
            });
        }
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the search screen on top of this one; this activity stays on the back
                // stack.
                Intent intent = new Intent(TvListActivity.this, TvSearchActivity.class);
                startActivity(intent);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen and returns to the previous one on the back stack.
                finish();
            }
        });
    }
}
