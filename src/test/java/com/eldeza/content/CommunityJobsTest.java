/*
 * Exercises the community features through the UI against StandInServer. The tests cover reading
 * the feed, liking posts and opening photos, and a post's detail with replies to the post and to a
 * reply. They also cover publishing a post with a custom label and album and camera photos, and
 * sharing a blood-pressure result out or as a post. Data is seeded with StandInServer.add, and
 * screens are reached from the shell's find tab or the measurement hub. Each outcome is checked
 * both on screen and in the server's records. Because requests finish later, most checks poll with
 * waitFor instead of asserting at once.
 */
package com.eldeza.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldeza.DeviceMediaStore;
import com.eldeza.TabActivity;
import com.eldeza.activitys.Blood.BloodAddActivity;
import com.eldeza.activitys.Blood.ResultActivity;
import com.eldeza.hbguard.TabInspectActivity;
import com.eldeza.activitys.album.CameraDeatilActivity;
import com.eldeza.activitys.album.MutualAlbumActivity;
import com.eldeza.activitys.mutual.DynamicRelease;
import com.eldeza.activitys.mutual.DynamicReleaseCustom;
import com.eldeza.activitys.mutual.DynamicXiangQing;
import com.eldeza.activitys.mutual.MutualDynamicActivity;
import com.eldeza.activitys.mutual.ZoomImageActivity;
import com.eldeza.hbguard.R;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The feed, a post with its replies, publishing a post, sharing a result. */
public class CommunityJobsTest extends ContentTestBase {

    private Map<String, Object> topic(Object userId, String content, Object... images) {
        // Each image becomes a map holding its URL and an upload time, so a topic with no images
        // gets an empty imglist. The label is always the same, which the feed test checks.
        List<Object> imglist = new java.util.ArrayList<>();
        for (Object image : images) {
            imglist.add(Map.of("imgurl", image, "uploadtime", "2026-12-15 08:00:00"));
        }
        return StandInServer.add("topic", "user_id", userId, "topic_content", content,
                "topic_time", "2026-12-15 08:00:00", "label_info", "高血压", "imglist", imglist);
    }

    private ListView feed(MutualDynamicActivity community, String tag) {
        // The hot feed is tagged "mdh" and the user's own feed "mdm". A fragment not yet added is
        // not found, and the getView call then throws.
        Fragment fragment = community.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.getView().findViewById(R.id.custom_list_view_);
    }

