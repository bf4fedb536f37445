package com.telvario.chat.biz.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.ViewText;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.State;

/** Job 89: searching a user by id from the contact list's search page. */
@RunWith(RobolectricTestRunner.class)
public class SearchUserTest {
    private BackendServer backend;
    private TELVARIOSearchUserActivity page;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13889000001");
        page = Robolectric.buildActivity(TELVARIOSearchUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TELVARIOSearchUserActivity.class)).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void search(String id) {
        EditText input = page.findViewById(R.id.input);
        input.setText(id);
        input.onEditorAction(3);
        AppTestEnv.run(1500);
    }

    @Test
    public void aUserFoundByIdOpensTheirProfile() throws Exception {
        State.User peer = Peer.register(backend, "13889000002");
        peer.nickname = "八九号";
        search(String.valueOf(peer.numid));

        ListView list = page.findViewById(R.id.search_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        View name = ViewText.find(list, "八九号");
        assertNotNull(name);
        while (name.findViewById(R.id.menu) == null) name = (View) name.getParent();
        AppTestEnv.tap(name.findViewById(R.id.menu));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(TELVARIOUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(peer.uid, next.getIntExtra("touid", 0));
    }

    @Test
    public void anUnknownIdShowsTheEmptyPageAndTheServersWord() {
        search("99999999");

        assertEquals(View.VISIBLE, page.findViewById(R.id.search_null).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.search_list).getVisibility());
        assertEquals("没有找到该用户", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelClosesThePage() {
        AppTestEnv.tap(ViewText.find(page.findViewById(android.R.id.content), "取消"));
        assertTrue(page.isFinishing());
    }
}
