package com.pelsavio.amway.boku.ui.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.gson.JsonArray;
import com.pelsavio.amway.boku.AppRun;
import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.db.UserDBUtil;
import com.pelsavio.amway.boku.logic.model.FavModel;
import com.pelsavio.amway_boku.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.Backend;
import stubs.esb.SignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, sign-out, the "my" menu, settings and feedback. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppRun.fresh();
        AppRun.backend();
        SignIn.trust();
    }

    private LoginActivity signIn(String ada, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name_text)).setText(ada);
        ((EditText) login.findViewById(R.id.user_pwd_text)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static JsonArray records(String name, int after) {
        AppRun.until(() -> Backend.start().records(name).size() > after);
        return Backend.start().records(name);
    }

    @Test
    public void acceptedSignInSavesTheUserSyncsFavouritesAndCloses() {
        int bindings = Backend.start().records("generateBindingRecords").size();
        LoginActivity login = signIn("12345678", "123456");
        AppRun.until(() -> new Select().from(FavModel.class).where("favAda = ?", "12345678").executeSingle() != null);

        assertTrue(login.isFinishing());
        assertEquals(12345678L, UserPrefs.getInstance(app).getUserModel().getAda());
        assertFalse(UserPrefs.getInstance(app).isUserExpired());
        List<FavModel> favs = new Select().from(FavModel.class).where("favAda = ?", "12345678").execute();
        assertTrue(favs.stream().anyMatch(f -> "101".equals(f.getVideo_id()) && f.getOperation_type() == 0));
        JsonArray sent = records("generateBindingRecords", bindings);
        assertEquals("0", sent.get(sent.size() - 1).getAsJsonObject().get("operation_type").getAsString());
    }

    @Test
    public void refusedSignInShowsTheServiceMessageAndSavesNothing() {
        LoginActivity login = signIn("34567890", "345678");
        AppRun.until(() -> ShadowToast.getLatestToast() != null);

        assertEquals(app.getString(R.string.account_locked), toastText());
        assertNull(UserPrefs.getInstance(app).getUserModel());
        assertFalse(login.isFinishing());
    }

    @Test
    public void pastExpiryNeedsASignInAndSettingsOffersIt() {
        UserPrefs.getInstance(app).setUserInfoJson("{\"ADA\":23456789,\"CNAME\":\"Wang Wu\","
                + "\"EXPIRY_DATE\":\"2020-06-30\",\"DST_TYPE_CDE\":\"PC\"}");
        assertTrue(UserPrefs.getInstance(app).isUserExpired());
        assertTrue(UserDBUtil.getInstance(app).isNeedLogin());

        ReferActivity refer = Robolectric.buildActivity(ReferActivity.class).setup().get();
        assertEquals(View.VISIBLE, refer.findViewById(R.id.unlogin_box).getVisibility());
        assertEquals(View.GONE, refer.findViewById(R.id.login_box).getVisibility());
        refer.findViewById(R.id.go_login_btn).performClick();
        Intent[] started = new Intent[1];
        AppRun.until(() -> (started[0] = shadowOf(refer).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
    }

    @Test
    public void signInFromSettingsShowsTheUserBackOnSettings() {
        ActivityController<ReferActivity> settings = Robolectric.buildActivity(ReferActivity.class).setup();
        ReferActivity refer = settings.pause().get();
        AppRun.until(signIn("12345678", "123456")::isFinishing);
        settings.resume();

        assertEquals(View.VISIBLE, refer.findViewById(R.id.login_box).getVisibility());
        assertEquals(View.GONE, refer.findViewById(R.id.unlogin_box).getVisibility());
        assertEquals("Account: Zhang San Li Si", ((TextView) refer.findViewById(R.id.refer_username)).getText().toString());
        assertEquals("Member number: 12345678", ((TextView) refer.findViewById(R.id.refer_no)).getText().toString());
    }

    @Test
    public void signOutConfirmedInSettingsRemovesTheUserAndUnbinds() {
        AppRun.signIn(app);
        assertFalse(UserDBUtil.getInstance(app).isNeedLogin());
        int unbindings = Backend.start().records("generateBindingRecords").size();
        ReferActivity refer = Robolectric.buildActivity(ReferActivity.class).setup().get();
        assertEquals(View.VISIBLE, refer.findViewById(R.id.login_box).getVisibility());

        refer.findViewById(R.id.go_logout_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.until(() -> UserPrefs.getInstance(app).getUserModel() == null);

        assertEquals(View.VISIBLE, refer.findViewById(R.id.unlogin_box).getVisibility());
        JsonArray sent = records("generateBindingRecords", unbindings);
        assertEquals("1", sent.get(sent.size() - 1).getAsJsonObject().get("operation_type").getAsString());
    }

    @Test
    public void feedbackFromSettingsReachesTheBackendAndCloses() {
        ReferActivity refer = Robolectric.buildActivity(ReferActivity.class).setup().get();
        refer.findViewById(R.id.feedback_btn).performClick();
        Intent[] started = new Intent[1];
        AppRun.until(() -> (started[0] = shadowOf(refer).getNextStartedActivity()) != null);
        assertEquals(FeedbackActivity.class.getName(), started[0].getComponent().getClassName());

        int sent = Backend.start().records("feedback.send").size();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started[0]).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content_text)).setText("Subtitles please");
        feedback.findViewById(R.id.feedback_send_btn).performClick();
        AppRun.until(feedback::isFinishing);

        JsonArray records = records("feedback.send", sent);
        assertTrue(records.get(records.size() - 1).getAsJsonObject().get("content").getAsString().contains("Subtitles please"));
        assertEquals(app.getString(R.string.feedback_sent), toastText());
    }

    @Test
    public void myMenuOpensListsPlaylistsAndSettings() {
        MyMenuActivity menu = Robolectric.buildActivity(MyMenuActivity.class).setup().get();
        GridView grid = menu.findViewById(R.id.grid_view);
        AppRun.until(() -> grid.getChildCount() >= 5);

        List<String> opened = new ArrayList<>();
        for (int position = 0; position < 5; position++) {
            grid.performItemClick(grid.getChildAt(position), position, position);
            Intent intent = shadowOf(menu).getNextStartedActivity();
            opened.add(intent.getComponent().getClassName() + " " + intent.getSerializableExtra("type"));
        }
        assertEquals(List.of(MyListActivity.class.getName() + " DOWNLOAD", MyListActivity.class.getName() + " HISTORY",
                MyListActivity.class.getName() + " FAVOR", PlayListActivity.class.getName() + " null",
                ReferActivity.class.getName() + " null"), opened);
    }

    @Test
    public void myMenuKeepsItsItemsWhenTheScreenIsRecreated() {
        MyMenuActivity menu = Robolectric.buildActivity(MyMenuActivity.class).setup().recreate().get();
        GridView grid = menu.findViewById(R.id.grid_view);
        AppRun.until(() -> grid.getChildCount() >= 5);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(MyListActivity.ListType.HISTORY, shadowOf(menu).getNextStartedActivity().getSerializableExtra("type"));
    }

    @Test
    public void surveyOpensTheQuestionnaireAndAnAnswerAfterLeavingMyMenuIsDropped() {
        ActivityController<MyMenuActivity> screen = Robolectric.buildActivity(MyMenuActivity.class).setup();
        GridView grid = screen.get().findViewById(R.id.grid_view);
        AppRun.until(() -> grid.getChildCount() >= 6);
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        Intent[] opened = new Intent[1];
        AppRun.until(() -> (opened[0] = shadowOf(screen.get()).getNextStartedActivity()) != null);
        assertEquals(AnswerActiviy.class.getName(), opened[0].getComponent().getClassName());

        grid.performItemClick(grid.getChildAt(5), 5, 5);
        screen.pause().stop().destroy();
        long answered = System.currentTimeMillis() + 1500;
        AppRun.until(() -> System.currentTimeMillis() > answered);
    }
}
