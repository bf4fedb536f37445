/*
 * Bottom-anchored, full-width dialog that fetches a topic list from the server, shows it in a
 * vertical RecyclerView, and posts the tapped topic's id with the target uid. The constructor
 * builds the window and adapter in setupWindow before calling loadTopics, because the load
 * callback writes into the adapter. Both requests add from=im when the dialog was opened with the
 * IM flag. A result of 1 is treated as success; other results and network failures surface as
 * toasts.
 */
package com.telvario.chat.biz.b.topic;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.bean.http.TopicResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.dialog.ForbiddenTipDialog;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.List;
import java.util.Map;

public class TopicSelectDialog extends Dialog {

    private Context context;
    private TopicAdapter adapter;
    /**
     * Target user's uid, sent as "tuid" along with the chosen topic.
     */
    private String targetUid;
    private boolean fromIm;

    public TopicSelectDialog(@NonNull Context context,String tuid,boolean IM) {
        super(context, R.style.msDialogTheme);
        this.context =context;
        this.targetUid = tuid;
        this.fromIm = IM;
        // setupWindow must come first: it creates adapter, which loadTopics's success callback
        // fills.
        setupWindow();

        loadTopics();
    }

    /**
     * Result 1 with a non-empty list replaces the adapter's list; result 1 with a null or empty
     * list, and any other result, toasts the server message; a transport failure toasts the
     * fail_to_net string. The refresh button calls this again, so the list is swapped wholesale,
     * not appended.
     */
    private void loadTopics() {
        Map<String, String> params = CommonUtils.getAuthParams();
        if (fromIm)
            params.put("from","im");

        BaseJsonHandler requestHandler = new BaseJsonHandler(TopicResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    TopicResponse userResponse = (TopicResponse) response;
                    if (userResponse.getData() != null && userResponse.getData().size() > 0) {
                        adapter.setTopics(userResponse.getData());
                    } else {
                        ToastHelper.showText(response.getMsg());
                    }
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(context.getResources().getString(R.string.fail_to_net));
            }
        };
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/topic/get"), new RequestParams(params), requestHandler);
    }

    /**
     * If getWindow returns null nothing is built, including the adapter.
     */
    private void setupWindow() {
        Window topicDialogWindow = getWindow();
        if (topicDialogWindow != null) {
            topicDialogWindow.setContentView(R.layout.dialog_topic_select);

            WindowManager.LayoutParams layoutParams = topicDialogWindow.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            topicDialogWindow.setAttributes(layoutParams);

            topicDialogWindow.setGravity(Gravity.BOTTOM);
            // initViews looks views up by id, so it has to run after setContentView above.
            initViews();
        }
    }

    private void initViews() {
        findViewById(R.id.dialog_avchat_topic_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopics();
            }
        });

        findViewById(R.id.dialog_avchat_topic_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicSelectDialog.this.dismiss();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.dialog_avchat_topic_recyclerview);
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new TopicAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The id is sent as its decimal string. Result 1 closes the dialog; result 4 closes it and
     * opens ForbiddenTipDialog with the server message; any other result toasts the message and
     * leaves the dialog open for another choice.
     */
    private void sendTopic(int id) {
        Map<String, String> params = CommonUtils.getAuthParams();
        params.put("id", ""+id);
        params.put("tuid", targetUid);
        if (fromIm)
            params.put("from","im");

        BaseJsonHandler requestHandler = new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    TopicSelectDialog.this.dismiss();
                } else if (response.getResult() == 4){
                    TopicSelectDialog.this.dismiss();
                    new ForbiddenTipDialog(context,response.getMsg()).show();
                }else {
                    ToastHelper.showText(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(context.getResources().getString(R.string.fail_to_net));
            }
        };
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/topic/send"), new RequestParams(params), requestHandler);

    }

    /**
     * textView is filled in by onCreateViewHolder, not by the constructor.
     */
    private class TopicViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private class TopicAdapter extends RecyclerView.Adapter<TopicViewHolder> {
        /**
         * Holds the reference passed to setTopics; null until the first successful load, while
         * getItemCount reports 0.
         */
        private List<TopicResponse.Topic> topics;
        private Context context;
        private LayoutInflater inflater;

        TopicAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.avchat_topic_item_layout, parent, false);
            TopicViewHolder viewHolder = new TopicViewHolder(view);
            viewHolder.textView = (TextView) view.findViewById(R.id.avchat_topic_item_text);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(TopicViewHolder holder, int position) {

            // Any exception during binding is logged through Logger and the row keeps its previous
            // content.
            try {
                final TopicResponse.Topic topic = topics.get(position);

                // The listener is reattached on each bind, so a recycled row sends the id of the
                // topic it now shows.
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendTopic(topic.getId());
                    }
                });
                holder.textView.setText(topic.getTopic());

            } catch (Exception e) {
                Logger.getInstance().debugException(e);
            }


        }

        /**
         * Replaces the whole list and redraws every row.
         */
        public void setTopics(List<TopicResponse.Topic> topics) {
            this.topics = topics;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return topics == null ? 0 : topics.size();
        }

    }

}
