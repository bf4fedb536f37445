/*
 * Stateless static helpers for the chat UI. They hash text to hex digests, put gender and level
 * badges on TextViews, turn counts, ratios and idle times into display strings, encode URLs and
 * query strings, and load images through the Glide request factory. Request parameters start from
 * getAuthParams, which reads the session's uid and channel token plus the account's IM token.
 * putCameraParams can then add beauty-effect reports to them. The class keeps no fields, so calls
 * can run in any order.
 */
package com.telvario.chat.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.belroVio.glide.GlideRequestFactory;
import com.telvario.chat.base.ui.span.IntimacyLevelTypefaceSpan;
import com.telvario.chat.biz.account.AccountStore;
import com.telvario.chat.beauty2.BeautyManager;
import com.telvario.chat.beauty2.PropDialogFragment;
import com.telvario.chat.session.SessionState;
import com.xmbtaoliao.chat.R;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommonUtils {

  /**
   * Digests the UTF-8 bytes and writes each byte as two lowercase hex digits. The zero pad stops
   * bytes below 0x10 from shrinking the output, so the result is always 32 characters; a null text
   * throws NullPointerException from getBytes.
   */
  public static String md5(String text) {
    final byte[] hash;
    try {
      hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException("Huh, MD5 should be supported?", e);
    }
    StringBuilder hex = new StringBuilder(hash.length * 2);
    for (byte b : hash) {
      if ((b & 0xFF) < 0x10) {
        hex.append("0");
      }
      hex.append(Integer.toHexString(b & 0xFF));
    }
    return hex.toString();
  }

  /**
   * Gender 2 gets one background and every other value gets the other; the text is the age
   * followed by a space.
   */
  public static void setSexBadge(TextView textView, int gender, int age) {
    if(gender == 2){
      textView.setBackgroundResource(R.drawable.user_sex_girl);
    }else{
      textView.setBackgroundResource(R.drawable.user_sex_boy);
    }
    textView.setText(String.valueOf(age) + " ");
  }

  /**
   * The background comes from getGirlLevelRes, which buckets the level by tens; the text is the
   * level number itself.
   */
  public static void setGirlLevelBadge(TextView textView, int level) {
    textView.setBackgroundResource(getGirlLevelRes(level));
    textView.setText(String.valueOf(level));
  }

  /**
   * The background comes from getBoyLevelRes, which buckets the level by fives, so 7 and 9 share a
   * drawable.
   */
  public static void setBoyLevelBadge(TextView textView, int level) {
    textView.setBackgroundResource(getBoyLevelRes(level));
    textView.setText(String.valueOf(level));
  }


  /**
   * 键盘开关
   * @param openKeyboard   true 打开
   * @param context
   */
  public static void toggleKeyboard(boolean openKeyboard, final Context context, final View container){
    // Opening asks the input method to show for container with SHOW_FORCED, then toggles it if the
    // manager reports it is not active. Closing hides by container's window token only when the
    // manager is active, and an exception from that hide is printed rather than thrown.
    if (openKeyboard) {
      InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.showSoftInput(container, InputMethodManager.SHOW_FORCED);
      if(!imm.isActive()) {
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
      }
    } else {
      InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm.isActive()) {
        try {
          imm.hideSoftInputFromWindow(container.getWindowToken(), 0);
        }catch (Exception e){
          e.printStackTrace();
        }
      }
    }
  }


  /**
   * The span covers text from start up to but not including end. Being exclusive at both ends,
   * characters inserted at either edge do not take the font. A null tf loads the bundled asset
   * font again on each call.
   */
  public static SpannableString createTitleSpan(Context context, String text, int start, int end, Typeface tf){
    if (tf == null) {
      tf = Typeface.createFromAsset(context.getAssets(), "fonts/YouSheBiaoTiHei.ttf");
    }

    SpannableString string = new SpannableString(text);
    IntimacyLevelTypefaceSpan fontSpan = new IntimacyLevelTypefaceSpan("", tf);
    string.setSpan(fontSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return string;
  }

  /**
   * Both gender branches set the boy-scale badge from level.
   */
  public static void setLevelBadgeDefault(TextView textView, int gender, int level) {
    if(gender == 2){
      setBoyLevelBadge(textView, level);
    }else {
      setBoyLevelBadge(textView, level);
    }

  }
  public static void setLevelBadgeFallback(TextView textView,int gender, int level,int defaultLevel) {
    if(gender == 2){
      setLevelBadgeDefault(textView, gender, level);
    }else{
      setLevelBadgeDefault(textView, gender, level);
    }


  }

  public static void setLevelBadgeBySex(TextView textView,int gender, int level) {
    setLevelBadgeFallbackBySex(textView, gender, level);
  }

  /**
   * Gender 2 uses the girl drawable scale in steps of 10, and any other value uses the boy scale
   * in steps of 5.
   */
  public static void setLevelBadgeFallbackBySex(TextView textView,int gender, int level) {
    if(gender == 2){
      setGirlLevelBadge(textView,  level);
    }else{
      setBoyLevelBadge(textView,  level);
    }


  }

  /**
   * Girls (2) show the charm level, others the wealth level.
   */
  public static void setLevelBadgeByGender(TextView textView, int gender, int wealthLevel, int charmLevel) {
    setLevelBadgeFallBySex(textView, gender, wealthLevel, charmLevel);
  }

  /**
   * As setLevelBadgeByGender passes them, level holds the wealth value shown for genders other
   * than 2, and defaultLevel holds the charm value shown for gender 2.
   */
  public static void setLevelBadgeFallBySex(TextView textView,int gender, int level,int defaultLevel) {
    if(gender == 2){
      setGirlLevelBadge(textView,  defaultLevel);
    }else{
      setBoyLevelBadge(textView,  level);
    }


  }


  /**
   * Uses the single-duration vibrate call; if the service lookup returns null, nothing happens.
   */
  public static void vibrate(Context context, long milliseconds) {
    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    if (vibrator != null) {
      vibrator.vibrate(milliseconds);
    }
  }

  /**
   * sha1加密
   */
  public static String sha1(String text) {
    // text.getBytes() uses the platform default charset, which is UTF-8 on Android. toHexString
    // then pads the 20 digest bytes to 40 lowercase hex characters.
    MessageDigest sha1;
    try {
      sha1 = MessageDigest.getInstance("SHA-1");
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException("Huh, SHA-1 should be supported?", e);
    }
    sha1.update(text.getBytes());
    byte[] hash = sha1.digest();
    return toHexString(hash);
  }


  /**
   * Removes every slash, colon, asterisk, question mark, angle bracket, pipe, double quote,
   * newline and tab, then trims. For example, "a/b:c.txt " becomes "abc.txt". The pattern is
   * compiled again on each call.
   */
  public static String sanitizeFileName(String name) throws PatternSyntaxException {
    final Pattern re = Pattern.compile("[/\\:*?<>|\"\n\t]");
    return re.matcher(name).replaceAll("").trim();
  }

  private static String joinKeyValue(String key, String value) {
    return key + "=" + value;
  }

  /**
   * Joins pairs as key=value separated by &, in the map's iteration order, without URL-encoding.
   * The last pair is appended after the loop, so no trailing & is written: {a=1, b=2} gives
   * a=1&b=2. An empty map makes keys.get(-1) throw IndexOutOfBoundsException, and a null value is
   * written as the text null.
   */
  public static String buildQueryString(Map<String, String> params) {
    List<String> keys = new ArrayList<>(params.keySet());

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < keys.size() - 1; i++) {
      String key = keys.get(i);
      sb.append(joinKeyValue(key, params.get(key)));
      sb.append("&");
    }

    String key = keys.get(keys.size() - 1);
    sb.append(joinKeyValue(key, params.get(key)));
    return sb.toString();
  }

  /**
   * Same padding rule as md5: a byte whose hex form has one digit gets a leading 0.
   */
  private static String toHexString(byte[] bytes) {
    String hash = "";
    for (int i = 0; i < bytes.length; i++) {
      String hex = Integer.toHexString(bytes[i] & 0xFF);
      if (hex.length() == 1) {
        hash += ('0' + hex);
      } else {
        hash += hex;
      }
    }
    return hash;
  }

  /**
   * Going through Double.toString divides the short decimal form of each double rather than its
   * binary expansion. The result is rounded half up at scale places, so (1, 3, 2) gives 0.33 and
   * (2, 3, 2) gives 0.67. A v2 of zero throws ArithmeticException.
   */
  public static double divideScaled(double v1, double v2, int scale) {
    if (scale < 0) {
      throw new IllegalArgumentException("The scale must be a positive integer or zero");
    }
    BigDecimal b1 = new BigDecimal(Double.toString(v1));
    BigDecimal b2 = new BigDecimal(Double.toString(v2));
    return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
  }

  public static String divideToString(double v1, double v2, int scale) {
    if (scale < 0) {
      throw new IllegalArgumentException("The scale must be a positive integer or zero");
    }
    // The division happens in double first, and that result is rounded half-even: with scale 2,
    // 1/8 = 0.125 becomes 0.12, while 3/8 = 0.375 becomes 0.38. A zero v2 gives Infinity or NaN,
    // and new BigDecimal rejects those with NumberFormatException.
    double division = v1 / v2;
    String divisionStr = Double.toString(division);
    BigDecimal bigDecimal = new BigDecimal(divisionStr).setScale(scale, BigDecimal.ROUND_HALF_EVEN);
    double divisionFinal = bigDecimal.doubleValue();
    // whole numbers are shown without the ".0"
    String divisionFinalStr = divisionFinal - (int) divisionFinal == 0
        ? String.valueOf((int) divisionFinal) : String.valueOf(divisionFinal);
    return divisionFinalStr;
  }

  public static String urlEncode(String url) {

    // Uri.encode leaves ! * ' ( ) and ~ as they are. escapeUrlChars then percent-encodes the first
    // five, so "a(b)" becomes "a%28b%29".
    String encoded = Uri.encode(url);
    return escapeUrlChars(encoded);
  }

  private static String escapeUrlChars(String s) {

    // These replacements run on the already-encoded string, where a literal % from the input is
    // already %25 and cannot form a new escape.
    s = s.replace("+", "%20");

    s = s.replace("*", "%2A");
    s = s.replace("%7E", "~");
    s = s.replace("!","%21");
    s = s.replace("(", "%28");
    s = s.replace(")", "%29");
    s = s.replace("'", "%27");
    s = s.replace("[", "%5B");
    s = s.replace("]", "%5D");

    return s;
  }

  public static String formatActiveTime(int seconds) {
    String activeTime = "";
    // Each bucket uses truncating division. Under 300 seconds gives the fixed active label and
    // under an hour gives whole minutes, so 3599 gives 59. Under a day gives whole hours, and
    // under 15 days gives whole days, so 90000 gives 1. Anything from 15 days on gets the fixed
    // 15-day label, and negative input falls into the first case.
    if (seconds < 5 * 60) {
      activeTime = "正在活跃";
    } else if (seconds < 60 * 60) {
      activeTime = "" + (seconds / 60) + "分钟前活跃";
    } else if (seconds < 24 * 60 * 60) {
      activeTime = "" + (seconds / 60 / 60) + "小时前活跃";
    } else if (seconds < 15 * 24 * 60 * 60) {
      activeTime = "" + (seconds / 60 / 60 / 24) + "天前活跃";
    } else {
      activeTime = "15天前活跃";
    }
    return activeTime;
  }

  public static String formatPopulation(int population, boolean flag) {
    String ret = "";

    // Counts above 1000 are truncated to thousands with k, and counts from 1,000,000 up to
    // millions with m. So 1500 gives 1k and 2,500,000 gives 2m, while exactly 1000 stays 1000.
    // flag adds the fixed suffix.
    if (population > 1000) {
      if (population < 1000 * 1000) {
        if (flag)
          ret = "" + (population / 1000) + "k 人";
        else
          ret = "" + (population / 1000) + "k";
      } else {
        if (flag)
          ret = "" + (population / 1000 / 1000) + "m 人";
        else
          ret = "" + (population / 1000 / 1000) + "m";
      }
    } else {
      if (flag)
        ret = "" + population + " 人";
      else
        ret = "" + population;
    }

    return ret;
  }

  public static String formatNumber(int count) {
    return formatWan(count);
  }

  public static String formatWan(int count) {
    String ret = "";
    // Below 10000 the count is printed as it is, and exact multiples show the whole quotient with
    // the ten-thousand unit. Other counts go through divideScaled to 10 places, and the double
    // prints without trailing zeros, so 12500 gives 1.25 with the unit.
    if (count < 10000) {
      ret = count + "";
    } else if (count % 10000 == 0) {
      ret = (count / 10000) + "万";
    }else {
      ret = divideScaled(count, 10000.0, 10) + "万";
    }
    return ret;
  }

  public static String formatDecimal(String decimal, int n) {
    if (decimal == null) {
      return "";
    }
    // The pattern is "0.0" plus n-1 more zeros, so the output has exactly max(n, 1) fraction
    // digits: n=3 uses 0.000 and "2.5" gives 2.500. DecimalFormat rounds half-even by default, and
    // a non-numeric decimal throws NumberFormatException.
    String s = "0.0";
    if (n > 1) {
      StringBuilder ret = new StringBuilder(s);
      for (int i = 0; i < (n - 1); i++) {
        ret.append("0");
      }
      s = ret.toString();
    }
    DecimalFormat decimalFormat = new DecimalFormat(s);
    BigDecimal bigDecimal = new BigDecimal(decimal);
    return decimalFormat.format(bigDecimal);
  }

  private static int getGirlLevelRes(int level) {
    // Levels 10-19 map to drawable 1, and so on up to 40 and above, which map to drawable 4. Any
    // level below 10, negatives included, gets drawable 0.
    int type = level / 10;
    if (type <= 0) {
      return R.drawable.user_level_girl_0;
    } else if (type <= 1) {
      return R.drawable.user_level_girl_1;
    } else if (type <= 2) {
      return R.drawable.user_level_girl_2;
    } else if (type <= 3) {
      return R.drawable.user_level_girl_3;
    } else {
      return R.drawable.user_level_girl_4;
    }
  }

  private static int getBoyLevelRes(int level) {
    // Levels 0-4 map to drawable 0 and 5-9 to drawable 1; for example, 23 gives type 4. Levels of
    // 45 or more map to drawable 9, and negatives map to drawable 0.
    int type = level / 5;
    if (type <= 0) {
      return R.drawable.user_level_boy_0;
    } else if (type <= 1) {
      return R.drawable.user_level_boy_1;
    } else if (type <= 2) {
      return R.drawable.user_level_boy_2;
    } else if (type <= 3) {
      return R.drawable.user_level_boy_3;
    } else if (type <= 4) {
      return R.drawable.user_level_boy_4;
    } else if (type <= 5) {
      return R.drawable.user_level_boy_5;
    } else if (type <= 6) {
      return R.drawable.user_level_boy_6;
    } else if (type <= 7) {
      return R.drawable.user_level_boy_7;
    } else if (type <= 8) {
      return R.drawable.user_level_boy_8;
    } else {
      return R.drawable.user_level_boy_9;
    }
  }

  public static int calcProportion(int whole, int propWhole, int part) {
    // Multiplying happens before the integer division, so a part smaller than whole still scales,
    // e.g. (100, 360, 50) returns 180. A whole of zero throws ArithmeticException.
    return (int) (((long) part * propWhole) / whole);
  }

  /**
   * getCommonParams, getPublicParams, getBaseParams and newParamsMap are getAuthParams: a fresh
   * map holding the session credentials.
   */
  public static HashMap<String,String> getCommonParams() {
    return getAuthParams();
  }

  public static HashMap<String,String> getPublicParams() {
    return getAuthParams();
  }

  public static HashMap<String,String> getBaseParams() {
    return getAuthParams();
  }

  public static HashMap<String,String> newParamsMap() {
    return getAuthParams();
  }

  public static HashMap<String,String> getAuthParams() {
    // Each call returns a new mutable map, so fields a caller adds for one request do not reach
    // another.
    HashMap<String, String> ret = new HashMap<>();
    SessionState sessionState = SessionState.getInstance();
    int uid = sessionState.getUid();
    String token = sessionState.getChannel();
    String imToken = AccountStore.getImToken();
    // uid and token are added only when the uid is nonzero and the channel token is non-empty;
    // otherwise the map stays empty. The IM token is added only alongside them, and only when it
    // too is non-empty.
    if (uid != 0 && !TextUtils.isEmpty(token)) {
      ret.put("uid", "" + uid);
      ret.put("token", token);
      if(!TextUtils.isEmpty(imToken)){
        ret.put("_imtoken", imToken);
      }
    }
    return ret;
  }

  public static Bitmap getVideoFrame(String videoPath) {
    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
    // Reads a representative frame from a local path with the no-argument getFrameAtTime, which
    // can return null when no frame decodes.
    mmr.setDataSource(videoPath);
    return mmr.getFrameAtTime();
  }

  public static void loadAvatar(Context context, String url,int error , ImageView targetView) {
    // The error drawable also serves as the placeholder. Disk caching is off, so each load fetches
    // the url again, and corners are rounded by the contact-list avatar dimension.
    GlideRequestFactory.withContext(context).load(url)
        .error(error).placeholder(error).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE)
        .transform(new RoundedCorners((int) context.getResources().getDimension(R.dimen.contact_list_avatar_corner)))
        .into(targetView);
  }

  public static void loadRoundAvatarWithPlaceholder(Context context, String url, int placeholder, ImageView view) {
    // Builds the same rounded, uncached, unanimated request as loadAvatar, with a separate
    // placeholder argument.
    GlideRequestFactory.withContext(context).load(url)
        .transform(new RoundedCorners((int) context.getResources().getDimension(R.dimen.contact_list_avatar_corner)))
        .error(placeholder).placeholder(placeholder)
        .dontAnimate()
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .into(view);
  }

  public static void loadRoundAvatarFallback(Context context, String url, int placeholder, ImageView view) {
    // Same request as loadRoundAvatarWithPlaceholder.
    GlideRequestFactory.withContext(context).load(url)
        .transform(new RoundedCorners((int) context.getResources().getDimension(R.dimen.contact_list_avatar_corner)))
        .error(placeholder).placeholder(placeholder)
        .dontAnimate()
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .into(view);
  }

  public static void loadRoundAvatarCached(Context context, String url, int placeholder, ImageView view) {
    // Disk caching is off here, as in the other avatar loaders.
    GlideRequestFactory.withContext(context).load(url)
        .transform(new RoundedCorners((int) context.getResources().getDimension(R.dimen.contact_list_avatar_corner)))
        .error(placeholder).placeholder(placeholder)
        .dontAnimate()
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .into(view);
  }

  public static void loadImageCrossFade(Context context, String url, int placeholder, ImageView view) {
    // Cross-fades the loaded image in over the placeholder, with no error drawable and no
    // rounding.
    GlideRequestFactory.withContext(context).load(url)
        .placeholder(placeholder)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(view);
  }


  public static void loadImageSimple(Context context, String url, int placeholder, ImageView view) {
    // Like loadImageCrossFade but with dontAnimate, so the image appears without a transition.
    GlideRequestFactory.withContext(context).load(url)
        .placeholder(placeholder)
        .dontAnimate()
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .into(view);
  }
  public static void putCameraParams(HashMap<String, String> body){
    BeautyManager mBeautyManager = BeautyManager.getInstance();
    // The four camera effect fields are added only when the beauty switch is on; otherwise body is
    // left unchanged. The values come from PropDialogFragment's static report getters at the time
    // of the call.
    if (mBeautyManager.isBeautySwitchOpen()) {
      body.put("camera_prop", PropDialogFragment.getSelectedPropReport());
      body.put("camera_effects_beauty", PropDialogFragment.getPropStatusJson());
      body.put("camera_effects_filter", PropDialogFragment.getCurrentPropReport());
      body.put("camera_effects_makeup", PropDialogFragment.getCurrentEffectReport());
    }
  }

  public static boolean isQqInstalled(Context context) {
    boolean installed =false;
    PackageManager pm = context.getPackageManager();
    // Lists every installed package and compares each name with one fixed package id, stopping at
    // the first match.
    List<PackageInfo> pakageinfos=pm.getInstalledPackages(0);
    if(pakageinfos!=null){
      for(int i=0;i<pakageinfos.size();i++){
        String pn=pakageinfos.get(i).packageName;
        if(pn.equals("com.tencent.mobileqq")){
          installed =true;
          break;
        }
      }
    }
    return installed;
  }
}
