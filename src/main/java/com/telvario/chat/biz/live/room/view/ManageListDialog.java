/*
 * Shows a moderation menu for one target user in the current live room. The constructor receives
 * the viewer's and the target's state, and updateButtons picks the rows from it. Only the host,
 * identified by the session uid matching the room id, sees the set or remove admin row. The gag
 * rows are set up for the host or a room manager. Each click fires one silent POST and dismisses
 * at once, and the result appears later only as a toast.
 */
package com.telvario.chat.biz.live.room.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.ScreenInsets;
import com.telvario.chat.utils.CommonUtils;
import com.belroVio.helper.ToastHelper;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

public class ManageListDialog extends Dialog implements View.OnClickListener {
  private Context context;
  private Window window;

  /**
   * isRoomManager describes the viewer. isAdminTarget and isGagged describe the target and decide
   * which request each row sends.
   */
  private boolean isRoomManager, isAdminTarget, isGagged;
  private String chatRoomId, targetUid;

  private TextView setButton, gag15Button, gagButton, cancelButton;
  private View setLine, gag15Line, gagLine;
  private int mystery;

  public ManageListDialog(Context context, String chatRoomId, boolean isRoomManager,
      boolean isAdminTarget, boolean isGagged, String uid, int mystery) {
    super(context, R.style.DialogStyleBottom);
    this.context = context;
    this.chatRoomId = chatRoomId;
    this.isRoomManager = isRoomManager;
    this.isAdminTarget = isAdminTarget;
    this.isGagged = isGagged;
    targetUid = uid;
    this.mystery = mystery;

    initView(context);
  }

