/*
 * Shows the profile card for one user in a live room and the actions that can be taken on that
 * user. The caller first calls setUser, which stores the target and sets which views show from the
 * mystery flag, and setListener. show() then posts /live/room/user_tips/v2, and a reply with
 * result 1 fills the card through bindUserInfo. That reply also sets the admin and block flags and
 * the follow state that the manage, follow and report clicks later read. The instance can be
 * reused, so each setUser and reply overwrites the earlier user's state.
 */
package com.telvario.chat.biz.live.room.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.RequestParams;
import com.telvario.chat.bean.UserTipsResponse;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.biz.live.view.LiveRoomView;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.login.activity.TELVARIOLoginActivity;
import com.telvario.chat.my.activity.TELVARIOReportActivity;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.belroVio.helper.ToastHelper;
import com.belroVio.glide.GlideRequestFactory;
import com.xmbtaoliao.chat.R;

import java.io.File;
import java.util.HashMap;

public class LiveUserDialog extends Dialog implements View.OnClickListener {

  private Context context;
  private LiveRoomView listener;

  private ViewGroup iconLayout, bottomLayout, menuLayout, numidLayout;

  private View outerView, closeButton, bottomLine, spaceView, spaceLine, ataButton, nobleButton,
      mysteryImg;

  private ImageView photo, goldMasterIcon, authIcon, leftIcon, rightIcon;

  private TextView nicknameText, sexText, costlevelText, numidText, posText, infoText, manageButton,
      reportButton, followButton, rcostlevelText;

  /**
   * Set by setUser. The same uid is sent as tuid, follow_uid and touid, and it is compared with
   * the session uid and the room id.
   */
  private String uid, nickname;

  /**
   * isAdmin comes from the top-level is_admin of the reply, while isUserAdmin and isBlocked come
   * from the userinfo block. All three are passed unchanged to showManageDialog.
   */
  private boolean isAdmin = false, isUserAdmin = false, isBlocked = false, isMaster = false;

  /**
   * 0 means not followed. Only 0 lets a follow click send a request.
   */
  private int followState;

  /**
   * A value of 1 makes setUser and bindUserInfo show the reduced profile.
   */
  private int mystery;

  /**
   * Optional. When set, its path goes to the report screen as imgFilePath.
   */
  private File imageFile;

  public LiveUserDialog(Context context) {
    super(context, R.style.msDialogTheme);
    this.context = context;
    initView();
  }

