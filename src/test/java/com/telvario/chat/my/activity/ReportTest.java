package com.telvario.chat.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.ViewText;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import backend.BackendServer;
import backend.State;

/** Job 100: reporting the peer of a video chat with its snapshot, reason, note and phone. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    private BackendServer backend;
    private State.User peer, me;
    private TELVARIOReportActivity page;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        peer = Peer.register(backend, "13800100002");
        AppTestEnv.signIn(backend, "13800100001");
        me = backend.state.users.values().stream().filter(u -> "13800100001".equals(u.phone)).findFirst().get();
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "job100.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        Intent it = new Intent(RuntimeEnvironment.getApplication(), TELVARIOReportActivity.class)
                .putExtra("imgFilePath", shot.getPath()).putExtra("touid", String.valueOf(peer.uid))
                .putExtra("reportType", TELVARIOReportActivity.ReportType.VIDEOCHAT);
        page = Robolectric.buildActivity(TELVARIOReportActivity.class, it).setup().get();
        AppTestEnv.run(1500);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void fillAndSubmit() {
        ((EditText) page.findViewById(R.id.reportReasonEdt)).setText("他骚扰我");
        ((EditText) page.findViewById(R.id.reportPhoneEdt)).setText("13800100001");
        AppTestEnv.tap(page.findViewById(R.id.report_btn));
    }

    @Test
    @Config(qualifiers = "h800dp") // room for the whole form, 提交 included
    public void aReportWithReasonReachesTheServer() {
        View reason = ViewText.find(page.getWindow().getDecorView(), "广告骚扰");
        while (!reason.hasOnClickListeners()) reason = (View) reason.getParent();
        AppTestEnv.tap(reason);
        fillAndSubmit();
        AppTestEnv.tap(ViewText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        AppTestEnv.run(2000);

        assertEquals("2", me.settings.get("report:" + peer.uid));
        // The success view shows the hotline and hours the answer gave.
        assertTrue(((TextView) page.findViewById(R.id.tv_hotline)).getText().toString().startsWith("投诉热线："));
        assertTrue(page.findViewById(R.id.tv_service_time).isShown());
        // The success view covers the form: a touch on 提交 beneath it asks nothing again; the
        // bar's close above it still closes the page.
        android.app.Dialog asked = ShadowDialog.getLatestDialog();
        tap(page.findViewById(R.id.report_btn));
        assertSame(asked, ShadowDialog.getLatestDialog());
        tap(page.findViewById(R.id.top_back));
        assertTrue(page.isFinishing());
    }

    private void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        AppTestEnv.run(500);
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void aPictureDeletedBeforeSubmittingIsAskedForAgain() {
        page = Robolectric.buildActivity(TELVARIOReportActivity.class, new Intent(RuntimeEnvironment.getApplication(), TELVARIOReportActivity.class)
                .putExtra("touid", String.valueOf(peer.uid)).putExtra("reportType", TELVARIOReportActivity.ReportType.P2P)).setup().get();
        AppTestEnv.run(1500);
        View reason = ViewText.find(page.getWindow().getDecorView(), "广告骚扰");
        while (!reason.hasOnClickListeners()) reason = (View) reason.getParent();
        AppTestEnv.tap(reason);
        LocalMedia media = new LocalMedia();
        media.setCompressPath(new File(RuntimeEnvironment.getApplication().getCacheDir(), "job100.jpg").getPath());
        AppTestEnv.tap(page.findViewById(R.id.reportIv));
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        AppTestEnv.tap(page.findViewById(R.id.clearAddPicIv));
        fillAndSubmit();
        AppTestEnv.run(500);

        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
        assertFalse(me.settings.containsKey("report:" + peer.uid));
    }

    @Test
    public void noReasonChosenSendsNothing() {
        fillAndSubmit();
        AppTestEnv.run(500);

        assertEquals("请选择举报理由", ShadowToast.getTextOfLatestToast());
        assertFalse(me.settings.containsKey("report:" + peer.uid));
    }
}