    /** The feed row showing a post, bound afresh. */
    private View row(ListView list, String content) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the convert view binds a fresh row each time, so polls read values
            // changed by later requests. null is returned when no row has the text.
            View row = list.getAdapter().getView(i, null, list);
            if (content.equals(((TextView) row.findViewById(R.id.dynamic_context)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void feedShowsPostsLikesOnceAndPhotosFullScreen() {
        TabActivity tab = shell("13900000361");
        Map<String, Object> me = user("13900000361");
        Map<String, Object> other = StandInServer.add("user", "mobileNum", "13900000362", "nickName", "老张");
        topic(me.get("id"), "我的第一条动态");
        topic(other.get("id"), "今天血压正常", "http://api.example/files/p1.jpg", "http://api.example/files/p2.jpg");

        MutualDynamicActivity community = fromFindTab(tab, R.id.find_remen_btn, MutualDynamicActivity.class);
        ListView hot = feed(community, "mdh");
        // The feed loads from the server after the screen opens, so the test polls until the post
        // appears.
        waitFor(() -> row(hot, "今天血压正常") != null);
        View post = row(hot, "今天血压正常");
        assertEquals("老张", text(post, R.id.dynamic_nick_name));
        assertEquals("高血压", text(post, R.id.dynamic_lable_biaoqian));

        // a like counts once
        post.findViewById(R.id.dynamic_love_ll1).performClick();
        // Each poll rebinds the row, so the count reflects the adapter's current data.
        waitFor(() -> "1".equals(text(row(hot, "今天血压正常"), R.id.dynamic_love_num)));
        // A second click on the same post must not add a record. The server is read after the
        // looper idles, so anything the click posted has run.
        row(hot, "今天血压正常").findViewById(R.id.dynamic_love_ll1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, StandInServer.records("love", "user_id", me.get("id")).size());

        // a photo opens full screen at its place
        GridView photos = row(hot, "今天血压正常").findViewById(R.id.dynamic_image_gv);
        // Two images were seeded, so the grid has two cells. Clicking cell 1 opens the viewer at
        // the second image, shown as "2/2".
        assertEquals(2, photos.getAdapter().getCount());
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.item_dynamic_imageview).performClick();
        ZoomImageActivity zoom = next(community, ZoomImageActivity.class);
        assertEquals(2, ((ViewPager) zoom.findViewById(R.id.id_viewpager)).getAdapter().getCount());
        assertEquals("2/2", text(zoom, R.id.page_num));

        // the "mine" tab shows only the user's posts
        community.findViewById(R.id.radiobutton_me).performClick();
        // The "mdm" fragment is added only once the looper runs after the tab click.
        shadowOf(Looper.getMainLooper()).idle();
        ListView mine = feed(community, "mdm");
        // Only the post seeded with the signed-in user's id may appear; the other user's post must
        // not.
        waitFor(() -> mine.getAdapter().getCount() == 1);
        assertEquals("我的第一条动态", text(mine.getAdapter().getView(0, null, mine), R.id.dynamic_context));
    }

    @Test
    public void postDetailTakesRepliesToThePostAndToAReply() {
        TabActivity tab = shell("13900000371");
        Map<String, Object> me = user("13900000371");
        Map<String, Object> author = StandInServer.add("user", "mobileNum", "13900000372", "nickName", "王医生");
        Map<String, Object> guest = StandInServer.add("user", "mobileNum", "13900000373", "nickName", "小李");
        Map<String, Object> post = topic(author.get("id"), "少盐饮食的心得");
        // One existing reply from a third user to the author gives the detail list two entries
        // before the test replies.
        StandInServer.add("reply", "topic_id", post.get("id"), "user_id", guest.get("id"), "to_user_id", author.get("id"),
                "reply_content", "学习了", "reply_time", "2026-12-15 08:10:00");

        MutualDynamicActivity community = fromFindTab(tab, R.id.find_remen_btn, MutualDynamicActivity.class);
        ListView hot = feed(community, "mdh");
        waitFor(() -> row(hot, "少盐饮食的心得") != null);
        row(hot, "少盐饮食的心得").findViewById(R.id.dynamic_jinru_xiangqing).performClick();
        DynamicXiangQing detail = next(community, DynamicXiangQing.class);

        ListView replies = detail.findViewById(R.id.detail_custom_list_view_asd);
        // Position 0 is the post itself, and each later position is one reply.
        waitFor(() -> replies.getAdapter().getCount() == 2); // the post and one reply
        // Two reply panels: louzhu takes replies to the post and zhuhu takes replies to a reply.
        // The matching panel must become visible for each kind.
        View louzhu = detail.findViewById(R.id.dynamic_details_huifu_louzhu);
        View zhuhu = detail.findViewById(R.id.dynamic_details_huifu_zhuhu);

        // an empty reply is refused; one to the post is added and the feed's count follows
        replies.getAdapter().getView(0, null, replies).findViewById(R.id.dynamic_pinglun_ll1).performClick();
        assertEquals(View.VISIBLE, louzhu.getVisibility());
        louzhu.findViewById(R.id.comment_release).performClick();
        // Releasing with empty text only shows a toast and adds no entry.
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) louzhu.findViewById(R.id.dynamic_comment_edittext)).setText("很实用");
        louzhu.findViewById(R.id.comment_release).performClick();
        waitFor(() -> replies.getAdapter().getCount() == 3);
        // The feed row now shows 2 comments without being reopened, so the reply made in the
        // detail reaches the feed's data.
        assertEquals("2", text(row(hot, "少盐饮食的心得"), R.id.dynamic_conmment_num));

        // a reply to the guest's reply names them
        View guestReply = null;
        // Starts at 1 to skip the post. Only one reply carries this text.
        for (int i = 1; i < replies.getAdapter().getCount(); i++) {
            View item = replies.getAdapter().getView(i, null, replies);
            if ("学习了".equals(text(item, R.id.details_reply_content))) {
                guestReply = item;
            }
        }
        guestReply.findViewById(R.id.item_details_click_).performClick();
        assertEquals(View.VISIBLE, zhuhu.getVisibility());
        ((EditText) zhuhu.findViewById(R.id.dynamic_comment_edittext)).setText("同意");
        zhuhu.findViewById(R.id.comment_release).performClick();
        waitFor(() -> replies.getAdapter().getCount() == 4);
        boolean named = false;
        for (int i = 1; i < replies.getAdapter().getCount(); i++) {
            View item = replies.getAdapter().getView(i, null, replies);
            // The new reply must carry both its text and the replied-to nickname with that view
            // visible. named stays true once any row matches.
            named |= "同意".equals(text(item, R.id.details_reply_content)) && "小李".equals(text(item, R.id.details_comment_to_nick))
                    && item.findViewById(R.id.details_comment_to_nick).getVisibility() == View.VISIBLE;
        }
        assertTrue(named);
        // Exactly one reply from the user addressed to the guest shows that the zhuhu reply was
        // sent with the guest as to_user_id.
        assertEquals(1, StandInServer.records("reply", "user_id", me.get("id"), "to_user_id", guest.get("id")).size());

        // a like in the detail reaches the feed
        replies.getAdapter().getView(0, null, replies).findViewById(R.id.dynamic_love_ll1).performClick();
        waitFor(() -> "1".equals(text(row(hot, "少盐饮食的心得"), R.id.dynamic_love_num)));
    }