  /**
   * Called with 1 from the "禁言15分钟" row and with 2 from the "永久禁言" row. A null response or a
   * result other than 1 shows either the network error string or the server message.
   */
  private void banChat(final int type) {

    HashMap<String, String> params = CommonUtils.getAuthParams();
    params.put("tuid", targetUid);
    params.put("roomid", RoomState.getInstance().getRoomId());
    params.put("type", "" + type);
    params.put("mystery", "" + mystery);

    HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/chat/banChat"),
        new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {
          @Override
          public void onFailure(Throwable t) {
            ToastHelper.showText(context.getString(R.string.fail_to_net));
          }

          @Override
          public void onSuccess(HttpBaseResponse response) {
            if (response == null || response.getResult() != 1) {
              ToastHelper.showText(response == null ? context.getString(R.string.fail_to_net) : response.getMsg());
              return;
            } else {
              ToastHelper.showText("禁言操作成功");
            }
          }
        });
  }

  /**
   * The admin endpoints key the target as target_uid, while the chat ban endpoints use tuid.
   */
  private void removeAdmin() {

    HashMap<String, String> params = CommonUtils.getAuthParams();
    params.put("target_uid", targetUid);
    params.put("mystery", "" + mystery);
    params.put("roomid", RoomState.getInstance().getRoomId());

    HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/admin/remove"),
        new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {
          @Override
          public void onFailure(Throwable t) {
            ToastHelper.showText(context.getString(R.string.fail_to_net));
          }

          @Override
          public void onSuccess(HttpBaseResponse response) {
            if (response == null || response.getResult() != 1) {
              ToastHelper.showText(response == null ? context.getString(R.string.fail_to_net) : response.getMsg());
              return;
            } else {
              ToastHelper.showText("操作成功");
            }
          }
        });
  }

  /**
   * The width is ScreenInsets.rightInset cut down to an int, and the height wraps the menu.
   * updateButtons runs last, so all the views are already found.
   */
  private void initView(Context context) {
    window = getWindow();
    window.setContentView(R.layout.dialog_manage_list);
    WindowManager.LayoutParams params = window.getAttributes();
    params.width = (int) ScreenInsets.rightInset;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setAttributes(params);
    setButton = findViewById(R.id.live_manage_set);
    gag15Button = findViewById(R.id.live_manage_gag_15);
    gagButton = findViewById(R.id.live_manage_gag);
    cancelButton = findViewById(R.id.live_manage_cancel);
    setLine = findViewById(R.id.live_manage_set_line);
    gag15Line = findViewById(R.id.live_manage_gag_15_line);
    gagLine = findViewById(R.id.live_manage_gag_line);

    setButton.setOnClickListener(this);
    gag15Button.setOnClickListener(this);
    gagButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);

    updateButtons();
  }

  /**
   * Of the four requests, only this one also sends chatRoomid, taken from the constructor.
   */
  private void setAdmin() {
    HashMap<String, String> params = CommonUtils.getAuthParams();
    params.put("target_uid", targetUid);
    params.put("roomid", RoomState.getInstance().getRoomId());
    params.put("chatRoomid", chatRoomId);
    params.put("mystery", "" + mystery);

    HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/admin/set"),
        new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {
          @Override
          public void onFailure(Throwable t) {
            ToastHelper.showText(context.getString(R.string.fail_to_net));
          }

          @Override
          public void onSuccess(HttpBaseResponse response) {
            if (response == null || response.getResult() != 1) {
              ToastHelper.showText(response == null ? context.getString(R.string.fail_to_net) : response.getMsg());
              return;
            } else {
              ToastHelper.showText("操作成功");
            }
          }
        });
  }

  /**
   * The label follows isAdminTarget, so the same row either sets or removes an admin, matching the
   * branch in onClick.
   */
  private void updateButtons() {
    if (String.valueOf(SessionState.getInstance().getUid()).equals(RoomState.getInstance().getRoomId())) {
      setButton.setVisibility(View.VISIBLE);
      setLine.setVisibility(View.VISIBLE);

      if (isAdminTarget) {
        setButton.setText("解除管理员");
      } else {
        setButton.setText("设为管理员");
      }
    } else {
      setButton.setVisibility(View.GONE);
      setLine.setVisibility(View.GONE);
    }

    // A viewer who is neither host nor room manager gets no change here, so these rows keep the
    // layout's own visibility.
    if (String.valueOf(SessionState.getInstance().getUid()).equals(RoomState.getInstance().getRoomId())
        || isRoomManager) {
      // When the user is already gagged, the 15-minute row is reused as the unban row and the
      // permanent row is hidden. onClick checks isGagged to pick the matching request.
      if (isGagged) {
        gagButton.setVisibility(View.GONE);
        gagLine.setVisibility(View.GONE);
        gag15Button.setVisibility(View.VISIBLE);
        gag15Line.setVisibility(View.VISIBLE);
        gag15Button.setText("解除禁言");
      } else {
        gagButton.setVisibility(View.VISIBLE);
        gagLine.setVisibility(View.VISIBLE);
        gag15Button.setVisibility(View.VISIBLE);
        gag15Line.setVisibility(View.VISIBLE);
        gag15Button.setText("禁言15分钟");
        gagButton.setText("永久禁言");
      }
    }
  }

  /**
   * Sends the same target, room and mystery keys as banChat, but no type.
   */
  private void unbanChat() {

    HashMap<String, String> params = CommonUtils.getAuthParams();
    params.put("tuid", targetUid);
    params.put("roomid", RoomState.getInstance().getRoomId());
    params.put("mystery", "" + mystery);

    HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/chat/unbanChat"),
        new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {
          @Override
          public void onFailure(Throwable t) {
            ToastHelper.showText(context.getString(R.string.fail_to_net));
          }

          @Override
          public void onSuccess(HttpBaseResponse response) {
            if (response == null || response.getResult() != 1) {
              ToastHelper.showText(response == null ? context.getString(R.string.fail_to_net) : response.getMsg());
              return;
            } else {
              ToastHelper.showText("解除禁言成功");
            }
          }
        });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.live_manage_set:
        if (isAdminTarget) {
          removeAdmin();
        } else {
          setAdmin();
        }
        // Dismissing does not cancel the request. The callbacks still show their toast through the
        // stored context.
        dismiss();
        break;
      case R.id.live_manage_gag_15:
        if (isGagged) {
          unbanChat();
        } else {
          banChat(1);
        }
        dismiss();
        break;
      case R.id.live_manage_gag:
        banChat(2);
        dismiss();
        break;
      case R.id.live_manage_cancel:
        dismiss();
        break;
    }
  }
}
