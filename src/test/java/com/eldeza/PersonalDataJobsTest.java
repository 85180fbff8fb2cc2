/*
 * Drives the personal-area screens the way a signed-in user would. Each test signs in with
 * openTabs and walks from screen to screen with click and next, which take the activity the
 * previous click started. It uses waitFor to sit out the asynchronous server answers. It then
 * checks what the screen shows, what MyApplication and SharedPreferences hold, and what
 * StandInServer recorded. Robolectric does not pass a finished screen's result back to its caller,
 * so the avatar test does that by hand with answer. For this reason it keeps each intent it will
 * answer.
 */
package com.eldeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldeza.activitys.FamilyActivity;
import com.eldeza.activitys.FamilySearchActivity;
import com.eldeza.activitys.FeedbackActivity;
import com.eldeza.activitys.MyMessageActivity;
import com.eldeza.activitys.UserDataActivity;
import com.eldeza.activitys.album.CameraDeatilActivity;
import com.eldeza.activitys.album.HeaderAlbumActivity;
import com.eldeza.hbguard.R;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Jobs of the personal area, each from the main tabs (signed in) against the stand-in server. */
public class PersonalDataJobsTest extends HealthTestBase {

    /** Nickname, e-mail (a bad one refused), sex, height, weight and birthday saved and shown again. */
    @Test
    public void personalDataIsSavedAndShownAgain() throws Exception {
        // Each test signs in with its own mobile number, so records looked up by mobileNum in
        // StandInServer belong to that test only.
        TabActivity tabs = openTabs("13900000013");
        click(tabs, R.id.user_data);
        UserDataActivity data = next(tabs, UserDataActivity.class);
        View bar = data.findViewById(R.id.userbar_data);
        // This first save on the bar comes before any edit. The assertions below hold only if it
        // leaves the loaded values as they were.
        click(bar, R.id.user_save);

        click(data, R.id.tv_user_updatename);
        // popup() is taken right after the click that opens it. The name and e-mail dialogs both
        // use the id user_alterpetname, so the field is looked up inside the popup and not in the
        // activity.
        View name = popup();
        ((EditText) name.findViewById(R.id.user_alterpetname)).setText("小明");
        // The save button sits inside the popup's user_altername container, so click looks up the
        // id within that view.
        click(name.findViewById(R.id.user_altername), R.id.user_save);

        click(data, R.id.tv_user_email);
        View email = popup();
        EditText mail = (EditText) email.findViewById(R.id.user_alterpetname);
        mail.setText("ming@");
        click(email.findViewById(R.id.user_altername), R.id.user_save);
        // An address with nothing after the @ is refused with a toast.
        assertEquals("格式错误", ShadowToast.getTextOfLatestToast());
        // The refused popup is still showing, so the same EditText can be corrected and saved
        // again without reopening the dialog.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        mail.setText("ming@example.com");
        click(email.findViewById(R.id.user_altername), R.id.user_save);

        // The chosen sex comes back below through the label with the id tv_user_gender_boy,
        // whichever button was picked.
        click(data, R.id.rb_user_gender_girl);
        click(data, R.id.tv_useralterheight);
        // The wheel pickers are saved unchanged, so their starting values come back: 170.0 for
        // height and 60.0 for weight.
        click(popup(), R.id.tv_wheel_save);
        click(data, R.id.tv_useralterweight);
        click(popup(), R.id.tv_wheel_save);
        click(data, R.id.tv_user_updatetime);
        click(popup(), R.id.tv_wheel_save);
        // The birthday the date wheel picked is captured here, so the reopened screen is compared
        // with it and not with a fixed date.
        String birth = text(data, R.id.tv_user_updatetime);
        click(bar, R.id.user_save);
        // The save answers asynchronously. The new address appearing in MyApplication.UserInfo
        // marks that the answer has been applied, which has to happen before the screen is
        // reopened.
        waitFor(() -> "ming@example.com".equals(MyApplication.UserInfo.email));

        click(tabs, R.id.user_data);
        // A fresh UserDataActivity fills its fields from stored user data, not from the fields
        // edited on the first screen.
        UserDataActivity again = next(tabs, UserDataActivity.class);
        assertEquals("小明", text(again, R.id.tv_user_updatename));
        assertEquals("ming@example.com", text(again, R.id.tv_user_email));
        assertEquals("女", text(again, R.id.tv_user_gender_boy));
        assertEquals("170.0", text(again, R.id.tv_useralterheight));
        assertEquals("60.0", text(again, R.id.tv_useralterweight));
        assertEquals(birth, text(again, R.id.tv_user_updatetime));
        assertTrue(birth.matches("\\d{4}-\\d{2}-\\d{2}"));
    }