  /**
   * Posts follow_uid, plus roomid when the target is the room's host.
   */
  private void follow() {
    HashMap<String, String> params = CommonUtils.getAuthParams();
    params.put("follow_uid", uid);

    if (isMaster) {
      params.put("roomid", RoomState.getInstance().getRoomId());
    }

    HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/fans/follow"),
        new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {

          @Override
          public void onSuccess(HttpBaseResponse response) {
            // On result 1 the state flips to followed, so a second click sends nothing. When the
            // host was followed, the room marks the host as followed.
            if (response.getResult() == 1) {
              ToastHelper.showText(context.getString(R.string.follow_success));
              followState = 1;
              followButton.setText("已关注");

              if (isMaster) {
                listener.markHostFollowed();
              }
            } else {
              // Result 24 ends without a toast. Any other result that is not 1 shows the server
              // message. In both cases followState stays 0, so the button can be clicked again.
              if (response.getResult() == 24) {
                return;
              }
              ToastHelper.showText(response.getMsg());
            }
          }
        });
  }

  /**
   * These flags are set from each server reply, so a reused instance reflects the current user.
   */
  private void bindUserInfo(UserTipsResponse.UserTipsData data) {

    // Called only after requestUserTips has checked that data and userinfo are non-null.
    isAdmin = data.getIs_admin() == 1;

    UserTipsResponse.UserTipsInfo info = data.getUserinfo();
    isUserAdmin = info.getIs_admin() == 1;
    isBlocked = info.getIs_block() == 1;

    nickname = info.getNickname();
    nicknameText.setText(info.getNickname());
    loadAvatar(info.getAppface());

    // For a mystery user, only the nickname and avatar are bound. The views hidden by
    // updateVisibility keep whatever they last showed.
    if (info.getMystery() != 1) {
      if (info.getHonor() != null && !TextUtils.isEmpty(info.getHonor().getColor())) {
        // The colour falls back to the default when there is no honour colour, so a colour from a
        // previous user does not carry over.
        nicknameText.setTextColor(Color.parseColor(info.getHonor().getColor()));
      } else {
        nicknameText.setTextColor(context.getResources().getColor(R.color.black_light_333333));
      }

            if (info.getIntro() != null) {
                infoText.setText(info.getIntro());
            } else {
                infoText.setText("");
            }

      updateFollowState(info.getFollow());

      if (info.getIsVerfy() == 1) {
        authIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.user_auth));
      } else {
        authIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.user_auth_none));
      }

      numidText.setText(String.valueOf(info.getNumid()));

      if (info.getLocation() != null) {
        posText.setText(info.getLocation());
      }

      if (info.getIsgoldmaster() == 1) {
        goldMasterIcon.setVisibility(View.VISIBLE);
      } else {
        goldMasterIcon.setVisibility(View.GONE);
      }

      rcostlevelText.setVisibility(View.GONE);

      // The second argument is fixed at 1 here. The sex badge takes the real sex and age.
      CommonUtils.setLevelBadgeBySex(costlevelText, 1, info.getCostlevel());
      CommonUtils.setSexBadge(sexText, info.getSex(), info.getAge());

      // With three medals, i = 0 loads the left icon, i = 1 shows and loads the right icon, and
      // the break skips the third. With one medal, the right icon stays GONE.
      if (info.getHonor() != null && info.getHonor().getMedal() != null
          && info.getHonor().getMedal().size() > 0) {
        iconLayout.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.GONE);

        for (int i = 0; i < info.getHonor().getMedal().size(); i++) {
          if (i == 0) {
            GlideRequestFactory.withContext(context).load(
                    ApiUrls.getHonorImageUrlById("usertips", info.getHonor().getMedal().get(i).getHid()))
                .placeholder(0).dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(leftIcon);
          } else if (i == 1) {
            rightIcon.setVisibility(View.VISIBLE);
            GlideRequestFactory.withContext(context).load(
                    ApiUrls.getHonorImageUrlById("usertips", info.getHonor().getMedal().get(i).getHid()))
                .placeholder(0).dontAnimate().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(rightIcon);
            break;
          }
        }
      } else {
        iconLayout.setVisibility(View.GONE);
      }
    }

        // The viewer is identified by the string form of SessionState getUid(). On your own
        // card, report and manage are hidden.
        if (uid.equals("" + SessionState.getInstance().getUid())) {
            reportButton.setVisibility(View.GONE);
            manageButton.setVisibility(View.GONE);
        } else {
            reportButton.setVisibility(View.VISIBLE);
            // Manage is offered when getRoomType() is 2, or to a room admin for a non-admin, non-host user
            if (listener.getRoomType() != 2 && (isMaster || !isAdmin || isUserAdmin)) {
                manageButton.setVisibility(View.GONE);
            } else {
                manageButton.setVisibility(View.VISIBLE);
            }
        }
    }

  /**
   * Needs uid and mystery from setUser.
   */
  private void requestUserTips() {
    HashMap<String, String> params = CommonUtils.getAuthParams();
    params.put("roomid", RoomState.getInstance().getRoomId());
    params.put("tuid", uid);
    params.put("mystery", "" + mystery);

    HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/room/user_tips/v2"),
        new RequestParams(params), new BaseJsonHandler(UserTipsResponse.class) {
          @Override
          public void onSuccess(HttpBaseResponse response) {
            // The card is bound only for result 1 with non-null data and userinfo. Other results
            // and network failures do nothing, so the card keeps what setUser set.
            if (response.getResult() == 1) {
              UserTipsResponse infoResponse = (UserTipsResponse) response;
              if (infoResponse.getData() != null && infoResponse.getData().getUserinfo() != null) {
                bindUserInfo(infoResponse.getData());
              }
            }
          }

          @Override
          public void onFailure(Throwable error) {

          }
        });
  }

  /**
   * Both the outer area and the card parent get this listener. A click on live_user_parent reaches
   * the default case and does nothing, so tapping the card itself does not close the dialog.
   */
  private void initView() {

    Window window = getWindow();

    if (window != null) {
      window.setContentView(R.layout.dialog_user_tips);
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.MATCH_PARENT;
      window.setAttributes(params);

      outerView = findViewById(R.id.live_user_outer);
      outerView.setOnClickListener(this);
      findViewById(R.id.live_user_parent).setOnClickListener(this);

      goldMasterIcon = findViewById(R.id.live_user_top);

      manageButton = findViewById(R.id.live_user_manage);
      reportButton = findViewById(R.id.live_user_report);

      manageButton.setOnClickListener(this);
      reportButton.setOnClickListener(this);

      closeButton = findViewById(R.id.live_user_close);
      closeButton.setOnClickListener(this);

      photo = findViewById(R.id.live_user_photo);
      nicknameText = findViewById(R.id.live_user_nickname);
      menuLayout = findViewById(R.id.live_user_menu);
      sexText = findViewById(R.id.live_user_sex);
      rcostlevelText = findViewById(R.id.live_user_rcostlevel);
      costlevelText = findViewById(R.id.live_user_costlevel);
      authIcon = findViewById(R.id.live_user_auth);
      numidLayout = findViewById(R.id.live_user_numid_layout);
      numidText = findViewById(R.id.live_user_numid);
      posText = findViewById(R.id.live_user_pos);
      infoText = findViewById(R.id.live_user_info);
      iconLayout = findViewById(R.id.live_user_icon_layout);
      leftIcon = findViewById(R.id.live_user_icon_left);
      rightIcon = findViewById(R.id.live_user_icon_right);
      mysteryImg = findViewById(R.id.live_user_mystery_img);
      bottomLine = findViewById(R.id.live_user_bottom_line);
      bottomLayout = findViewById(R.id.live_user_bottom_layout);
      ataButton = findViewById(R.id.live_user_ata);
      spaceLine = findViewById(R.id.live_user_space_line);
      spaceView = findViewById(R.id.live_user_space);
      followButton = findViewById(R.id.live_user_follow);
      nobleButton = findViewById(R.id.live_user_noble);

      ataButton.setOnClickListener(this);
      spaceView.setOnClickListener(this);
      followButton.setOnClickListener(this);
      nobleButton.setOnClickListener(this);
    }
  }

  /**
   * A value of 0 shows the "follow" label. Any other value shows the "followed" label and, through
   * the click check, blocks new follow requests.
   */
  private void updateFollowState(int isFans) {
    followState = isFans;

    if (isFans == 0) {
      followButton.setText("关注");
    } else {
      followButton.setText("已关注");
    }
  }

  /**
   * An empty appface leaves the photo as it was.
   */
  private void loadAvatar(String appface) {
    if (!TextUtils.isEmpty(appface)) {
      CommonUtils.loadRoundAvatarFallback(context, appface, R.drawable.default_newblogfaceico, photo);
    }
  }

  /**
   * For mystery 1, the profile details are hidden and the noble button replaces follow. Otherwise
   * the opposite is shown. The medal row always starts hidden until bindUserInfo decides.
   */
  private void updateVisibility(String selfUid, int mystery) {
    iconLayout.setVisibility(View.GONE);

        if (mystery == 1) {
            menuLayout.setVisibility(View.GONE);
            numidLayout.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            mysteryImg.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            spaceLine.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
            nobleButton.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            numidLayout.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.VISIBLE);
            mysteryImg.setVisibility(View.GONE);
            bottomLine.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            spaceLine.setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.VISIBLE);
            nobleButton.setVisibility(View.GONE);
            followButton.setVisibility(View.VISIBLE);
        }

        // selfUid is the session getUid() as a string. On your own card the whole bottom action
        // area is hidden.
        if (uid.equals(selfUid)) {
            bottomLine.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            manageButton.setVisibility(View.GONE);
            reportButton.setVisibility(View.GONE);
        }
    }

  /**
   * isMaster is added only when true. The report type is fixed to STUDIO.
   */
  private void openReport() {
    Intent intent = new Intent(context, TELVARIOReportActivity.class);
    if (isMaster) {
      intent.putExtra("isMaster", true);
    }
    intent.putExtra("touid", uid);
    if (imageFile != null) {
      intent.putExtra("imgFilePath", imageFile.getPath());
    }
    intent.putExtra("reportType", TELVARIOReportActivity.ReportType.STUDIO);
    context.startActivity(intent);
  }

  public void setListener(LiveRoomView listener) {
    this.listener = listener;
  }

  public void setImageFile(File imageFile) {
    this.imageFile = imageFile;
  }

  @Override
  public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_user_outer:
            case R.id.live_user_close:
                dismiss();
                break;
            case R.id.live_user_manage:
                dismiss();
                listener.showManageDialog(isAdmin, isUserAdmin, isBlocked, uid, mystery);
                break;
            case R.id.live_user_report:
                dismiss();
                // When the session is not enabled, the login screen opens for result with request
                // code 10003 and the report waits for a later click. This cast needs the dialog's
                // context to be a FragmentActivity.
                if (!SessionState.getInstance().isEnabled()) {
                    Intent intent = new Intent(context, TELVARIOLoginActivity.class);
                    ((FragmentActivity) context).startActivityForResult(intent, 10003);
                    return;
                }
                openReport();
                break;
            case R.id.live_user_ata:
                dismiss();
                if (listener != null) {
                    listener.showChatInput(nickname);
                }
                break;
            case R.id.live_user_follow:
                // Once followState is 1, further clicks are ignored.
                if (followState == 0) {
                    follow();
                }
                break;
            case R.id.live_user_space:
                dismiss();
                final Intent intent = new Intent(context, TELVARIOUserInfoActivity.class);
                // An empty uid becomes 0. Any other uid must be numeric for Integer.valueOf.
                int touid = TextUtils.isEmpty(uid) ? 0 : Integer.valueOf(uid);
                SensorsTracker.getInstance().trackUserMainPage("live", "userinfo_dialog ", touid + "");
                intent.putExtra("touid", touid);
                intent.putExtra("appface", R.id.appface);
                intent.putExtra("sa_page_module", "live_user_space");
                context.startActivity(intent);
                break;
            case R.id.live_user_noble:
                dismiss();
                final Intent nobleIntent = new Intent(context, TELVARIOBannerWebViewActivity.class);
                nobleIntent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/event/royal"));
                nobleIntent.putExtra("title", "贵族中心");
                context.startActivity(nobleIntent);
                break;
            default:
                break;
        }
    }

  /**
   * followState resets to 0 for each user. isMaster is true only when uid equals the room id.
   */
  public void setUser(String uid, String nickname, int mystery) {
    this.uid = uid;
    followState = 0;
    this.mystery = mystery;
    this.nickname = nickname;

    // The equals call needs uid to be non-null.
    isMaster = uid.equals(RoomState.getInstance().getRoomId());

    // The visibility is set before the network reply, so the card already has the right layout
    // while the request is pending.
    updateVisibility(String.valueOf(SessionState.getInstance().getUid()), mystery);
    nicknameText.setText(nickname);
  }

  /**
   * Each show() fetches the user again, after super.show() has made the dialog visible.
   */
  @Override
  public void show() {
    super.show();
    requestUserTips();
  }
}
