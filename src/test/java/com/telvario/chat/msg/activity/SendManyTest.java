package com.telvario.chat.msg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.biz.p2p.P2PChatTest;
import com.telvario.chat.rn.RNActivity;
import com.telvario.chat.rn.TELVARIOHomeActivity;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;
import backend.State;

/** Job 35: group send opened by RN's startGroupSession sends one copy to each chosen friend and reports the send finished. */
@RunWith(RobolectricTestRunner.class)
public class SendManyTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static WritableMap friend(State.User u, String nick) {
        WritableMap m = Arguments.createMap();
        m.putString("uid", String.valueOf(u.uid));
        m.putString("nickname", nick);
        m.putBoolean("boy", true);
        return m;
    }

    @Test
    public void eachFriendGetsTheMessage() throws Exception {
        AppTestEnv.signIn(backend, "13800003502");
        AppTestEnv.signIn(backend, "13800003503");
        AppTestEnv.signIn(backend, "13800003501");
        State.User me = P2PChatTest.user(backend, "13800003501");
        State.User a = P2PChatTest.user(backend, "13800003502"), b = P2PChatTest.user(backend, "13800003503");
        TELVARIOHomeActivity home = Robolectric.buildActivity(TELVARIOHomeActivity.class).setup().get();
        WritableArray friends = Arguments.createArray();
        friends.pushMap(friend(a, "阿花"));
        friends.pushMap(friend(b, "小白"));

        RNActivity.getReactInstanceManager(home).callNativeMethod("Api", "startGroupSession", friends);
        Intent intent = shadowOf(home).getNextStartedActivity();
        TELVARIOSendManyActivity page = Robolectric.buildActivity(TELVARIOSendManyActivity.class, intent).setup().get();
        assertEquals("阿花、小白", ((TextView) page.findViewById(R.id.activity_send_many_content)).getText().toString());
        ((EditText) page.findViewById(R.id.editTextMessage)).setText("周末一起出去玩吗");
        AppTestEnv.tap(page.findViewById(R.id.buttonSendMessage));
        AppTestEnv.run(1000);

        for (State.User u : new State.User[]{a, b}) {
            List<IMMessage> got = NimCloud.session(String.valueOf(u.uid), String.valueOf(me.uid), SessionTypeEnum.P2P);
            assertEquals("周末一起出去玩吗", got.get(got.size() - 1).getContent());
        }
        assertNotNull(me.settings.get("send_multi_at"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aHeldVoiceMessageReachesTheFriend() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        AppTestEnv.signIn(backend, "13800003505");
        AppTestEnv.signIn(backend, "13800003504");
        State.User me = P2PChatTest.user(backend, "13800003504"), a = P2PChatTest.user(backend, "13800003505");
        TELVARIOHomeActivity home = Robolectric.buildActivity(TELVARIOHomeActivity.class).setup().get();
        WritableArray friends = Arguments.createArray();
        friends.pushMap(friend(a, "阿花"));
        RNActivity.getReactInstanceManager(home).callNativeMethod("Api", "startGroupSession", friends);
        TELVARIOSendManyActivity page = Robolectric.buildActivity(TELVARIOSendManyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AppTestEnv.tap(page.findViewById(R.id.input_topic_btn));
        AppTestEnv.run(500);

        P2PChatTest.holdToTalk(page);
        List<IMMessage> got = NimCloud.session(String.valueOf(a.uid), String.valueOf(me.uid), SessionTypeEnum.P2P);
        assertEquals(MsgTypeEnum.audio, got.get(got.size() - 1).getMsgType());
    }
}
