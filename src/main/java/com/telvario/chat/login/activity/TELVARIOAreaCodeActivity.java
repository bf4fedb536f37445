/*
 * Shows a searchable list of country or region dialing codes and returns the chosen name and code
 * to the caller. When the screen is created, loadAreaCodes reads a string array resource and sorts
 * it by name or pinyin initial. It then flags the first entry of each letter run for a section
 * header, builds the side index letters and puts four pinned entries on top. The side index
 * scrolls the main list through scrollToSection, and each edit of the search box runs
 * filterAreaCodes to fill a second list that is shown only while it has matches. A tap in either
 * list goes through the shared listener, which sets the result and finishes.
 */
package com.telvario.chat.login.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.areacode.AreaCode;
import com.telvario.chat.base.ui.view.areacode.AreaCodeAdapter;
import com.telvario.chat.base.ui.view.areacode.AreaIndexView;
import com.telvario.chat.base.ui.view.areacode.DividerItemDecoration;
import com.telvario.chat.base.ui.view.areacode.LinearLayoutManagerWithSmoothScroller;
import com.telvario.chat.base.ui.view.areacode.SectionHeaderDecoration;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TELVARIOAreaCodeActivity extends BaseActivity{
    private RecyclerView areaRecyclerView;
    private EditText inputEditText;
    private AreaCodeAdapter searchAdapter;
    private RecyclerView searchRecyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Backing list of the search adapter; filterAreaCodes clears and refills this same list
     * instead of assigning a new one.
     */
    private ArrayList<AreaCode> searchResults = new ArrayList<>();
    /**
     * Distinct index letters in sorted order, filled by loadAreaCodes and handed to the side index
     * view; it is null until that method runs.
     */
    private List<String> indexList;
    private List<AreaCode> areaList;
    /**
     * Shared by the main and search adapters, so a pick from either list returns the same extras,
     * the name under "area" and the code under "area_code", with RESULT_OK, then closes the
     * screen.
     */
    private AreaCodeAdapter.OnAreaCodeSelectedListener itemClickListener =
            new AreaCodeAdapter.OnAreaCodeSelectedListener() {
                @Override
                public void onAreaCodeSelected(AreaCode areaCode) {
                    Intent intent = new Intent();
                    intent.putExtra("area", areaCode.getName()); //地区名称
                    intent.putExtra("area_code", areaCode.getCode());//区号
                    setResult(RESULT_OK, intent);
                    finish();
                }
            };

    /**
     * 读取地区号码数据
     *
     */
    private List<AreaCode> loadAreaCodes() {
        ArrayList<AreaCode> areaCodes = new ArrayList<>();
        //读取地区数组，每项按空格拆分为名称和区号
        String string[] = getResources().getStringArray(R.array.area_code);
        String[] trueValue;
        for (int i = 0; i < string.length; i++) {
            // Each item must contain a space: the part before it becomes the name and the part
            // after it the code. An item with no space makes trueValue[1] throw.
            trueValue = string[i].split(" ");
            if (i == 0) {
                AreaCode areaCode = new AreaCode(trueValue[0], trueValue[1]);
                areaCodes.add(areaCode);
            } else {
                AreaCode areaCode = new AreaCode(trueValue[0], trueValue[1]);
                areaCodes.add(areaCode);
            }
        }
        //排序一下
        Collections.sort(areaCodes, new Comparator<AreaCode>() {
            // Names starting with a Chinese character compare only by the pinyin of that first
            // character, so two names sharing it compare equal and keep their array order, as
            // Collections.sort is stable; other names compare as plain strings.
            @Override
            public int compare(AreaCode lhs, AreaCode rhs) {
                //判断是否为中文
                if (Pinyin.isChinese(lhs.getName().charAt(0)))
                    //按首字的拼音比较
                    return Pinyin.toPinyin(lhs.getName().charAt(0)).compareTo(Pinyin.toPinyin(rhs.getName().charAt(0)));
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        //设置索引等标识
        indexList = new ArrayList<>();
        String preIndex = null;
        for (int i = 0; i < areaCodes.size(); i++) {
            AreaCode areaCode = areaCodes.get(i);
            String index;
            // A name starting with 中 gets the first letter of that character's pinyin, while a
            // name starting with a Latin letter gets that letter itself.
            if (Pinyin.isChinese(areaCode.getName().charAt(0))) {
                index = String.valueOf(Pinyin.toPinyin(areaCode.getName().charAt(0)).charAt(0));
            } else {
                index = areaCode.getName().substring(0, 1);
            }
            areaCode.setIndexLetter(index);
            // Sorting puts equal letters next to each other, so only the first entry of each run
            // is flagged for a header and adds its letter to indexList. For letters A, A, B the
            // flags fall on positions 0 and 2, and indexList becomes [A, B].
            if (!TextUtils.equals(index, preIndex)) {
                indexList.add(index);
                areaCode.setShowHeader(true);
            }
            preIndex = index;
        }
        //添加常用的
        areaCodes.add(0, new AreaCode("中国", "+86", "常用", true));
        areaCodes.add(1, new AreaCode("中国香港", "+852", "常用"));
        areaCodes.add(2, new AreaCode("中国澳门", "+853", "常用"));
        areaCodes.add(3, new AreaCode("中国台湾", "+886", "常用"));
        return areaCodes;
    }

    /**
     * 过滤搜索
     */
    private void filterAreaCodes(String inputCode) {
        //清空结果集
        searchResults.clear();
        // The adapter is created on the first call, which needs onCreate to have set
        // searchRecyclerView already.
        if (searchAdapter == null) {
            searchAdapter = new AreaCodeAdapter(searchResults, itemClickListener);
            searchRecyclerView.setAdapter(searchAdapter);
        }
        // Empty input leaves the results empty, which hides the search list. Matching is a
        // case-sensitive substring test on the name, and entries in the pinned group are skipped.
        if (!TextUtils.isEmpty(inputCode)) {
            for (AreaCode areaCode : areaList) {
                if (areaCode.getGroup().equals("常用")) continue;
                if (areaCode.getName().contains(inputCode)) {
                    searchResults.add(areaCode);
                }
            }
        }
        if (searchResults.size() > 0) {
            if (searchRecyclerView.getVisibility() != View.VISIBLE) {
                searchRecyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            searchRecyclerView.setVisibility(View.GONE);
        }
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * 滑动到指定位置
     */
    private void scrollToSection(String index) {
        // Finds the first entry whose group equals the chosen index. If none matches, the position
        // stays -1 and nothing scrolls.
        int selectedPosition = -1;
        Logger.getInstance().error("index:" + index);
        for (int i = 0; i < areaList.size(); i++) {
            if (areaList.get(i).getGroup().equals(index)) {
                selectedPosition = (i);
                break;
            }
        }
        Logger.getInstance().error("position:" + selectedPosition);
        if (-1 == selectedPosition)
            return;
        // Offset 0 puts the item's top at the top edge of the list.
        layoutManager.scrollToPositionWithOffset(selectedPosition, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_code_layout);

        ((TextView) findViewById(R.id.top_title)).setText("选择国家或地区");
        // Back closes without calling setResult, so the caller receives the activity's default
        // canceled result.
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        areaRecyclerView = (RecyclerView) findViewById(R.id.activity_areacode_recycler_view);
        AreaIndexView indexView = (AreaIndexView) findViewById(R.id.activity_areacode_index_view);
        // Stored in the field because scrollToSection scrolls the main list through it.
        layoutManager = new LinearLayoutManagerWithSmoothScroller(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        areaRecyclerView.setLayoutManager(layoutManager);
        //悬浮栏
        SectionHeaderDecoration headerDecoration = new SectionHeaderDecoration(ScreenUtil.dip2px(30.0F), ContextCompat.getColor(this, R.color.color_f5f5f5), ScreenUtil.dip2px(15.0F), ContextCompat.getColor(this, R.color.black_light_333333));
        areaRecyclerView.addItemDecoration(headerDecoration);
        areaRecyclerView.addItemDecoration(new DividerItemDecoration(new ColorDrawable(ContextCompat.getColor(this, R.color.color_f5f5f5)), 0, 0));
        // Must run before setIndexList, since loadAreaCodes is what assigns indexList.
        areaList = loadAreaCodes();
        indexView.setIndexList(indexList);
        AreaCodeAdapter areaCodeAdapter = new AreaCodeAdapter(areaList, itemClickListener);
        areaRecyclerView.setAdapter(areaCodeAdapter);

        indexView.setOnSelectedListener(new AreaIndexView.OnIndexSelectedListener() {
            @Override
            public void onIndexSelected(String index) {
                scrollToSection(index);
            }
        });

        searchRecyclerView = (RecyclerView) findViewById(R.id.activity_areacode_search_recycler_view);
        // This local variable shadows the field, so the search list gets its own manager and the
        // field stays bound to the main list.
        LinearLayoutManager layoutManager = new LinearLayoutManagerWithSmoothScroller(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        searchRecyclerView.setLayoutManager(layoutManager);
        searchRecyclerView.addItemDecoration(new DividerItemDecoration(new ColorDrawable(ContextCompat.getColor(this, R.color.color_f5f5f5)), 0, 0));
        inputEditText = (EditText) findViewById(R.id.activity_areacode_input);
        inputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.toggleKeyboard(true, TELVARIOAreaCodeActivity.this, inputEditText);
            }
        });

        // Filters on every change, including deleting back to empty, which hides the search list.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 监听搜索的文本改变
                filterAreaCodes(s.toString());
            }
        });
    }
}