    @Test
    public void postWithLabelsAndPhotosIsPublished() throws IOException {
        TabActivity tab = shell("13900000351");
        Map<String, Object> me = user("13900000351");
        File card = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/walk.jpg");
        // The photo is written to the card and registered with the device media store so that the
        // album lists it.
        DeviceMediaStore.writePhoto(card, 0xFF2E7D32);
        DeviceMediaStore.install(card, true);

        MutualDynamicActivity community = fromFindTab(tab, R.id.find_remen_btn, MutualDynamicActivity.class);
        community.findViewById(R.id.dl_actionbar_right_image_btn_tv).performClick();
        // A controller is kept so the release screen can be paused, resumed and destroyed later.
        // It is built from the intent the community screen just started.
        ActivityController<DynamicRelease> releasing = Robolectric.buildActivity(DynamicRelease.class,
                shadowOf(community).getNextStartedActivity()).setup();
        DynamicRelease release = releasing.get();

        // a custom label is added and chosen
        release.findViewById(R.id.disease_release_custom).performClick();
        DynamicReleaseCustom custom = next(release, DynamicReleaseCustom.class);
        ((EditText) custom.findViewById(R.id.custom_label_et)).setText("散步");
        custom.findViewById(R.id.dl_actionbar_right_btn).performClick();
        assertTrue(custom.isFinishing());
        // Pausing and resuming makes the release screen show the label saved by the custom-label
        // screen.
        releasing.pause().resume();
        GridView labels = release.findViewById(R.id.dynamic_release_gridview);
        // The custom label is the only one, so it sits at position 0.
        waitFor(() -> labels.getAdapter().getCount() == 1);
        labels.getAdapter().getView(0, null, labels).findViewById(R.id.dynamic_release_item_click).performClick();
        waitFor(() -> release.findViewById(R.id.disease_release_one).getVisibility() == View.VISIBLE);
        assertEquals("散步", text(release, R.id.disease_release_one_tv));

        // an empty post is refused
        release.findViewById(R.id.dl_actionbar_right_btn).performClick();
        // A chosen label alone is not enough; empty text is refused with a toast.
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

        // a photo from the album, one from the camera
        release.findViewById(R.id.photo_btn).performClick();
        ShadowActivity.IntentForResult toAlbum = shadowOf(release).getNextStartedActivityForResult();
        MutualAlbumActivity album = Robolectric.buildActivity(MutualAlbumActivity.class, toAlbum.intent).setup().get();
        GridView grid = album.findViewById(R.id.photo_xiangce_gridview);
        // The count of 2 is the camera cell at position 0 plus the installed photo at position 1.
        waitFor(() -> grid.getAdapter().getCount() == 2); // the camera cell and the photo
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.id_item_image).performClick();
        album.findViewById(R.id.dl_actionbar_right_btn).performClick();
        // Each activity here is built on its own, so the album's result code and intent are handed
        // to the release screen explicitly with receiveResult.
        shadowOf(release).receiveResult(toAlbum.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        release.findViewById(R.id.photo_btn).performClick();
        toAlbum = shadowOf(release).getNextStartedActivityForResult();
        MutualAlbumActivity camera = Robolectric.buildActivity(MutualAlbumActivity.class, toAlbum.intent).setup().get();
        GridView cameraGrid = camera.findViewById(R.id.photo_xiangce_gridview);
        waitFor(() -> cameraGrid.getAdapter().getCount() == 2);
        cameraGrid.getAdapter().getView(0, null, cameraGrid).findViewById(R.id.album_camera_image).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(camera).getNextStartedActivityForResult();
        // A second album instance is used for the camera path; its camera cell starts an
        // image-capture intent.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // No camera runs. The test writes a photo to the file the capture intent named as its
        // output, then reports RESULT_OK with no data.
        DeviceMediaStore.writePhoto(new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xFF1565C0);
        shadowOf(camera).receiveResult(shot.intent, Activity.RESULT_OK, null);
        CameraDeatilActivity check = next(camera, CameraDeatilActivity.class);
        // The check screen shows a progress view until the photo is ready, and its confirm button
        // is pressed only once that view is gone.
        waitFor(() -> check.findViewById(R.id.camera_deatil_prog).getVisibility() == View.GONE);
        check.findViewById(R.id.dl_actionbar_right_btn).performClick();
        // The check screen's result goes to the album, and the album's own result then goes to the
        // release screen, so the release grid ends with two photos.
        shadowOf(camera).receiveResult(new Intent(camera, CameraDeatilActivity.class), shadowOf(check).getResultCode(),
                shadowOf(check).getResultIntent());
        shadowOf(release).receiveResult(toAlbum.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals(2, ((GridView) release.findViewById(R.id.release_image_gv)).getAdapter().getCount());

        // published with its label and both photos; the "mine" feed shows it
        ((EditText) release.findViewById(R.id.editText_dynamic_release)).setText("饭后散步三十分钟");
        release.findViewById(R.id.dl_actionbar_right_btn).performClick();
        waitFor(release::isFinishing);
        // The finished screen is taken through pause, stop and destroy to close its lifecycle.
        releasing.pause().stop().destroy();
        // get(0) takes the user's only post, since the user had none before.
        Map<String, Object> posted = StandInServer.records("topic", "user_id", me.get("id")).get(0);
        assertEquals("饭后散步三十分钟", posted.get("topic_content"));
        assertEquals("散步", posted.get("label_info"));
        assertEquals(2, ((List<?>) posted.get("imglist")).size());
        community.findViewById(R.id.radiobutton_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView mine = feed(community, "mdm");
        waitFor(() -> row(mine, "饭后散步三十分钟") != null);
    }

    @Test
    public void aResultIsSharedOutOrPostedToTheCommunity() {
        TabActivity tab = shell("13900000341");
        // This home view opens the measurement hub, where the add screen is submitted without
        // typing and shows the result.
        tab.findViewById(R.id.fragment_main_ver_2_view_2).performClick();
        TabInspectActivity hub = next(tab, TabInspectActivity.class);
        hub.findViewById(R.id.iv_bloodadd).performClick();
        BloodAddActivity add = next(hub, BloodAddActivity.class);
        add.findViewById(R.id.btn_submit).performClick();
        ResultActivity result = next(add, ResultActivity.class);

        // to other apps through the share service
        result.findViewById(R.id.blood_result_share1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_disanfang).performClick();
        // Choosing the first list item starts an activity whose intent wraps the send intent in
        // EXTRA_INTENT, holding the share text.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent send = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must hold a server share path.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/share/"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // or as a community post carrying the screenshot
        result.findViewById(R.id.blood_result_share1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_dongtai).performClick();
        // started polls because the post screen is not started at once after the click.
        ActivityController<DynamicRelease> releasing = Robolectric.buildActivity(DynamicRelease.class, started(result)).setup();
        DynamicRelease release = releasing.get();
        // The release screen opens already holding one image, the result's screenshot.
        assertEquals(1, ((GridView) release.findViewById(R.id.release_image_gv)).getAdapter().getCount());
        ((EditText) release.findViewById(R.id.editText_dynamic_release)).setText("今天的血压");
        release.findViewById(R.id.dl_actionbar_right_btn).performClick();
        waitFor(release::isFinishing);
        releasing.pause().stop().destroy();
        Map<String, Object> posted = StandInServer.records("topic", "user_id", user("13900000341").get("id")).get(0);
        assertEquals("今天的血压", posted.get("topic_content"));
        // The published post carries that single image.
        assertEquals(1, ((List<?>) posted.get("imglist")).size());
    }
}
