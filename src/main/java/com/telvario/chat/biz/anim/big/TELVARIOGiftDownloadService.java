/*
 * A started service that downloads gift animation files one at a time on a single worker thread.
 * Each start intent carries a BigGift extra, and onStartCommand compares it with the version and
 * path stored in the "download_dp" preferences. A gift that needs downloading is offered to the
 * running worker, or a new worker is created and started for it. The worker saves each file under
 * filesDir/gift/<giftid><extension> and reports progress, completion, failure and cancellation as
 * Handler messages. The handler stores the version and path when a download completes and records
 * failures in GiftHelper.
 */
package com.telvario.chat.biz.anim.big;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.SpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Deque;
import java.util.LinkedList;

public class TELVARIOGiftDownloadService extends Service {

    /**
     * Created in onCreate, so it runs on the main looper, and the preference writes triggered by
     * worker messages happen on the main thread.
     */
    private GiftHandler handler;
    private SpHelper cache;
    /**
     * Null until the first gift needs downloading; it is replaced by a new thread once the old one
     * stops accepting gifts.
     */
    private GiftDownloadThread downloadThread;

    private static class GiftHandler extends Handler {

        /**
         * Held weakly so pending messages do not keep a destroyed service alive; each case checks
         * get() before use.
         */
        private WeakReference<TELVARIOGiftDownloadService> serviceRef;

        GiftHandler(TELVARIOGiftDownloadService service) {
            serviceRef = new WeakReference<>(service);
        }

