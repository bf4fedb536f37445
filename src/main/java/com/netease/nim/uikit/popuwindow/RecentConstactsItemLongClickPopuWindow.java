/*
 * Builds one popup menu of long-press actions from a single inflated layout, used for conversation
 * lists, chat messages, picking a picture source and recalling a message. The constructor finds
 * every row, registers this class as their click listener, then calls visible(), which shows or
 * hides rows by origin code and message type. onClick turns a tapped row into an integer action
 * code, hands it to the single OnPopuItemclickListener, then closes the popup. Touches that reach
 * the root view outside the menu area also dismiss it. setmMessageType re-runs the visibility pass
 * for a new message type and keeps the origin.
 */
package com.netease.nim.uikit.popuwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.business.preference.UserPreferences;
import com.telvario.chat.biz.message.MessageType;
import com.xmbtaoliao.chat.R;

/**
 * Callers should set the listener before the menu can be tapped; with none set, every row just
 * closes the popup.
 */
public class RecentConstactsItemLongClickPopuWindow extends BasePopupWindow implements  View.OnClickListener{




    View clearItem;
    View cancel;
    View unmatch;
    View reportModelContainer; //举报模式
    View audioPlayModeContainer; //语音播放模式
    View messageContainer;
    View messageCopy;
    View messageDelete;
    View messageMore;
    View picAboutContainer;
    View takePic;
    View selectPic;
    View pullBackContainer;
    View pullCancelContainer;

    TextView audioPlayModeText;//播放模式文字

    /**
     * Read only for text, image and audio messages opened by a message long press.
     */
    private boolean enableShowReport; //是否显示举报按钮
    /**
     * Compared with MessageType codes in visible() to choose the copy, audio-mode and report rows;
     * it is read only when mFrom is FROM_MESSAGE_LONG_CLICK.
     */
    private int mMessageType; //消息类型
    /**
     * Fixed at construction to one of the FROM_ codes; any other value matches no branch in
     * visible(), so every row keeps its inflated visibility.
     */
    private int mFrom;//来自哪里【确定显示哪些item
    /**
     * May be null; onClick checks it before each call.
     */
    public OnPopuItemclickListener onPopuItemclickListener;

    /**
     * Receives an action code below; onClick calls it before dismiss(), so the popup is still
     * showing during the callback.
     */
    public interface OnPopuItemclickListener{
        public void click(int type);
    }

    /**
     * Action codes sent through OnPopuItemclickListener.click; onClick maps each action row id to
     * one of these.
     */
    public static final int  CLEAR_CURRENT_ITEM =0; //清除会话
    public static final int  UNMATCH_FRIEND =1; //好友逐解除配对
    public static final int MESSAGE_CORY=2; //复制消息
    public static final int MESSAGE_DELETE=3; //删除消息
    public static final int MESSAGE_MORE=4; //更多消息
    public static final int TAKE_PIC=5; //拍照
    public static final int SELECT_FROM_PHOTOS=6; //相册
    public static final int PULL_BACK=7; //撤回消息
    public static final int CLEAR_OFFICIAL_MESSAGE=8; //清空官方消息会话
    public static final int CLEAR_MATCH_MESSAGE=9; //清空配对会话
    public static final int CLEAR_FANS_MESSAGE=10; //清空好友逐会话
    public static final int PULL_CANCEL=11; //撤回取消

    public static final int AUDIO_PLAY_MODE=12; //语音播放模式

    public static final int REPORT_MODE=13;


    /**
     * Origin codes for the constructor's from argument, selecting the branch of visible(); they
     * start at 100, so they do not overlap the action codes.
     */
    public static  final int FROM_MATCH_LIST=100; //来自配对列表
    public static final int FROM_SESSION_CHAT_LIST=101; //来自会话列表
    public static final int FROM_MESSAGE_LONG_CLICK =102; //来自聊天室长按消息
    public static final int FROM_ACTION_SELECT_PIC =103; //来自图片选择item
    public static final int FROM_PULL_BACK =104; //来自撤回操作
    public static final int FROM_PULL_CANCEL =105; //来自撤回取消


