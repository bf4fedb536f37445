package com.telvario.chat.biz.anim.big;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.SpHelper;

import java.util.ArrayList;
import java.util.List;

public class GiftHelper {

    /**
     * Appended to by the service's failure handling through addGift; it is static, so entries last
     * for the life of the process.
     */
    private static List<InitCfgResponse.BigGift> gifts = new ArrayList<>();

    public static void addGift(InitCfgResponse.BigGift gift) {
        gifts.add(gift);
    }

    /**
     * True only for id 21.
     */
    public static boolean isSpecialGift(int giftId) {
        if (giftId == 21) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True for exactly the ten ids listed below and false for every other id.
     */
    public static boolean shouldDownload(int giftId) {
        if (giftId == 4) {
            return true;
        } else if (giftId == 21) {
            return true;
        } else if (giftId == 22) {
            return true;
        } else if (giftId == 23) {
            return true;
        } else if (giftId == 35) {
            return true;
        } else if (giftId == 46) {
            return true;
        } else if (giftId == 48) {
            return true;
        } else if (giftId == 50) {
            return true;
        } else if (giftId == 50009) {
            return true;
        } else if (giftId == 84) {
            return true;
        }
        return false;
    }

    /**
     * Returns "" when no download has finished for this id, because the service writes
     * "<giftId>_path" only when a download completes.
     */
    public static String getSvgaPath(int giftId, Context context) {
        SpHelper cache = SpHelper.of(context,"download_dp");
        String filePath = cache.getValue(giftId + "_path", "");
        Logger.getInstance().debug("getSVGAPath--->giftId:" + giftId + "--" + filePath);
        return filePath;
    }

    /**
     * Each gift gets its own startService call, and the service feeds it into a single download
     * queue; a null or empty list does nothing.
     */
    public static void startDownloads(Context context, List<InitCfgResponse.BigGift> gifts) {
        if (gifts != null && gifts.size() > 0) {
            for (InitCfgResponse.BigGift gift : gifts) {
                Intent intent = new Intent(context, TELVARIOGiftDownloadService.class);
                intent.putExtra("gift", gift);
                context.startService(intent);
            }
        }
    }

    public static Uri getGiftUri(int giftType, Context context) {
        Uri uri;
        // The ids in this list are read from downloaded files; every other id maps to a packaged
        // resource.
        if (giftType != 35 && giftType != 50009 && giftType != 22 && giftType != 23 && giftType != 21 && giftType != 46 && giftType != 84 && giftType != 632 && giftType != 48 && giftType != 50) {
            int resId = getResId(giftType);
            // A resource id of 0 means none was found, so the caller gets null rather than a
            // broken Uri.
            if (resId == 0) {
                return null;
            }
            uri = Uri.parse("res://" + context.getPackageName() + "/" + resId);
        } else {
            SpHelper cache = SpHelper.of(context,"download_dp");
            String filePath = cache.getValue(giftType + "_path",  "");
            // An empty path means no completed download is recorded yet, so null is returned.
            if (TextUtils.isEmpty(filePath)) {
                return null;
            } else {
                uri = Uri.parse("file://" + filePath);
            }

        }

        return uri;
    }


    private static int getResId(int type) {
        return 0;
    }

    /**
     * Returns the value listed for the id, for example 13000 for 46; any unlisted id, such as 4,
     * falls through to 0.
     */
    public static int getGiftDuration(int giftId) {
        if (giftId == 21) {
            return 2500;
        } else if (giftId == 22) {
            return 6500;
        } else if (giftId == 23) {
            return 8000;
        } else if (giftId == 35) {
            return 5500;
        } else if (giftId == 46) {
            return 13000;
        } else if (giftId == 50009) {
            return 3200;
        } else if (giftId == 84) {
            return 19500;
        } else if (giftId == 48) {
            return 2700;
        } else if (giftId == 50) {
            return 2400;
        } else if (giftId == 632) {
            return 2000;
        }
        return 0;

    }

}
