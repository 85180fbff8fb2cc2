/*
 * Checks the sedentary reminder screen reached from the Me tab. Choosing a level and saving sends
 * 0x36 frames to the cuff, and choosing close sends one with the interval at zero. Each frame is
 * compared on its first three bytes only, and the total is counted against the frames sent before
 * the screen was used.
 */
package com.eldeza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.eldeza.hbguard.OutSitRemindActivity;
import com.eldeza.hbguard.R;

/** The sedentary reminder the cuff keeps. */
public class CuffRemindTest extends CuffTestBase {

    private List<byte[]> sedentaryFrames() {
        // Collects, in order, every 0x36 frame the cuff has received since it was installed.
        return cuff.getReceivedCommands().stream().filter(frame -> frame[0] == 0x36).collect(Collectors.toList());
    }

    @Test
    public void setsAndClearsTheSedentaryReminderOnTheCuff() {
        TabActivity tabs = startWithCuff("13900000181");
        // Frames sent during the connection's sync are counted first, so the final total is
        // checked against them.
        int before = sedentaryFrames().size();
        click(tabs, R.id.mede);
        ((ListView) tabs.findViewById(R.id.listView1)).performItemClick(null, 5, 5); // the Me list's reminder row
        OutSitRemindActivity screen = next(tabs, OutSitRemindActivity.class);
        click(screen, R.id.rb_rank2);
        click(screen, R.id.user_save);
        List<byte[]> frames = sedentaryFrames();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The latest frame's third byte is 30 for the rb_rank2 choice; bytes after the third are
        // not checked.
        assertArrayEquals(new byte[]{0x36, 0, 30}, java.util.Arrays.copyOf(frames.get(frames.size() - 1), 3));

        click(screen, R.id.rb_rankclose);
        click(screen, R.id.user_save);
        frames = sedentaryFrames();
        assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
        // Close sends the same frame with 0 in place of the interval.
        assertArrayEquals(new byte[]{0x36, 0, 0}, java.util.Arrays.copyOf(frames.get(frames.size() - 1), 3));
        // Three new frames in all: two for the setting and one for the clearing.
        assertEquals(before + 3, frames.size()); // the setting is sent twice, the clearing once
    }
}