    /** Hands a screen's result back to the screen that started it for that intent. */
    private static void answer(Activity caller, Intent started, Activity callee) {
        // Reads the result code and intent that the callee set with setResult, and delivers them
        // to the caller's onActivityResult. The started intent must be the one the caller recorded
        // when it launched the callee, so the request is matched.
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Me header → album (device images or the camera) → photo preview → crop → upload; the new avatar is kept. */
    @Test
    public void avatarIsTakenCroppedAndUploaded() throws Exception {
        // A PNG is written under the app's external files directory and installed with
        // DeviceMediaStore, so the album's query finds exactly one device image.
        Context context = RuntimeEnvironment.getApplication();
        File image = new File(context.getExternalFilesDir(null), "album/one.png");
        DeviceMediaStore.writePhoto(image, 0xFF6A1B9A);
        DeviceMediaStore.install(image, false);
        TabActivity tabs = openTabs("13900000014");
        click(tabs, R.id.mede);
        click(tabs, R.id.item_mede_touxiang);
        // peekNextStartedActivity leaves the intent queued, so next can still open the album. The
        // intent is kept to answer the tabs with the album's result later.
        Intent toAlbum = shadowOf(tabs).peekNextStartedActivity();
        HeaderAlbumActivity album = next(tabs, HeaderAlbumActivity.class);
        GridView grid = (GridView) album.findViewById(R.id.photo_xiangce_gridview);
        // The grid holds two cells: the camera tile at position 0, plus the one installed image,
        // which the directory count shows as 1.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals("1张", text(album, R.id.id_dir_count));

        // the camera tile: the camera writes its photo where it is told
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.album_camera_image).performClick();
        // getNextStartedActivity takes the camera intent off the queue, so it cannot be mistaken
        // later for the preview screen.
        Intent camera = shadowOf(album).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent carries a single extra, the output location where the camera is told
        // to write.
        assertEquals(MediaStore.EXTRA_OUTPUT, camera.getExtras().keySet().iterator().next());
        // The camera's part is played by writing a photo to the file DeviceMediaStore last
        // recorded, then returning RESULT_OK with no data. The album must find the photo at the
        // output it chose.
        DeviceMediaStore.writePhoto(DeviceMediaStore.lastScanned(), 0xFF00838F);
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null);
        Intent toDetail = shadowOf(album).peekNextStartedActivity();
        CameraDeatilActivity detail = next(album, CameraDeatilActivity.class);
        // The preview loads its image asynchronously; the confirm button is pressed only after the
        // drawable is set.
        waitFor(() -> ((android.widget.ImageView) detail.findViewById(R.id.camera_deatil_image)).getDrawable() != null);
        click(detail, R.id.dl_actionbar_right_btn);
        // Confirming finishes the preview, and its result is handed to the album for the intent
        // that started it.
        assertTrue(detail.isFinishing());
        answer(album, toDetail, detail);

