/*
 * Searches the stored PDFs by title and keeps a history of search terms, shown as tags in a
 * FlowGroupView. The history is saved in the "pdf_datas" preferences as keys "0".."n-1" plus
 * "datasize". Typing filters through PdfSearchAdapter's Filter, and its PdfFilterListener callback
 * rebinds the item click to the filtered list. A result click opens EducationActivity the same way
 * PdfListActivity does. Back, cancel and a result click each save the history, first adding any
 * title in the adapter's list that is not in it yet.
 */
package com.android.educationlibrary.pdf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baselibrary.database.model.PdfModel;
import com.android.educationlibrary.EducationActivity;
import com.android.educationlibrary.R;
import com.android.educationlibrary.Status;
import com.android.baselibrary.FinishActivityManager;
import com.android.homelibrary.view.FlowGroupView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PdfSearch extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "PdfSearch";
    private ImageView delate;
    private Button cancal;
    private FlowGroupView flowGroupView;
    private EditText editText;
    private TextView textView;
    private LinearLayout linearLayout;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Static, so these hold the views of the most recently created instance.
     */
    public static RecyclerView mRecyclerView;
    public static RelativeLayout none_tv;
    /**
     * History terms in insertion order. Entered terms are checked for exact duplicates before
     * being added.
     */
    private List<String> datas = new ArrayList<>();
    private PdfSearchAdapter searchAdapter;
    /**
     * The loop counter of every save path; after the loop it equals datas.size() and is stored as
     * "datasize".
     */
    private int index;
    /**
     * Reset to true after a duplicate, so each editor action starts assuming a new term.
     */
    private boolean isNewTerm = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_search);
        FinishActivityManager.getManager().addActivity(this);
        initview();
        // initData, called inside setData, loads the history before the adapter exists. The
        // TextWatcher added afterwards still checks for a null adapter.
        setData();
        setListener();
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PdfSearch.class);
        context.startActivity(intent);
    }

    public void initview() {
        editText = (EditText) findViewById(R.id.search_tv);
        delate = (ImageView) findViewById(R.id.delateall);
        flowGroupView = (FlowGroupView) findViewById(R.id.search_flowlayout);
        linearLayout = (LinearLayout) findViewById(R.id.linearlayout);
        none_tv = (RelativeLayout) findViewById(R.id.none);
        cancal = (Button) findViewById(R.id.cancal);
        cancal.setOnClickListener(this);
        delate.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Adds the titles of the adapter's current list that the history lacks, then rewrites keys
        // 0..size-1. Older keys beyond the new size stay stored but are never read, since datasize
        // bounds the read.
        for (PdfModel pdfModel : searchAdapter.list) {
            if (!datas.contains(pdfModel.getTitle1())) datas.add(pdfModel.getTitle1());
        }
        SharedPreferences sharedPreferences = getSharedPreferences("pdf_datas", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (this.index = 0; this.index < datas.size(); this.index++) {
            editor.putString(String.valueOf(this.index), datas.get(this.index));
        }
        // initData reads exactly this many keys back.
        editor.putInt("datasize", this.index);
        Log.e(TAG, "数组大小" + index);
        editor.apply();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Saves like onBackPressed, then calls the superclass method directly, so the overridden
        // onBackPressed does not save a second time.
        if (id == R.id.cancal) {
            for (PdfModel pdfModel : searchAdapter.list) {
                if (!datas.contains(pdfModel.getTitle1())) datas.add(pdfModel.getTitle1());
            }
            SharedPreferences sharedPreferences = getSharedPreferences("pdf_datas", MODE_PRIVATE);
            SharedPreferences.Editor editor =  sharedPreferences.edit();
            for (this.index = 0; this.index < datas.size(); this.index++) {
                editor.putString(String.valueOf(this.index), datas.get(this.index));
            }
            editor.putInt("datasize", this.index);
            Log.e(TAG, "数组大小" + index);
            editor.apply();
            super.onBackPressed();
            return;
        }
        if (id == R.id.delateall) {
            // Clears only the in-memory list and the tags. The stored keys stay until the next
            // save writes a new "datasize".
            datas.clear();
            flowGroupView.removeAllViews();
        }

    }

    public void setData() {

        initData();

        // Each filter result rebinds the item click to that result list, so a clicked position
        // indexes the filtered items.
        searchAdapter = new PdfSearchAdapter(this, new PdfFilterListener() {
            @Override
            public void getFilterData(List<PdfModel> list) {
                setItemClick(list);
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(searchAdapter);
        // Results stay hidden until non-blank text is typed.
        mRecyclerView.setVisibility(View.INVISIBLE);

    }

    protected void setItemClick(final List<PdfModel> filter_lists) {
        searchAdapter.setmOnItemClickListener(new PdfSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                for (PdfModel pdfModel : searchAdapter.list) {
                    if (!datas.contains(pdfModel.getTitle1())) datas.add(pdfModel.getTitle1());
                }
                SharedPreferences sharedPreferences = getSharedPreferences("pdf_datas", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                for (index = 0; index < datas.size(); index++) {
                    editor.putString(String.valueOf(index),datas.get(index));
                }

                editor.putInt("datasize", index);
                Log.e(TAG, "数组大小" + index);
                editor.apply();
                Intent intent = new Intent(PdfSearch.this, EducationActivity.class);
                // Relies on Status.pdf_path, which PdfListActivity.initView assigns, and on the
                // title1-named folder layout it creates.
                intent.putExtra("path", Status.pdf_path + filter_lists.get(position).getTitle1() + File.separator);
                intent.putExtra("name", filter_lists.get(position).getTitle1());
                startActivity(intent);
            }
        });

    }

    private void setListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.e("PdfSearch", "搜索内容" + s);
                String str= s.toString();
                // Whitespace-only text such as "  " counts as empty: results are hidden and the
                // history is shown again.
                if (searchAdapter != null&&!str.trim().isEmpty()) {
                    searchAdapter.getFilter().filter(s);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                }else {
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    linearLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void initData() {
        SharedPreferences sharedPreferences = getSharedPreferences("pdf_datas", MODE_PRIVATE);
        // Defaults to 0 when nothing has been saved yet, so the history starts empty.
        int size = sharedPreferences.getInt("datasize", Integer.parseInt("0"));
        for (int i = 0; i < size; i++) {
            // A missing key reads back as "".
            datas.add(sharedPreferences.getString(String.valueOf(i), ""));
            Log.e(TAG, "刚进入时data的大小" + datas.size());
        }
        for (int i = 0; i < datas.size(); i++) {
            textView = new TextView(this);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            params.setMargins(25, 25, 25, 25);
            textView.setLayoutParams(params);
            textView.setText(datas.get(i));
            textView.setBackground(getDrawable(R.drawable.yuanjiao_background));
            textView.setPadding(30, 15, 30, 15);
            textView.setTextSize(15);
            textView.setTextColor(Color.rgb(80, 77, 76));
            initEvents(textView);
            flowGroupView.addView(textView);
        }
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done, go and search actions save a term, yet true is returned for every
                // action, so none is passed on.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //关闭软键盘
                    InputMethodManager manager =
                            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                    manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    final String saveEvent = editText.getText().toString();
                    final TextView textView = new TextView(PdfSearch.this);
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    params.setMargins(25, 25, 25, 25);
                    textView.setLayoutParams(params);

                    textView.setBackground(getDrawable(R.drawable.yuanjiao_background));
                    textView.setPadding(30, 15, 30, 15);
                    textView.setTextSize(15);
                    textView.setTextColor(Color.rgb(80, 77, 76));
                    textView.setText(saveEvent);

                    // An exact, case-sensitive match marks the text as already in the history.
                    for (int i = 0; i < datas.size(); i++) {
                        if (saveEvent.equals(datas.get(i))) {
                            isNewTerm = false;
                        }
                    }
                    // A new term becomes both a history entry and a clickable tag; a duplicate
                    // adds neither.
                    if (isNewTerm) {
                        datas.add(saveEvent);
                        initEvents(textView);
                        flowGroupView.addView(textView);
                    } else {
                        isNewTerm = true;
                    }
                    Log.e(TAG, "数据大小" + datas.size());
                    Log.e(TAG, "保存内容" + textView.getText().toString());
                }
                return true;
            }
        });


    }

    /**
     * Tapping a tag puts its text in the search box with the cursor at the end and filters for it.
     * setText also fires the TextWatcher, which filters again for non-blank text.
     */
    private void initEvents(final TextView TvModel) {
        TvModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText(TvModel.getText().toString());
                editText.setSelection(TvModel.getText().toString().length());
                searchAdapter.getFilter().filter(TvModel.getText().toString());
                mRecyclerView.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
            }
        });
    }

}