        // what: 0 progress, 1 finished, 2 failed, 3 stop the service, 4 cancelled
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Progress messages, and the cancel code 4, which has no case, are ignored.
                case 0:
                    break;
                case 1:
                    // Completion stores the version and path, which getSvgaPath and getGiftUri
                    // read later.
                    InitCfgResponse.BigGift gift = (InitCfgResponse.BigGift) msg.obj;
                    if (gift != null) {
                        if (serviceRef != null && serviceRef.get() != null) {
                            serviceRef.get().saveDownloadInfo(gift);
                        }
                    }
                    break;
                case 2:
                    // Failure adds the gift to GiftHelper's static list.
                    InitCfgResponse.BigGift failedGift = (InitCfgResponse.BigGift) msg.obj;
                    if (failedGift != null) {
                        if (serviceRef != null && serviceRef.get() != null) {
                            serviceRef.get().recordGift(failedGift);
                        }
                    }
                    break;
                case 3:
                    if (serviceRef != null && serviceRef.get() != null) {
                        serviceRef.get().stopDownloads();
                    }
                    break;
            }
        }
    }

    /**
     * Example: stored version 3 and offered version 4 gives true, while 4 and 4 gives false; a
     * gift with a null id or a version of 0 or less never downloads.
     */
    private boolean needDownload(InitCfgResponse.BigGift gift) {
        if (gift != null && gift.getGiftid() != null && gift.getVersion() > 0) {
            // The version is stored under the bare gift id, and the path under the id plus
            // "_path".
            int localVersion = (int) cache.getValue(gift.getGiftid(),0);
            String filePath = cache.getValue(gift.getGiftid() + "_path",  "");
            if (localVersion <= 0 || filePath == null || localVersion < gift.getVersion()) {
                Logger.getInstance().info("needDownload()--local--giftID:" + gift.getGiftid() + ",version:" + localVersion + ",filePath:" + filePath);
                return true;
            }
        }
        return false;
    }

    /**
     * Writes only when run() has set downloadFilePath, which it does before each download.
     */
    public void saveDownloadInfo(InitCfgResponse.BigGift gift) {
        if (gift != null && gift.getDownloadFilePath() != null) {
            cache.put(gift.getGiftid(), gift.getVersion());
            cache.put(gift.getGiftid() + "_path", gift.getDownloadFilePath());
        }

    }

    public void recordGift(InitCfgResponse.BigGift gift) {
        if (gift != null) {
            GiftHelper.addGift(gift);
        }
    }

    /**
     * Drops queued gifts but does not set the cancel flag, so a download already in progress
     * carries on until the worker finds the queue empty.
     */
    public void stopDownloads() {
        if (downloadThread != null) {
            downloadThread.clearQueue();
        }
        stopSelf();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        handler = new GiftHandler(this);
        cache = SpHelper.of(this,"download_dp");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android may pass a null intent on restart, and that case is ignored.
        if (intent != null) {
            Serializable obj = intent.getSerializableExtra("gift");
            if (obj != null) {
                InitCfgResponse.BigGift gift = (InitCfgResponse.BigGift) obj;
                gift.getUrl();
                if (needDownload(gift)) {
                    // offer fails once the worker has found its queue empty; a finished Thread
                    // cannot be restarted, so a fresh worker is created.
                    if (downloadThread == null || !downloadThread.offer(gift)) {
                        downloadThread = new GiftDownloadThread(this, handler);
                        downloadThread.enqueue(gift);
                        downloadThread.start();
                    }
                }

            }
        }
        // If the process is killed, the system redelivers the last intent, so that gift is checked
        // again.
        return START_REDELIVER_INTENT;
    }

    /**
     * 下载线程
     **/
    private static class GiftDownloadThread extends Thread {

        /**
         * Used from the main thread (enqueue) and from the worker thread (run) under the thread's
         * lock; both loops over the queue catch exceptions.
         */
        private Deque<InitCfgResponse.BigGift> queue = new LinkedList<>();
        /**
         * The gift being downloaded, read by enqueue on the main thread while run() changes it,
         * hence volatile.
         */
        private volatile InitCfgResponse.BigGift current = null;
        /**
         * Set by cancel() from another thread, reset at the start of each downloadFile and checked
         * after each read.
         */
        private volatile boolean cancelled;
        /**
         * True from construction and false once nextGift finds the queue empty; offer reads it to
         * decide whether the thread still accepts gifts.
         */
        private volatile boolean running = true;
        private WeakReference<Context> contextRef;
        private GiftHandler handler;

        /**
         * Returns the number of bytes written, which run() compares with the content length to
         * decide success. An IO or URL error sends code 2, and a cancel sends code 4 and stops
         * early, so the short count never counts as complete.
         */
        private long downloadFile(InitCfgResponse.BigGift current) {
            URL url;
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            long downloadedSize = 0;
            cancelled = false;
            try {
                url = new URL(current.getUrl());
                conn = (HttpURLConnection) url.openConnection();
                is = conn.getInputStream();
                File file = new File(current.getDownloadFilePath());
                Logger.getInstance().info("fileName--" + current.getDownloadFileName());
                Logger.getInstance().info("filePath--" + current.getDownloadFilePath());
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.deleteOnExit();
                fos = new FileOutputStream(file);
                // This is -1 when the server gives no length; run() then never reports completion.
                int fileLength = conn.getContentLength();
                current.setDownloadFileLength(fileLength);

                byte[] buffer = new byte[4096];
                int len;
                int times = 0;

                while ((len = is.read(buffer)) > 0) {
                    if (cancelled) {
                        sendProgress(4, current, 0);
                        break;
                    }
                    downloadedSize += len;
                    fos.write(buffer, 0, len);
                    // times counts the progress messages sent. Example with a 100000-byte length
                    // and 4096-byte reads: the first read sends 4 and sets times to 1, and the
                    // second gives 8, which is more than 1, so it sends again.
                    if (times == 0 || (int) (downloadedSize * 100L / fileLength) > times) {
                        times++;
                        sendProgress(0, current, (int) (100L * downloadedSize / fileLength));
                        Thread.yield();
                    }

                }

            } catch (MalformedURLException e) {
                Logger.getInstance().debugException(e);
                sendProgress(2, current, 0);
            } catch (IOException e) {
                Logger.getInstance().debugException(e);
                sendProgress(2, current, 0);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return downloadedSize;
        }

        /**
         * Returns the suffix from the last dot, for example ".svga" from "a/b.svga"; a URL with no
         * dot makes substring(-1) throw StringIndexOutOfBoundsException.
         */
        private String getExtension(String url) {
            return url.substring(url.lastIndexOf("."));
        }

        /**
         * arg1 carries the percent for progress messages and 0 otherwise.
         */
        private void sendProgress(int eventType, InitCfgResponse.BigGift downloadInfo, int length) {
            if (handler != null) {
                Message msg = new Message();
                msg.what = eventType;
                msg.obj = downloadInfo;
                msg.arg1 = length;
                handler.sendMessage(msg);
            }
        }

        /**
         * The context is held weakly; if it has been collected, run() skips the download and moves
         * on.
         */
        GiftDownloadThread(Context context, GiftHandler handler) {
            super("DownloadThread");
            contextRef = new WeakReference<>(context);
            this.handler = handler;
        }

        /**
         * A newer version of the gift in progress cancels it and queues the new one. A gift not
         * already in the queue by BigGift.equals is appended, and an equal queued entry with the
         * same id is replaced only if its version is lower.
         */
        synchronized void enqueue(InitCfgResponse.BigGift gift) {

            if (getCurrent() != null && getCurrent().getGiftid().equals(gift.getGiftid())
                    && gift.getVersion() > getCurrent().getVersion()) {
                cancel();
                queue.add(gift);
            } else {
                if (!queue.contains(gift)) {
                    queue.add(gift);
                } else {
                    try {
                        for (InitCfgResponse.BigGift bigGift : queue) {
                            if (bigGift.getGiftid().equals(gift.getGiftid())) {
                                if (bigGift.getVersion() < gift.getVersion()) {
                                    queue.remove(bigGift);
                                    queue.add(gift);
                                }
                                break;
                            }

                        }
                    } catch (Exception e) {
                        Logger.getInstance().debugException(e);
                    }

                }
            }

        }

        synchronized void clearQueue() {
            queue.clear();
        }

        /**
         * Returns false once the worker has finished, so onStartCommand builds a new thread.
         */
        private synchronized boolean offer(InitCfgResponse.BigGift gift) {
            if (!running) {
                return false;
            }
            enqueue(gift);
            return true;
        }

        /**
         * Marks the worker finished under the same lock as offer, so a gift offered after this
         * point is refused rather than left in a queue no thread reads.
         */
        private synchronized InitCfgResponse.BigGift nextGift() {
            InitCfgResponse.BigGift next = queue.poll();
            if (next == null) {
                running = false;
            }
            return next;
        }

        InitCfgResponse.BigGift getCurrent() {
            return current;
        }

        void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            running = true;
            current = nextGift();
            while (current != null || queue.size() > 0) {

                synchronized (this) {
                    try {
                        // Drops any queued entries equal to the gift just taken, so the same gift
                        // is not downloaded twice in a row.
                        for (InitCfgResponse.BigGift bigGift : queue) {
                            if (current.equals(bigGift)) {
                                queue.remove(bigGift);
                            }
                        }
                    } catch (Exception e) {
                        Logger.getInstance().debugException(e);
                    }
                }

                // A gift without a URL is skipped.
                if (current != null && current.getUrl() != null) {
                    String url = current.getUrl();
                    String name = current.getGiftid() + getExtension(url);
                    current.setDownloadFileName(name);
                    if (contextRef != null && contextRef.get() != null) {

                        // For example, id "21" with a URL ending ".svga" gives
                        // filesDir/gift/21.svga; a newer version overwrites the same file.
                        String filePath = contextRef.get().getFilesDir() + "/gift/" + current.getDownloadFileName();
                        current.setDownloadFilePath(filePath);
                        long len = downloadFile(current);
                        // Only a known content length that is fully received counts as complete;
                        // otherwise the stored version stays old, and needDownload returns true
                        // next time.
                        if (current.getDownloadFileLength() > 0 && len >= current.getDownloadFileLength()) {
                            sendProgress(1, current, 0);
                        }
                    }
                    current = null;
                }
                current = nextGift();
            }
            running = false;
        }

    }
}