        // Once the preview answers, the album starts the crop.
        Intent crop = shadowOf(album).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the crop writes where it is told, not over the photo it was given
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop's output URI differs from its input, so the cropped file does not replace the
        // camera photo.
        assertNotEquals(crop.getData(), cropped);
        DeviceMediaStore.writePhoto(new File(cropped.getPath()), 0xFF00838F);
        // A successful crop makes the album finish with the result code TOUXIANG. That result goes
        // back to the tabs, which upload the avatar and show the success toast.
        shadowOf(album).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(HeaderAlbumActivity.TOUXIANG, shadowOf(album).getResultCode());
        answer(tabs, toAlbum, album);
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // The avatar URL has to agree in four places: UserInfo, the "hbuser" preferences, the user
        // record, and a file record. The file record's path is the URL from "/files/" on, so
        // ".../files/x.png" is looked up as "/files/x.png".
        String url = MyApplication.UserInfo.headerIcon;
        assertTrue(url.startsWith("http"));
        assertEquals(url, context.getSharedPreferences("hbuser", 0).getString("headerIcon", ""));
        Map<String, Object> user = StandInServer.records("user", "mobileNum", "13900000014").get(0);
        assertEquals(url, user.get("headerIcon"));
        assertFalse(StandInServer.records("file", "path", url.substring(url.indexOf("/files/"))).isEmpty());
    }

    /** Relatives listed, a user found by phone and added, an unknown number adds no one, a relative deleted. */
    @Test
    public void relativesAreFoundAddedAndDeleted() throws Exception {
        // A second account is registered first, so the signed-in user has someone to find by
        // phone.
        register("13900000120");
        TabActivity tabs = openTabs("13900000020");
        click(tabs, R.id.user_family);
        // open returns the controller, so the list can be paused and resumed later to reload it.
        ActivityController<FamilyActivity> familyScreen = open(tabs, FamilyActivity.class);
        FamilyActivity family = familyScreen.get();
        ListView relatives = (ListView) family.findViewById(R.id.family_custom_list_view_asd);
        // The progress view is hidden when loading ends; a new account then lists no relatives.
        waitFor(() -> family.findViewById(R.id.family_progressview).getVisibility() == View.GONE);
        assertEquals(0, relatives.getAdapter().getCount());

        // The add button lives in the user_family bar, so its save id is looked up there.
        click(family.findViewById(R.id.user_family), R.id.user_save);
        FamilySearchActivity search = next(family, FamilySearchActivity.class);
        ListView found = (ListView) search.findViewById(R.id.family_custom_list_view_asd);
        EditText phone = (EditText) search.findViewById(R.id.et_family_search);
        phone.setText("13911111111");
        click(search, R.id.btn_family_search);
        waitFor(() -> search.findViewById(R.id.family_progressview).getVisibility() == View.GONE);
        // A number with no account finishes loading with an empty result list.
        assertEquals(0, found.getAdapter().getCount());
        phone.setText("13900000120");
        click(search, R.id.btn_family_search);
        waitFor(() -> found.getAdapter().getCount() == 1);
        assertEquals("查询成功", ShadowToast.getTextOfLatestToast());
        click(search, R.id.btn_family_search); // the same search again lists the user once
        waitFor(() -> search.findViewById(R.id.family_progressview).getVisibility() == View.GONE);
        assertEquals(1, found.getAdapter().getCount());
        // The add button of the single found row adds that user as a relative. The search screen
        // then closes itself with a toast.
        found.getAdapter().getView(0, null, found).findViewById(R.id.family_add).performClick();
        waitFor(search::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        familyScreen.pause().resume(); // back on the list once the search closes
        waitFor(() -> relatives.getAdapter().getCount() == 1);
        View row = relatives.getAdapter().getView(0, null, relatives);
        assertEquals("13900000120", ((TextView) row.findViewById(R.id.family_num)).getText().toString());
        // Deleting the row empties the list. On the server, no relation may still have the found
        // user's id as relativeAcct.
        row.findViewById(R.id.family_delete).performClick();
        waitFor(() -> relatives.getAdapter().getCount() == 0);
        assertTrue(StandInServer.records("relation").stream().noneMatch(r -> r.get("relativeAcct").equals(
                StandInServer.records("user", "mobileNum", "13900000120").get(0).get("id"))));
    }

    /** My messages list what the server holds for me (here: another user added me as a relative). */
    @Test
    public void myMessagesAreListed() throws Exception {
        // Both accounts exist before sign-in. The other user adds this one directly through
        // /friend/add, so a message is waiting when the screen opens.
        register("13900000121");
        Object other = StandInServer.records("user", "mobileNum", "13900000121").get(0).get("id");
        register("13900000021");
        Object me = StandInServer.records("user", "mobileNum", "13900000021").get(0).get("id");
        post("/friend/add", "userId", String.valueOf(other), "relativeAcct", String.valueOf(me));
        TabActivity tabs = openTabs("13900000021");
        click(tabs, R.id.user_message);
        MyMessageActivity messages = next(tabs, MyMessageActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.lv_mymessage);
        // Exactly one message is expected: the relative request made above.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("13900000121 把您添加为亲友",
                ((TextView) row.findViewById(R.id.tv_mymessage_content)).getText().toString());
        // Only a non-empty time is checked, since its value depends on when the request was
        // stored.
        assertFalse(((TextView) row.findViewById(R.id.tv_mymessage_time)).getText().toString().isEmpty());
    }

    /** Feedback is posted; an empty text is refused before anything is sent. */
    @Test
    public void feedbackIsSent() throws Exception {
        TabActivity tabs = openTabs("13900000023");
        click(tabs, R.id.mede);
        click(tabs, R.id.mede_yiianfankui_btn);
        FeedbackActivity feedback = next(tabs, FeedbackActivity.class);
        // Submitting with an empty field is refused with a toast, and the screen stays open.
        click(feedback, R.id.feedback_tijiao);
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_text_edit)).setText("测量很方便");
        click(feedback, R.id.feedback_tijiao);
        // A valid text closes the screen. The stored feedback record is found through the
        // signed-in user's id.
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Object me = StandInServer.records("user", "mobileNum", "13900000023").get(0).get("id");
        assertEquals("测量很方便", StandInServer.records("feedback", "userId", me).get(0).get("content"));
    }

    /** The settings' switches turn the app's reminder and call-alert flags off and on. */
    @Test
    public void settingsSwitchTheAppFlags() throws Exception {
        TabActivity tabs = openTabs("13900000017");
        click(tabs, R.id.user_set);
        SystemSetupActivity setup = next(tabs, SystemSetupActivity.class);
        // The version label shows the package's versionName.
        assertEquals(setup.getPackageManager().getPackageInfo(setup.getPackageName(), 0).versionName,
                text(setup, R.id.system_versionnumber));
        // Each switch is clicked once, which turns all four MyApplication flags off; so all four
        // start on. They are turned back on in a different order, showing that each switch drives
        // only its own flag.
        click(setup, R.id.switchdrug);
        click(setup, R.id.switchsugar);
        click(setup, R.id.switchblood);
        click(setup, R.id.call_phone);
        assertFalse(MyApplication.isClock || MyApplication.isSugarRemind || MyApplication.isBloodRemind
                || MyApplication.isCallPhone);
        click(setup, R.id.switchsugar);
        click(setup, R.id.switchblood);
        click(setup, R.id.switchdrug);
        click(setup, R.id.call_phone);
        assertTrue(MyApplication.isClock && MyApplication.isSugarRemind && MyApplication.isBloodRemind
                && MyApplication.isCallPhone);
    }
}
