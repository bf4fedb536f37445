package com.telvario.chat.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telvario.chat.AppTestEnv;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.State;

/** Job 18: the profile field editors (name, industry) save to the backend and hand the new value back to the hub. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileFieldsTest {
    private BackendServer backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800000018");
        me = backend.state.users.values().iterator().next();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the name editor as the edit hub does: the current nickname as extra. */
    private Activity nameEditor(String current) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TELVARIOEditeUserNameActivity.class);
        intent.putExtra("nickname", current);
        return Robolectric.buildActivity(TELVARIOEditeUserNameActivity.class, intent).setup().get();
    }

    private void save(Activity a, String name) {
        EditText edit = a.findViewById(R.id.user_name_edit_text);
        edit.setText(name);
        AppTestEnv.tap(a.findViewById(R.id.top_save));
        for (int i = 0; i < 200 && !a.isFinishing(); i++) AppTestEnv.run(100);
    }

    @Test
    public void theNewNicknameIsSavedAndHandedBack() {
        Activity a = nameEditor("old");
        assertEquals("old", ((EditText) a.findViewById(R.id.user_name_edit_text)).getText().toString());

        save(a, "小明18");

        assertEquals("小明18", me.nickname);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("小明18", shadowOf(a).getResultIntent().getStringExtra("updatename"));
    }

    @Test
    public void aRefusedNicknameKeepsTheEditorOpenAndShowsWhy() {
        Activity a = nameEditor("old");

        save(a, "一二三四五六七八九十一二三四五六七");

        assertEquals("", me.nickname);
        assertFalse(a.isFinishing());
        assertEquals("昵称不能超过16个字", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChosenIndustryIsSavedAndHandedBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TELVARIOIndustryChoiceActivity.class).putExtra("tradeid", 0);
        Activity a = Robolectric.buildActivity(TELVARIOIndustryChoiceActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.listview_industry);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) AppTestEnv.run(100);

        AppTestEnv.tap(list.getChildAt(1 - list.getFirstVisiblePosition()));
        AppTestEnv.run(200); // a list runs its item's click once the row's pressed state has shown
        AppTestEnv.tap(a.findViewById(R.id.topchoice_save));
        for (int i = 0; i < 200 && !a.isFinishing(); i++) AppTestEnv.run(100);

        assertEquals(2, me.tradeId);
        assertEquals("金融", shadowOf(a).getResultIntent().getStringExtra("tradeName"));
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("tradeid", 0));
    }

    @Test
    public void tappingTheIntroFieldKeepsWhatWasTyped() {
        Activity a = Robolectric.buildActivity(TELVARIOIntroduceOneselfActivity.class).setup().get();
        EditText edit = a.findViewById(R.id.introduceEditText);
        AppTestEnv.tap(edit);
        edit.getText().append("爱旅行");

        AppTestEnv.tap(edit);

        assertEquals("爱旅行", edit.getText().toString());
    }
}
