package com.telvario.chat.biz.recent;

import com.telvario.chat.biz.db.AppDatabaseHolder;
import com.telvario.chat.biz.db.recent.RecentResourceInfo;

public class RecentDbUtils {


    /**
     * 从数据库中查询信息
     */
    public static String getInfo(String userId) {
        RecentResourceInfo recentResourceInfo = AppDatabaseHolder.INSTANCE.getRecentResourceInfoDao().query(userId);

        // The formatted string is built but not used further.
        Object[] objects = new Object[]{
                userId,
                recentResourceInfo
        };
        String info = String.format("DbUtils.get(%s) result:%s", objects);

        return recentResourceInfo != null ? recentResourceInfo.getInfo() : null;
    }

    /**
     * 保存到数据库中
     */
    public static void saveInfo(String userId, String info) {
        AppDatabaseHolder holder = AppDatabaseHolder.INSTANCE;

        RecentResourceInfo recentResourceInfo = holder.getRecentResourceInfoDao().query(userId);
        Object[] objects = new Object[]{
                userId,
                info,
                recentResourceInfo
        };
        String find = String.format("DbUtils.find(%s ,%s)result:%s", objects);

        if (recentResourceInfo != null) {
            //若数据库中存在，更新
            RecentResourceInfo updateInfo = new RecentResourceInfo(recentResourceInfo.getId(),
                    recentResourceInfo.getUserId(), info);
            holder.getRecentResourceInfoDao().update(updateInfo);
            Object[] params = new Object[]{
                    updateInfo
            };
            find = String.format("DbUtils.update newInfo:%s", params);
        } else {
            //若数据库中无，插入
            RecentResourceInfo insertInfo = new RecentResourceInfo(0, userId, info);
            holder.getRecentResourceInfoDao().insert(insertInfo);
            Object[] params = new Object[]{
                    insertInfo
            };
            find = String.format("DbUtils.insert newInfo:%s", params);
        }
    }

}
