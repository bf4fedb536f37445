/*
 * Lets the user pick up to ten tags from one tag class and saves the choice to the server.
 * initViews reads the class id, the title and the previously selected tag ids from the intent.
 * loadTags then fetches every tag of that class, and showTags marks the preselected ones and binds
 * the list. Item clicks toggle ids in selectedTagIds, and the save button sends them as one
 * comma-joined string through updateTags, which closes the screen depending on the result.
 */
package com.telvario.chat.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.http.my.TagResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.view.TagAdapter;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TELVARIOMotionActivity extends BaseActivity implements View.OnClickListener {
    private TextView  titleView;
    private RelativeLayout backLayout;
    private ListView tagListView;
    /**
     * Ids are kept as strings so they can be compared with the intent extras and joined into the
     * request value. The list starts with the ids passed in the intent.
     */
    private List<String> selectedTagIds = new ArrayList<String>();
    /**
     * Taken directly from the "SelectedtagId" extra, so it is null when the extra is absent. It is
     * only used to preset click states in showTags.
     */
    private List<String> initialTagIds = new ArrayList<String>();
    private RelativeLayout saveLayout;


    private int classId;
    /**
     * loadTags replaces it with the server's list, and that same list object is then passed to
     * showTags and used by the click listener.
     */
    private List<TagResponse.Tags> tags = new ArrayList<TagResponse.Tags>();
    private int sex;
    private TagAdapter tagAdapter;

    private String tagTitle;

    /**
     * Example: selected ids "3" and "7" build "3,7,", and dropping the last character sends "3,7".
     * An empty selection sends a single comma.
     */
    public void saveTags(){
        StringBuilder tagIds = new StringBuilder();
        if(selectedTagIds != null){
            if( selectedTagIds.size()>0 ){
                for(int i =0;i<selectedTagIds.size();++i)tagIds.append(selectedTagIds.get(i)+",");
                String tmpid = tagIds.toString();
                tmpid = tmpid.substring(0, tmpid.length() - 1);
                updateTags(classId,tmpid);
            }else{
                updateTags(classId,",");
            }
        }
    }

    /**
     * Each non-null tag is marked clicked when its id matches one of initialTagIds and unmarked
     * otherwise. When the initial list is empty or null, the click state from the server is left
     * unchanged.
     */
    public void showTags(final List<TagResponse.Tags> tags){
        if(initialTagIds!=null){
            for(int i=0 ;i<tags.size();++i){
                if(tags.get(i)==null) continue;
                for(int j=0;j<initialTagIds.size();++j){
                    if(String.valueOf(tags.get(i).getId()).equals(initialTagIds.get(j))) {
                        tags.get(i).setClick(true);
                        break;
                    } else tags.get(i).setClick(false);
                }
            }
        }
        // A new adapter is built on every call, over the same list that the click listener
        // changes.
        tagAdapter = new TagAdapter(this, tags);
        tagListView.setAdapter(tagAdapter);
        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null entries are skipped when marking and ignored on click.
                if (tags.get(position) == null) return;
                ImageView selectedimg = (ImageView) view.findViewById(R.id.selectedimg);
                String currentItemIdString = String.valueOf(tags.get(position).getId());
                // Tapping a selected tag always deselects it; the limit applies only to adding.
                // Example: with ten ids selected, an eleventh tap shows a toast and changes
                // neither the list nor the row.
                if(selectedTagIds.contains(currentItemIdString)){
                    selectedTagIds.remove(currentItemIdString);
                    tags.get(position).setClick(false);
                    tagAdapter.notifyDataSetChanged();
                }else {
                    if(selectedTagIds.size()>=10){
                        ToastHelper.showText("最多添加10个标签");
                        return;
                    }
                    selectedTagIds.add(currentItemIdString);
                    tags.get(position).setClick(true);
                    tagAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Fetches every tag of class_id. If the result is not 1 or the data is null, the list gets no
     * adapter and no message is shown. A network failure shows a toast.
     */
    public void loadTags(int class_id ) {
        HashMap params = CommonUtils.getAuthParams();
        params.put("class_id", "" + class_id);
        String url = ApiUrls.buildApiUrl("/account/get_all_tag");
        HttpRestClient.postSilently(url, new RequestParams(params), new BaseJsonHandler(TagResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(TELVARIOMotionActivity.this.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    TagResponse tagResponse = (TagResponse) response;
                    if (tagResponse.getData() != null) {
                        tags = tagResponse.getData();
                        showTags(tags);
                    }
                }
            }
        });
    }

    /**
     * Must run before loadTags, because loadTags uses the classId read here and its response
     * writes to the tagListView found here.
     */
    public void initViews(){
        ArrayList<String> tmp = getIntent().getStringArrayListExtra("SelectedtagId");
        initialTagIds = tmp;
        if(initialTagIds!=null) {
            selectedTagIds.addAll( tmp );
            for(int j=0;j<selectedTagIds.size();++j){
            }
        }
        // Defaults: sex is 0 and classId is 0 when their extras are missing.
        sex = getIntent().getIntExtra("sex",0);
        backLayout = (RelativeLayout)findViewById(R.id.toptag_back);
        tagListView = (ListView)findViewById(R.id.listview_industry);
        titleView = (TextView)findViewById(R.id.tabtitle);
        tagListView = (ListView)findViewById(R.id.listview_tag);
        saveLayout = (RelativeLayout)findViewById(R.id.toptag_save);
        tagTitle = getIntent().getStringExtra("tagtitle");
        classId = getIntent().getIntExtra("tagid",0);
        titleView.setText(tagTitle);
        backLayout.setOnClickListener(this);
        saveLayout.setOnClickListener(this);
    }

    /**
     * Posts the class id and the comma-joined tag string to the tag update endpoint.
     */
    public void updateTags(int class_id, String tag) {
        HashMap params = CommonUtils.getAuthParams();
        params.put("class_id", "" + class_id);
        params.put("tag", tag);
        String url = ApiUrls.buildApiUrl("/account/update_tag");
        HttpRestClient.postSilently(url, new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(TELVARIOMotionActivity.this.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Result 1 returns RESULT_OK to the caller and closes the screen. Result 24 keeps
                // the screen open with no message. Any other result shows the server's message and
                // closes without setting a result.
                if (response.getResult() == 1) {
                    TELVARIOMotionActivity.this.setResult(RESULT_OK, new Intent());
                    TELVARIOMotionActivity.this.finish();
                } else if (response.getResult() == 24) {
                } else {
                    ToastHelper.showText(response.getMsg());
                    TELVARIOMotionActivity.this.finish();
                }
            }
        });
    }


    /**
     * Back closes without saving. Save sends the current selection, and whether the screen closes
     * depends on the server response.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toptag_back: {
                finish();
                break;
            }
            case R.id.toptag_save:{
                //返回选中的ID
                saveTags();
                break;
            }
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion);
        initViews();
        loadTags(classId);
    }
}
