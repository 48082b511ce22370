/*
 * Runs the whole feed under Robolectric against a local VideoServer serving files from
 * src/test/videos. Before each test a fresh server starts on a free port, MainActivity is launched
 * and the test waits until the fragment's list shows a row; afterwards the activity is destroyed
 * and the server stopped. A swipe is a small scroll plus a fling followed by advancing the main
 * looper's clock, so timer-driven ad progress is checked in simulated seconds, while network
 * replies are awaited in real time by polling.
 */
package com.valtemex.updownshortvideo.activity.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;

import cn.jzvd.Jzvd;

import com.valtemex.updownshortvideo.R;
import com.valtemex.updownshortvideo.activity.MainActivity;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import videoserver.VideoServer;

@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {
    private VideoServer server;
    private ActivityController<MainActivity> controller;
    private VideoFragment fragment;

    @Before
    public void startApp() throws Exception {
        startServer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        fragment = (VideoFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Rows only appear once the first page has come back from the server.
        waitFor(() -> fragment.recy.getChildCount() > 0);
    }

    @After
    public void stopApp() {
        controller.destroy();
        server.server.stop(0);
    }

    @Test
    public void feedStartsFirstVideo() {
        // The first row fills the list, one video per screen.
        assertEquals(fragment.recy.getHeight(), fragment.recy.getChildAt(0).getHeight());
        assertPlaying("a.mp4");
    }

    @Test
    public void swipeStartsNextVideoAndReleasesTheOneLeft() {
        // Keep the first player so the test can check that it is released once left behind.
        Jzvd left = Jzvd.CURRENT_JZVD;
        swipe(1);
        assertPlaying("b.mp4");
        assertEquals(Jzvd.STATE_NORMAL, left.state);
    }

    @Test
    public void lastItemLoadsNextPageAndAsksAgainAfterAFailure() throws Exception {
        // With the server down, the next-page request made at the last row fails.
        server.server.stop(0);
        swipe(3);
        // Real time for the failed request to return, then its posted callbacks run.
        LockSupport.parkNanos(1000000000);
        idle(0);
        startServer();
        // Leaving and returning to the last row selects it again, which must ask for the page once
        // more against the new server.
        swipe(-1);
        swipe(1);
        // A count of 6 means the second page has been added.
        waitFor(() -> fragment.recy.getAdapter().getItemCount() == 6);
        swipe(1);
        assertPlaying("d.mp4");
    }

    @Test
    public void resumeStartsCurrentVideoAgain() {
        Jzvd.releaseAllVideos();
        controller.pause().resume();
        assertPlaying("a.mp4");
    }

    @Test
    public void adOnScreenShowsAndDrivesProgress() {
        swipe(3);
        ViewGroup adLayout = fragment.recy.getChildAt(0).findViewById(R.id.ad_video_layout);
        assertEquals(1, adLayout.getChildCount());
        // Progress grows by 2 per simulated second while the ad is on screen: 10 seconds gives
        // start + 20, and 50 more reach 100.
        int start = fragment.progress;
        idle(10);
        assertEquals(start + 20, fragment.progress);
        idle(50);
        assertEquals(100, fragment.progress);
        // Nudges the list without leaving the ad before swiping away from it.
        fragment.recy.scrollBy(0, -50);
        fragment.recy.scrollBy(0, 50);
        swipe(-1);
        // Once the ad is off screen, 5 seconds must leave the progress unchanged at 40.
        fragment.progress = 40;
        idle(5);
        assertEquals(40, fragment.progress);
    }

    @Test
    public void recreatedViewRegistersOnceAndRunsOneTimer() {
        fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getParentFragmentManager().beginTransaction().attach(fragment).commitNow();
        // Detaching and attaching recreates the fragment's view; one second must add exactly 2,
        // while two running timers would add 4.
        fragment.isPlaying = true;
        idle(0);
        int start = fragment.progress;
        idle(1);
        assertEquals(start + 2, fragment.progress);
    }

    @Test
    public void rewardVideoNeedsFullProgressAndCallsServerBack() throws Exception {
        swipe(3);
        // Two seconds leave the progress below 100, so the first click must change nothing.
        idle(2);
        int below = fragment.progress;
        fragment.ivAdVideo.performClick();
        assertEquals(below, fragment.progress);
        idle(50);
        long before = System.currentTimeMillis();
        fragment.ivAdVideo.performClick();
        assertEquals(0, fragment.progress);
        // The stubbed reward video closes after 15 seconds, and the callback request follows it.
        idle(15);
        waitFor(() -> server.callbacks.size() == 1);
        // The plain AES transformation defaults to ECB with PKCS5 padding on the JDK, matching
        // AESUtils.encrypt.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES"));
        // The recorded id is the Base64 ciphertext; it must decrypt to 19 digits, whose first 13
        // are a millisecond time taken during the click.
        String id = new String(cipher.doFinal(Base64.decode(server.callbacks.get(0), 0)));
        long time = Long.parseLong(id.substring(0, 13));
        assertTrue(id, id.matches("\\d{19}") && time >= before && time <= System.currentTimeMillis());
        assertPlaying("c.mp4");
    }

    private void startServer() throws Exception {
        // Port 0 lets the system pick a free port.
        server = new VideoServer(new File("src/test/videos"), 0);
        // NetTool.getApi reads this property, so a client built after this call talks to the new
        // server.
        System.setProperty("video.server", "http://127.0.0.1:" + server.server.getAddress().getPort() + "/");
    }

    private void swipe(int pages) {
        for (int i = 0; i < Math.abs(pages); i++) {
            // A 50 px scroll starts the drag in the wanted direction, and the fling carries it on
            // to the next page.
            fragment.recy.scrollBy(0, Integer.signum(pages) * 50);
            fragment.recy.fling(0, Integer.signum(pages) * 3000);
            // One simulated second lets the fling and the snap settle before the next page.
            idle(1);
        }
    }

    private void idle(long seconds) {
        // The main looper is paused in these tests, so only this call runs its due tasks,
        // advancing the simulated clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void assertPlaying(String name) {
        assertTrue(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl().toString().endsWith("/files/" + name));
        // The current player must have been started for the named file and still be preparing it.
        assertEquals(Jzvd.STATE_PREPARING, Jzvd.CURRENT_JZVD.state);
    }

    private void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Waits 20 ms of real time per round, about 10 seconds in all, and runs the tasks
            // posted meanwhile, because network replies arrive from other threads.
            LockSupport.parkNanos(20000000);
            idle(0);
        }
        assertTrue(done.getAsBoolean());
    }
}
