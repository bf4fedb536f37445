/*
 * Collects a report about another user. The screen loads report reasons from the server into a
 * two-column grid and lets the user pick one, type a reason and a phone number, attach an image
 * and toggle a blacklist switch. Submitting checks those inputs and asks for confirmation. It then
 * uploads the image through ImageUploader, and once the upload's JSON carries result 1, it builds
 * the report with the uploaded image data and posts it. The launching intent supplies the reported
 * uid, the report type, an optional dynamic id, an image path and an extra report bean, which
 * onCreate reads before initView and loadReportConfig run; the selection, blacklist flag, image
 * path and upload result are kept in fields shared by the callbacks.
 */
package com.telvario.chat.my.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.bean.http.ReportResponse;
import com.telvario.chat.bean.http.ReportResponse.ReportContent;
import com.telvario.chat.bean.http.ReportSuccessResponse;
import com.telvario.chat.bean.http.UploadFileResponse;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.my.bean.ReportJstrBean;
import com.telvario.chat.rn.ui.ReportSuccessView;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.ImageUploader;
import com.xmbtaoliao.chat.R;

import media.picker.core.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 举报
 */
public class TELVARIOReportActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private RelativeLayout backView;
    private RecyclerView recyclerView;

    private TextView submitView;
    private EditText reasonEdit;
    private EditText phoneEdit;
    private ImageView imageView;
    private ImageView addImageView;

    private ImageView blacklistView;

    private ImageView clearPicView; //清除图片按钮
    private TextView lengthView;

    private ReportAdapter adapter;

    /**
     * Shared by the adapter and the selection logic; only loadReportConfig fills it, and each
     * item's click flag marks the chosen reason.
     */
    private List<ReportContent> contents = new ArrayList<>();

    /**
     * -1 means no reason has been chosen yet, and confirmReport refuses to go on while it is
     * negative.
     */
    private int selectedIndex=-1;

    private boolean blacklisted;

    private boolean isMaster; //是否是主播类型

    private SpHelper settings;

    /**
     * Starts from the intent extra, is replaced by a picker result and is nulled by the clear
     * button; when it is null or empty the upload step is skipped.
     */
    private String imagePath; //图片路径

    private String toUid; //被举报人uid

    private String dynamicId;

    private ReportType reportType; //举报类型

    /**
     * Read only for P2P reports, where its time, content and type are copied into the submitted
     * jstr.
     */
    private ReportJstrBean reportJsonBean; //举报的具体参数

    /**
     * Set when an upload finishes and read by buildAndSubmit to attach the image data to jstr.
     */
    private UploadFileResponse uploadResponse;

    /**
     * Each constant's code is sent as the scene parameter. STUDIO and VIDEOCHAT also fix the image
     * to the one passed in, and P2P, CLOSECIRCLEDYNAMIC and STUDIO each add their own field to
     * jstr.
     */
    public enum ReportType {
        USERINFORMATION(1),
        CLOSECIRCLEDYNAMIC(2),
        P2P(3),
        STUDIO(4),
        VIDEOCHAT(5),
        AUDIOCHAT(6);


        public int code;
        ReportType(int code){
            this.code = code;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        settings = SpHelper.of(this, "file_settings");
        blacklisted = false;
        isMaster = getIntent().getBooleanExtra("isMaster",false);
        // Read before initView, which chooses the image behaviour by comparing against it.
        reportType = (ReportType) getIntent().getSerializableExtra("reportType");
        toUid = getIntent().getStringExtra("touid");
        dynamicId = getIntent().getStringExtra("dynamicId");
        imagePath = getIntent().getStringExtra("imgFilePath");
        reportJsonBean = getIntent().getParcelableExtra("reportJsonBean");
        // initView must run before loadReportConfig, because the config callback notifies the
        // adapter that initView creates.
        initView();
        loadReportConfig();
        View viewHeader = findViewById(R.id.topContainer);
        if(viewHeader!=null){
            viewHeader.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Posts the auth params and appends the returned reasons to contents, then redraws the grid. A
     * missing or empty list leaves the grid unchanged, a result other than 1 shows the server
     * message, and a network failure shows the generic network toast. Items are appended rather
     * than replaced.
     */
    public void loadReportConfig(){
        HashMap<String, String> params = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/user/reportCfgNew"), new RequestParams(params), new BaseJsonHandler(ReportResponse.class){
            @Override
            public void onFailure(Throwable e) {
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse resp) {
                if (resp.getResult()==1) {
                    ReportResponse response = (ReportResponse) resp;
                    if(response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                        contents.addAll(response.getData().getList());

                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastHelper.showText(resp.getMsg());
                }
            }
        });
    }

    /**
     * Moves the single selected flag: it sets the flag on the new position, clears it on the old
     * one and redraws. Tapping the already selected row does nothing, and a position past the list
     * end is ignored. Example: with selectedIndex 2, a tap on 0 flags item 0, unflags item 2 and
     * sets selectedIndex to 0.
     */
    private void selectItem(int position){
        if(selectedIndex == position){
            return;
        }
        if(position < contents.size()) {
            //增加选中标记位
            contents.get(position).setClick(true);
            //还原选中标记位
            if (selectedIndex >= 0) {
                contents.get(selectedIndex).setClick(false);
            }
            selectedIndex = position;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Flips the flag that buildAndSubmit sends as is_black ("1" or "0") and swaps the switch icon
     * to match.
     */
    private void toggleBlacklist(View view){
        blacklisted = !blacklisted;
        if(blacklisted){
            blacklistView.setImageResource(R.drawable.on);
        }else{
            blacklistView.setImageResource(R.drawable.off);
        }

    }

    /**
     * Posts the finished map, and the progress dialog is dismissed on every path. Result 1 with
     * report_info adds a success view over the form, after turning the back icon into a close icon
     * and restyling the title. Result 1 without that info shows a toast and finishes. Result 24
     * shows nothing, and any other result shows the server message.
     */
    private void submitReport(HashMap dataMap){
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/user/add_report"), new RequestParams(dataMap), new BaseJsonHandler(ReportSuccessResponse.class) {

            @Override
            public void onFailure(Throwable e) {
                ToastHelper.showText(getString(R.string.fail_to_net));
                dismissProgerssDialog();
            }

            @Override
            public void onSuccess(HttpBaseResponse resp) {
                dismissProgerssDialog();
                if(resp.getResult() == 1) {
                    if(resp instanceof ReportSuccessResponse) {
                        ReportSuccessResponse rsr = (ReportSuccessResponse) resp;
                        ReportSuccessResponse.ReportData reportData = rsr.data;
                        if(reportData != null && reportData.report_info != null) {
                            ViewGroup container = findViewById(R.id.report_root_view);
                            // Copies the server message into the info so the success view can
                            // display it.
                            rsr.data.report_info.msg = resp.getMsg();
                            String TAG = "onSuccess: " + rsr;
                            ImageView iv_top_back = TELVARIOReportActivity.this.findViewById(R.id.top_back_img);
                            if (iv_top_back != null) {
                                iv_top_back.setImageResource(R.drawable.line_close3);
                            }
                            if (titleView != null) {
                                titleView.setTextSize(18);
                                titleView.setTextColor(Color.parseColor("#222222"));
                            }
                            // Adding at the current child count places the success view after, and
                            // so above, the existing form.
                            new ReportSuccessView(TELVARIOReportActivity.this, rsr.data.report_info).addTo(container, container.getChildCount());
                            return;
                        }
                    }
                    ToastHelper.showText("举报成功");
                    finish();
                }else if(resp.getResult() != 24){
                    ToastHelper.showText(resp.getMsg());
                }
                // Reached on every reply except when the success view is shown, so the image data
                // from this attempt is not carried into the next one.
                uploadResponse = null;
            }
        });

    }

    /**
     * Closes the dialog and starts the upload-then-submit chain with the reason's rid converted to
     * text.
     */
    private void onConfirmSubmit(ConfirmDialog dialog, ReportContent content, View view){
        dialog.dismiss();
        uploadImageThenReport(""+content.getRid());
    }

    /**
     * Assembles the auth params plus rid, touid, phone, scene (the report type's code) and
     * is_black, then serialises a ReportJstrBean as the jstr field. Example: a STUDIO report with
     * the blacklist on sends scene "4" and is_black "1", and its jstr holds the typed reason, the
     * uploaded images and the current room id.
     */
    private void buildAndSubmit(final String rid) {
        HashMap<String, String> dataMap = CommonUtils.getAuthParams();
        dataMap.put("rid", rid);
        dataMap.put("touid", toUid);
        dataMap.put("phone", phoneEdit.getText().toString());
        dataMap.put("scene", String.valueOf(reportType.code));
        dataMap.put("is_black", blacklisted ? "1" : "0");
        ReportJstrBean reportJstrBean = new ReportJstrBean();
        reportJstrBean.setCustmsg(reasonEdit.getText().toString());
        // Null when no image was uploaded, and jstr then carries no images.
        if (uploadResponse != null) {
            reportJstrBean.setImgs(uploadResponse.getData());
        }
        switch (reportType){
            case P2P:
                if(reportJsonBean != null) {
                    reportJstrBean.setTime(reportJsonBean.getTime());
                    reportJstrBean.setContent(reportJsonBean.getContent());
                    reportJstrBean.setType(reportJsonBean.getType());
                }
                break;
            case CLOSECIRCLEDYNAMIC:
                reportJstrBean.setDynamic_id(dynamicId);
                break;
            case STUDIO:
                reportJstrBean.setRoom_id(RoomState.getInstance().getRoomId());
                break;
            default: break;
        }
        Gson gson = new Gson();
        String jstr = gson.toJson(reportJstrBean);
        dataMap.put("jstr", jstr);

        // The request is posted through runOnUiThread because this method may be reached from the
        // upload listener's finished callback.
        runOnUiThread(() ->{
            submitReport(dataMap);
        });

    }

    /**
     * Shows the progress dialog. With an image path it uploads the file and moves on to
     * buildAndSubmit only when the returned JSON parses and has result 1; without one it goes
     * straight to buildAndSubmit. Each failure branch dismisses the dialog and shows a toast,
     * using the server message, the raw callback text or the generic network text.
     */
    public void uploadImageThenReport(String rid){
        loading();
        if(!TextUtils.isEmpty(imagePath)){
            HashMap<String, String> params = CommonUtils.getAuthParams();
            params.put("deviceSystemName", "android");
            params.put("version_code", "" + LoginManager.getInstance().getVersionCode());
            params.put("type", "pic");
            ImageUploader uploader = ImageUploader.getInstance();
            // The listener is set before upload is called so that the finished callback reaches
            // this activity.
            uploader.setUploadListener(new ImageUploader.UploadListener(){
                @Override
                public void onUploadProgress(int progress){
                }

                @Override
                public void onUploadStatus(int msg){
                }

                @Override
                public void onUploadFinished(int code, String json){
                    // 5: upload finished with a server response
                    if(code == 5){
                        uploadResponse = new Gson().fromJson(json, UploadFileResponse.class);
                        if(uploadResponse == null){
                            dismissProgerssDialog();
                            ToastHelper.showText(TELVARIOReportActivity.this.getResources().getString(R.string.fail_to_net));
                        }else if(uploadResponse.getResult() == 1){
                            buildAndSubmit(rid);
                        }else {
                            dismissProgerssDialog();
                            ToastHelper.showText(uploadResponse.getMsg());
                        }
                    }else{
                        dismissProgerssDialog();
                        ToastHelper.showText(json);
                    }
                }
            });
            // The upload name joins the current time in milliseconds with the user's uid; for
            // example, time 1000 and uid 42 give "100042".
            uploader.upload(new File(imagePath), System.currentTimeMillis() + String.valueOf(SessionState.getInstance().getUid()), "file", ApiUrls.getUploadIndexUrl(), params, "image/jpeg", 3000);
        }else{
            buildAndSubmit(rid);
        }
    }

    /**
     * Validates in a fixed order: a reason is selected, reason text is entered, an image is
     * attached and a phone number is entered. It shows the prompt for the first check that fails
     * and returns. Only after all pass does it open a confirm dialog whose OK button runs
     * onConfirmSubmit.
     */
    public void confirmReport(){
        if(selectedIndex < 0){
            ToastHelper.showText("请选择举报理由");
            return;
        }
        if((reasonEdit.getText() == null) ||(reasonEdit.getText().length() < 1)){
            ToastHelper.showText("请填写举报内容");
            return;
        }
        if((imagePath == null) || (imagePath.length() < 1)){
            ToastHelper.showText("请添加图片");
            return;
        }
        if((phoneEdit.getText() == null) ||(phoneEdit.getText().length() < 1)){
            ToastHelper.showText("请填写手机号");
            return;
        }


        // Captured before the dialog opens, so the OK callback submits the reason chosen at this
        // moment.
        ReportContent content = contents.get(selectedIndex);

        ConfirmDialog confirmReportDlg = new ConfirmDialog(this);
        confirmReportDlg.setCanceledOnTouchOutside(true);
        confirmReportDlg.addText("确定要这样做吗?");
        confirmReportDlg.setPositiveButtonWithText(getResources().getString(R.string.btn_ok), (view) -> {
            this.onConfirmSubmit(confirmReportDlg, content, view);
        })
                        .setNegativeButtonWithText(getResources().getString(R.string.btn_cancel), (view) -> {
                            confirmReportDlg.dismiss();
                        });
        confirmReportDlg.show();

    }

    /**
     * Binds the views and listeners and sets the reason grid to two columns. For STUDIO and
     * VIDEOCHAT the image passed in is shown with no picker and no clear button, and the whole
     * image row is hidden when the path is null or two characters or shorter. Other types let the
     * image be tapped to pick one and cleared.
     */
    public void initView(){
        titleView = findViewById(R.id.top_title);
        backView = findViewById(R.id.top_back);
        backView.setOnClickListener(this);
        recyclerView = findViewById(R.id.report_list);

        reasonEdit = findViewById(R.id.reportReasonEdt);
        phoneEdit = findViewById(R.id.reportPhoneEdt);
        imageView = findViewById(R.id.reportIv);
        addImageView = findViewById(R.id.addImgIv);

        blacklistView = findViewById(R.id.report_blacklist);
        clearPicView = findViewById(R.id.clearAddPicIv);


        lengthView = findViewById(R.id.lengthTv);
        submitView = findViewById(R.id.report_btn);
        submitView.setOnClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        adapter = new ReportAdapter();
        adapter.setItemClickListener((int position)->{
            selectItem(position);
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        if(isMaster){
            titleView.setText("举报主播");
        }else {
            titleView.setText(getString(R.string.report_title));
        }

        if(reportType == ReportType.STUDIO || reportType == ReportType.VIDEOCHAT){
            addImageView.setVisibility(View.GONE);
            clearPicView.setVisibility(View.GONE);
            if(imagePath != null && imagePath.length() > 2){
                GlideRequestFactory.withFragmentActivity(this).load(imagePath)
                        .transform(new RoundedCorners((int) getResources().getDimension(R.dimen.dimen_3dp)))
                        .into(imageView);
            }else{
                findViewById(R.id.imgLl).setVisibility(View.GONE);
            }
        }else {
            imageView.setOnClickListener(this);
            clearPicView.setOnClickListener(this);
        }

        blacklistView.setOnClickListener((View view)->{
            toggleBlacklist(view);
        });

        // Each edit rewrites the counter as the current length over 120, e.g. "35/120"; the count
        // only updates the label.
        reasonEdit.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                lengthView.setText(length + "/120");
            }
        });
    }

    /**
     * Handles results for request code 188. It takes the first selected item's compressed path as
     * the new imagePath and shows it with rounded corners. The clear button appears only for types
     * that allow the image to be changed. A cancelled or empty result leaves the current image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && selectList.size() != 0) {
                imagePath = selectList.get(0).getCompressPath();
                GlideRequestFactory.withFragmentActivity(this).load(imagePath)
                        .transform(new RoundedCorners((int) getResources().getDimension(R.dimen.dimen_3dp)))
                        .placeholder(R.drawable.default_newblogface)
                        .into(imageView);
                if(reportType != ReportType.STUDIO && reportType != ReportType.VIDEOCHAT) {
                    clearPicView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.report_btn:
                confirmReport();
                break;
            case R.id.reportIv:
                ImagePicker.open(this, 1, true);
                break;
            case R.id.clearAddPicIv:
                // Nulling the path makes confirmReport reject the form until another image is
                // picked.
                imagePath = null;
                GlideRequestFactory.withFragmentActivity(this).load(0).into(imageView); //清除图片
                clearPicView.setVisibility(View.GONE); //隐藏清除图片按钮
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uploadResponse = null;
    }

    @Override
    protected void initStatusBar(int color, boolean lightMode) {
        // Always sets white status and navigation bars, ignoring the color argument; lightMode
        // only chooses dark status-bar text.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
                .keyboardEnable(keyboardEnable())
                .statusBarDarkFont(lightMode)
                .init();
    }

    /**
     * Receives the adapter position of a tapped reason row.
     */
    public interface ItemClickListener{
        void onItemClick(int poistion);
    }

    /**
     * Renders contents directly; each item's click flag picks the checked or unchecked icon, so
     * the selection survives view recycling.
     */
    class ReportAdapter extends RecyclerView.Adapter<ReportViewHolder> {
        private ItemClickListener itemClickListener;
        @NonNull
        @Override
        public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TELVARIOReportActivity.this).inflate(R.layout.report_item_layout,null);
            return new ReportViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ReportViewHolder holder, int position) {
            ReportContent content = contents.get(position);
            holder.nameView.setText(content.getName());
            // The click listener is attached on every bind, so a recycled holder uses the current
            // listener.
            holder.bindClickListener(itemClickListener);
            if(content.isClick()){
                holder.choiceView.setImageResource(R.drawable.cb_select);
            }else {
                holder.choiceView.setImageResource(R.drawable.choice_no);
            }

        }

        public void setItemClickListener(ItemClickListener listener){
            itemClickListener = listener;
        }
        @Override
        public int getItemCount() {
            return contents == null ? 0 : contents.size();
        }
    }

    public class ReportViewHolder extends RecyclerView.ViewHolder{
        TextView nameView;
        ImageView choiceView;

        public ReportViewHolder(@NonNull View itemView){
            super(itemView);
            nameView = itemView.findViewById(R.id.report_item_name);
            choiceView = itemView.findViewById(R.id.report_item_choice);
        }

        /**
         * getLayoutPosition is read at click time, so it gives the row's current position rather
         * than the one it had at bind time.
         */
        private void onItemClicked(ItemClickListener listener, View view){
            if(listener != null){
                listener.onItemClick(getLayoutPosition());
            }
        }

        public void bindClickListener(ItemClickListener listener){
            itemView.setOnClickListener((View view)->{
                onItemClicked(listener, view);
            });
        }
    }
}
