/*
 * Shows the progress of a download whose id is kept in the version_dp preferences. It polls
 * DownloadManager once a second after the downloads provider first reports a change. The
 * constructor builds the view, reads the id and registers a content observer. The observer's first
 * onChange schedules updateProgress on a single-thread scheduler, which queries the row and posts
 * bytes, total and status to the handler. The handler updates the bar, stops polling at status 8,
 * and dismisses on a failed or missing row. dismiss unregisters the observer, shuts down the
 * scheduler and clears queued messages.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.download.DownloadHelper;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UpdateDownloadDialog extends BaseDialog {

    private Context context;

    private Window window;

    private DisplayMetrics metrics = null;

    private Button cancelBtn;

    private Button backrunBtn;

    private LinearLayout buttonsLayout;

    private View divider;

    private ProgressBar progressBar;

    private TextView progressText;

    /**
     * When true, the cancel and background buttons are hidden, so the dialog has no button of its
     * own to close it.
     */
    private boolean isSilent;

    private DownloadObserver observer;

    /**
     * Defaults to -1 when no id was saved. That id matches no row, so the first poll returns
     * status 0 and the dialog closes.
     */
    private long downloadId;

    /**
     * Created without a Looper, so it runs on the thread that builds the dialog, and the observer
     * delivers onChange through it too. Messages with what 1 carry bytes in arg1, total in arg2
     * and the status as an Integer in obj.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (1 == msg.what) {
                final int status = (int)msg.obj;
                if(status == 8) {
                    progressBar.setProgress(100);
                    progressText.setText("正在下载:100%");
                    // Stopping here also drops progress messages already queued, so they can't
                    // overwrite the 100% text.
                    stopUpdating();
                } else if (status == DownloadManager.STATUS_FAILED || status == 0) {
                    // A failed download, or one with no row left, ends polling and closes the dialog.
                    dismiss();
                } else {
                    int bytes_so_far = msg.arg1;
                    int total_size = msg.arg2;
                    if (bytes_so_far >= 0 && total_size > 0) {
                        // Divides as floats before scaling; for example, 3,000,000 of 12,000,000
                        // bytes gives 25. A total of -1 or 0 leaves the bar unchanged.
                        int progress = (int) ((float) bytes_so_far / total_size * 100);
                        progressBar.setProgress(progress);
                        progressText.setText("正在下载:" + progress + "%");
                    }
                }
            }
        }
    };

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private ScheduledExecutorService scheduler;
    private boolean progressUpdating;

    public UpdateDownloadDialog(Context context, boolean silent) {
        super(context, R.style.msDialogTheme);
        isSilent = silent;
        this.context = context;
        initWindow();
    }

    /**
     * Shutdown is skipped if it already happened. The scheduler is never recreated, so polling
     * can't restart after this.
     */
    private void stopUpdating() {
        if(scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }
        progressUpdating = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private int[] queryDownload(long downloadId) {
        // The defaults -1, -1 and 0 are returned when the query finds no row, and the handler
        // treats status 0 as ended.
        int bytes_sofar = -1, total_size = -1, status = 0;
        final DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);

        Cursor cursor = null;
        try {
            cursor = DownloadHelper.getInstance(context).getDownloadManager().query(query);
            if (cursor != null && cursor.moveToFirst()) {
                bytes_sofar = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                total_size = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
		return new int[]{bytes_sofar, total_size, status};
    }

    private void initWindow() {
        window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setContentView(R.layout.dialog_update_download);
        metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = (int) ScreenInsets.rightInset;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);

        cancelBtn = findViewById(R.id.dialog_update_download_cancel_button);
        backrunBtn = findViewById(R.id.dialog_update_download_backrun_button);
        buttonsLayout = findViewById(R.id.dialog_update_download_bottom);
        divider = findViewById(R.id.dialog_update_download_bottom_line);
        progressBar = findViewById(R.id.dialog_update_download_progress);
        progressText = findViewById(R.id.dialog_update_download_progress_text);
        if (isSilent) {
            buttonsLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            cancelBtn.setOnClickListener(v -> onCancelClick(v));
            backrunBtn.setOnClickListener(v -> onBackrunClick(v));
        }

		// The id is read once here, so this instance keeps tracking the same id for its whole
		// life.
		downloadId = (long)SpHelper.of(context, "version_dp").getValue("download_id", -1L);
        observer = new DownloadObserver();
        registerObserver();
    }

    /**
     * Its constructor also creates the scheduler, so polling relies on initWindow building the
     * observer.
     */
    private class DownloadObserver extends ContentObserver {
        public DownloadObserver() {
            super(handler);
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            String message = "onChange--selfChange:" + selfChange;
            // The flag keeps repeated change notifications from scheduling more than one repeating
            // task. Once the scheduler is shut down, nothing is scheduled even though stopUpdating
            // resets the flag.
            if(!progressUpdating){
                progressUpdating = true;
                if(scheduler != null && !scheduler.isShutdown()){
                    scheduler.scheduleAtFixedRate(progressRunnable, 0, 1, TimeUnit.SECONDS);
                }
            }
        }
    }

    private void onCancelClick(View v) {
		// Removes the download from DownloadManager before closing. The background button only
		// closes and leaves the download in DownloadManager.
		DownloadHelper.getInstance(context).getDownloadManager().remove(downloadId);
        dismiss();
    }

    private void onBackrunClick(View v) {
        dismiss();
    }

    private void registerObserver() {
        if (observer != null) {
            context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, observer);
        }
    }

    private void unregisterObserver() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * Runs on the scheduler thread, so it hands the query result to the handler instead of
     * touching views. It logs at error level on every poll.
     */
    private void updateProgress() {
        Logger.getInstance().error("updateProgress");
        int[] bytesAndStatus = queryDownload(downloadId);
        handler.sendMessage(handler.obtainMessage(1, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
    }

    @Override
	public void dismiss() {
        // Unregistering first means no change notification arrives while the scheduler is being
        // shut down.
        unregisterObserver();
        stopUpdating();
        super.dismiss();
	}
}