    @SuppressLint("ClickableViewAccessibility")
    public RecentConstactsItemLongClickPopuWindow(Context mContext,
                                                  int from,int mMessageType,boolean enableShowReport) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.recentconstacts_long_click_popu_layout, null);
        setContentView(view);
        setAnimationStyle(0);

        // These must be stored before visible() runs at the end of the constructor, which reads
        // all three.
        this.mMessageType=mMessageType;
        this.enableShowReport=enableShowReport;
        this.mFrom = from;


        //会话列表长按
        clearItem=view.findViewById(R.id.popu_long_click_item_clear);
        cancel=view.findViewById(R.id.popu_long_click_item_cancel);
        unmatch=view.findViewById(R.id.popu_long_click_item_unmatch);
        pullBackContainer=view.findViewById(R.id.popu_long_click_item_pullback); //撤回消息
        pullCancelContainer=view.findViewById(R.id.popu_long_click_item_pull_cancel); //撤回取消
        audioPlayModeContainer=view.findViewById(R.id.popu_long_click_item_audio_play_mode); //语音播放模式
        reportModelContainer=view.findViewById(R.id.popu_long_click_item_report_mode);//举报模式





        audioPlayModeText=(TextView)view.findViewById(R.id.popu_long_click_item_audio_play_mode_text);



        // The report row is not registered here; visible() attaches its listener only when it
        // shows that row, so REPORT_MODE can only be sent in that case.
        clearItem.setOnClickListener(this);
        unmatch.setOnClickListener(this);
        cancel.setOnClickListener(this);
        pullBackContainer.setOnClickListener(this);
        pullCancelContainer.setOnClickListener(this);
        audioPlayModeContainer.setOnClickListener(this);


        //聊天室消息长按
        messageContainer=view.findViewById(R.id.popu_long_click_message_about);
        messageCopy=view.findViewById(R.id.popu_long_click_item_copy);
        messageDelete=view.findViewById(R.id.popu_long_click_item_delete_message);
        messageMore=view.findViewById(R.id.popu_long_click_item_more);

        messageCopy.setOnClickListener(this);
        messageDelete.setOnClickListener(this);
        messageMore.setOnClickListener(this);

        picAboutContainer=view.findViewById(R.id.popu_long_click_item_pic_about_container);
        takePic=view.findViewById(R.id.popu_long_click_item_take_pic);
        selectPic=view.findViewById(R.id.popu_long_click_item_select_pic);
        takePic.setOnClickListener(this);
        selectPic.setOnClickListener(this);

        // Runs after every row has been found, since each branch dereferences several of these
        // views.
        visible();

        // 触摸外部,popu 消失
        view.setOnTouchListener((View v, MotionEvent event)->{

                // Looked up on each touch; its top edge marks where the menu begins inside the
                // root view.
                final View contentView = view.findViewById(R.id.popu_long_click_container);
                int height = contentView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Example: with the menu container's top at 300 px, a finger lifted at y=120
                    // dismisses the popup, while y=450 keeps it open as long as 450 is within
                    // getHeight().
                    if (y < height || y > getHeight()) {
                        dismiss();
                    }
                }
                // Returning true for every event, including ACTION_DOWN, keeps the rest of the
                // gesture coming to this listener, so the ACTION_UP test above can run.
                return true;

        });

    }

    /**
     * Rows a branch does not mention keep their current state, so a second run from
     * setmMessageType changes only the rows that branch sets. No branch hides the cancel row.
     */
    private void visible(){

        String tag="messageType=>>"+this.mMessageType;
        String tag2="from=>>"+this.mFrom;
        // Leaves unmatch and cancel as inflated and hides the clear-session row and all message,
        // picture, recall, audio-mode and report rows.
        if(mFrom==FROM_MATCH_LIST){ //配对列表
            clearItem.setVisibility(View.GONE);

            messageContainer.setVisibility(View.GONE);
            picAboutContainer.setVisibility(View.GONE);
            pullBackContainer.setVisibility(View.GONE); //撤回消息
            pullCancelContainer.setVisibility(View.GONE); //撤回取消

            audioPlayModeContainer.setVisibility(View.GONE);
            reportModelContainer.setVisibility(View.GONE);

        }else if (mFrom == FROM_SESSION_CHAT_LIST) { //会话列表
            unmatch.setVisibility(View.GONE);
            messageContainer.setVisibility(View.GONE);
            picAboutContainer.setVisibility(View.GONE);
            pullBackContainer.setVisibility(View.GONE); //撤回消息
            pullCancelContainer.setVisibility(View.GONE); //撤回取消
            audioPlayModeContainer.setVisibility(View.GONE);
            reportModelContainer.setVisibility(View.GONE);
        } else if (mFrom == FROM_MESSAGE_LONG_CLICK) { //长按聊天室消息
            unmatch.setVisibility(View.GONE);
            clearItem.setVisibility(View.GONE);
            picAboutContainer.setVisibility(View.GONE);
            if(mMessageType==MessageType.text.getCode() ||mMessageType==MessageType.custom_bqmm.getCode()){ //只有文本消息和表情消息可以复制
                messageCopy.setVisibility(View.VISIBLE);
            }else{
                messageCopy.setVisibility(View.GONE);
            }
            pullBackContainer.setVisibility(View.GONE); //撤回消息
            pullCancelContainer.setVisibility(View.GONE); //撤回取消

            audioPlayModeContainer.setVisibility(View.GONE);
            if(mMessageType==MessageType.audio.getCode() ||mMessageType==MessageType.custom_bar_audio.getCode()){ //长按语音可以显示切换播放模式
                audioPlayModeContainer.setVisibility(View.VISIBLE);
                String modeText="";
                // The label names the opposite of the current UserPreferences setting: earpiece
                // mode on offers speaker playback, and off offers earpiece playback.
                if(UserPreferences.isEarPhoneModeEnable()){
                    modeText="扬声器播放";
                }else{
                    modeText="听筒播放";
                }
                audioPlayModeText.setText(modeText);




            }

            // Example: with enableShowReport true, a text, image or audio message shows the report
            // row and gets its listener. A custom bar audio message shows the audio-mode row but
            // no report row, because it is not in this list.
            if(enableShowReport &&( mMessageType==MessageType.text.getCode()
                    ||mMessageType==MessageType.image.getCode()
                    ||mMessageType==MessageType.audio.getCode())){
                reportModelContainer.setVisibility(View.VISIBLE);
                reportModelContainer.setOnClickListener(this);
            }else{
                reportModelContainer.setVisibility(View.GONE);
            }

        }else if (mFrom == FROM_ACTION_SELECT_PIC) { //来自图片选择
            messageCopy.setVisibility(View.GONE);
            unmatch.setVisibility(View.GONE);
            messageContainer.setVisibility(View.GONE);
            clearItem.setVisibility(View.GONE);
            picAboutContainer.setVisibility(View.VISIBLE);
            pullBackContainer.setVisibility(View.GONE); //撤回消息
            pullCancelContainer.setVisibility(View.GONE); //撤回取消
            audioPlayModeContainer.setVisibility(View.GONE);
            reportModelContainer.setVisibility(View.GONE);
        } else if(mFrom==FROM_PULL_BACK){ //来自撤回操作
            messageCopy.setVisibility(View.GONE);
            unmatch.setVisibility(View.GONE);
            messageContainer.setVisibility(View.GONE);
            clearItem.setVisibility(View.GONE);
            picAboutContainer.setVisibility(View.GONE);

            pullBackContainer.setVisibility(View.VISIBLE); //撤回消息
            pullCancelContainer.setVisibility(View.GONE); //撤回取消

            audioPlayModeContainer.setVisibility(View.GONE);
            reportModelContainer.setVisibility(View.GONE);
        }else if(mFrom==FROM_PULL_CANCEL){ //来自撤回取消
            messageCopy.setVisibility(View.GONE);
            unmatch.setVisibility(View.GONE);
            messageContainer.setVisibility(View.GONE);
            clearItem.setVisibility(View.GONE);
            picAboutContainer.setVisibility(View.GONE);

            pullBackContainer.setVisibility(View.GONE); //撤回消息
            pullCancelContainer.setVisibility(View.VISIBLE); //撤回取消

            audioPlayModeContainer.setVisibility(View.GONE);
            reportModelContainer.setVisibility(View.GONE);
        }
    }



    /**
     * Compares the clicked view's id against each row id in turn. An action row notifies the
     * listener if one is set and then always dismisses, while cancel only dismisses.
     */
    @Override
    public void onClick(View v) {




        if(v.getId()==R.id.popu_long_click_item_cancel){
            dismiss();


        }else if(v.getId()==R.id.popu_long_click_item_clear){
            if(onPopuItemclickListener!=null){

                onPopuItemclickListener.click(CLEAR_CURRENT_ITEM);

            }
            dismiss();
            //解除配对
        }else if(v.getId()==R.id.popu_long_click_item_unmatch){
            if(onPopuItemclickListener!=null){

                onPopuItemclickListener.click(UNMATCH_FRIEND);

            }
            dismiss();

            //*************复制消息*********************/
        }else if(v.getId()==R.id.popu_long_click_item_copy){
            if(onPopuItemclickListener!=null){

                onPopuItemclickListener.click(MESSAGE_CORY);

            }
            dismiss();

            //*************删除消息*********************/
        }else if(v.getId()==R.id.popu_long_click_item_delete_message){
            if(onPopuItemclickListener!=null){

                onPopuItemclickListener.click(MESSAGE_DELETE);

            }
            dismiss();
            //*************更多*********************/
        }else if(v.getId()==R.id.popu_long_click_item_more){
            if(onPopuItemclickListener!=null){

                onPopuItemclickListener.click(MESSAGE_MORE);

            }
            dismiss();
            //*************照相*********************/
        }else if(v.getId()==R.id.popu_long_click_item_take_pic){
            if(onPopuItemclickListener!=null){

                onPopuItemclickListener.click(TAKE_PIC);

            }
            dismiss();
         //*************选择照片*********************/
        }else if(v.getId()==R.id.popu_long_click_item_select_pic){
            if(onPopuItemclickListener!=null){

                onPopuItemclickListener.click(SELECT_FROM_PHOTOS);

            }
            dismiss();

            //*************选择照片*********************/
        }else if(v.getId()==R.id.popu_long_click_item_select_pic){
            if(onPopuItemclickListener!=null){

                onPopuItemclickListener.click(SELECT_FROM_PHOTOS);

            }
            dismiss();
            //*************撤回消息*********************/
        }else if(v.getId()==R.id.popu_long_click_item_pullback){
            if(onPopuItemclickListener!=null){

                onPopuItemclickListener.click(PULL_BACK);
            }
            dismiss();

            //*************撤回取消*********************/
        }else if(v.getId()==R.id.popu_long_click_item_pull_cancel){
            if(onPopuItemclickListener!=null){

                onPopuItemclickListener.click(PULL_CANCEL);
            }
            dismiss();
        }else if(v.getId()==R.id.popu_long_click_item_audio_play_mode){
            if(onPopuItemclickListener!=null){

                onPopuItemclickListener.click(AUDIO_PLAY_MODE);
            }
            dismiss();

        }else if(v.getId()==R.id.popu_long_click_item_report_mode){

            if(onPopuItemclickListener!=null){

                onPopuItemclickListener.click(REPORT_MODE);
            }
            dismiss();
        }

    }


    /**
     * Replaces any earlier listener; passing null leaves action rows only closing the popup.
     */
    public void setOnPopuItemclickListener(OnPopuItemclickListener onPopuItemclickListener) {
        this.onPopuItemclickListener = onPopuItemclickListener;
    }

    /**
     * Keeps mFrom and re-applies visible(); only the message long-press branch reads the type, so
     * for other origins the new value changes nothing.
     */
    public void setmMessageType(int mMessageType) {
        this.mMessageType = mMessageType;

        visible();
    }
}
