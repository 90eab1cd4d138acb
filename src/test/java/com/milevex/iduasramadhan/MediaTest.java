/*
 * Exercises the reader's audio and video buttons and the media manager screen against a local
 * com.sun HttpServer, whose handler counts hits per path and answers with the path itself as the
 * body. setUp points the MP3 and MP4 links of three du'as at that server, so every download here
 * is local and its bytes show which URL was fetched. Files are found through AppManager.getFile
 * keyed by URL, and TestApp.finishBackgroundWork lets tasks finish before files are checked.
 * Robolectric's ShadowMediaPlayer, ShadowDialog and drawable shadows are used for playback,
 * dialogs and icon checks.
 */
package com.milevex.iduasramadhan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milevex.iduasramadhan.utility.DownloadTask;
import com.milevex.iduasramadhan.utility.JsonParser;
import com.mobeta.android.dslv.DragSortListView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 6 (audio and video) and 11 (media manager), with downloads from a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    private AppManager manager;
    private HttpServer server;
    /**
     * Request count per path, filled on the server's thread, hence the concurrent map; a path
     * never requested has no entry, so get returns null.
     */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        manager = TestApp.start();
        // Port 0 lets the system pick a free port; url() reads it back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            // Paths starting with "/missing" get an empty body; any other path gets its own path
            // as UTF-8, e.g. "/DuaatIftaar.mp3" returns those 16 bytes.
            byte[] body = path.startsWith("/missing") ? new byte[0] : path.getBytes(StandardCharsets.UTF_8);
            // An empty body means 404 with length -1, which tells HttpServer that no body follows;
            // DownloadTask treats any non-200 status as a failure.
            exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // the media list's links point at the test server
        for (JSONObject directory : manager.arrMedia) {
            for (String name : new String[]{"Du'a at Iftaar", "Du'a after Iftaar", "Du'a of Laylat al-Qadr"}) {
                JSONObject urls = directory.optJSONObject(name);
                if (urls != null && urls.has("MP3")) {
                    urls.put("MP3", url("/" + AppManager.createFileNameFromUrl(name) + ".mp3"));
                }
                if (urls != null && urls.has("MP4")) {
                    urls.put("MP4", url("/" + AppManager.createFileNameFromUrl(name) + ".mp4"));
                }
            }
        }
    }

    @After
    public void tearDown() {
        // Stopping with no delay frees the port before the next test binds its own server.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /**
     * The "isMp3" extra picks the audio list when true and the video list when false.
     */
    private static MediaInfoActivity manage(boolean isMp3) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaInfoActivity.class);
        intent.putExtra("isMp3", isMp3);
        return TestApp.show(MediaInfoActivity.class, intent);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Rows are compared by the drawable resource id the icon was created from, icon_download or
     * icon_download_done.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imgDownload)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a row, then an option of its dialog; gives the dialog in view after that. */
    private static android.app.Dialog choose(MediaInfoActivity screen, int position, int option) {
        TestApp.clickItem((ListView) screen.findViewById(R.id.list), position);
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        TestApp.clickItem(options.getListView(), option);
        // Idling lets the chosen option's follow-up run, so any dialog it opens is the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void readerDownloadsOncePlaysPausesAndShowsVideoUntilBackOrClose() throws Exception {
        // A du'a with no media entry hides both media buttons.
        DetailActivity plain = TestApp.reader("DailyDuas", 0);
        assertEquals(View.GONE, plain.findViewById(R.id.btnMp3).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.btnVideo).getVisibility());

        DetailActivity reader = TestApp.reader("DuaIftaar", 0);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.btnMp3).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.btnVideo).getVisibility());
        // The file is keyed by the rewritten link, which is what the reader downloads.
        File audio = manager.getFile(url("/DuaatIftaar.mp3"));
        // ShadowMediaPlayer only prepares a data source that has been registered; here a 1000 ms
        // track with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        reader.findViewById(R.id.btnMp3).performClick();
        // Lets the download finish before the file and the player are checked.
        TestApp.finishBackgroundWork();
        // The file holds the server's echo of its path, showing that this exact URL was fetched.
        assertArrayEquals("/DuaatIftaar.mp3".getBytes(StandardCharsets.UTF_8), read(audio));
        // The reader keeps its MediaPlayer in a private field named "player", read here by
        // reflection.
        MediaPlayer player = ReflectionHelpers.getField(reader, "player");
        assertTrue(player.isPlaying());
        // A second tap pauses instead of fetching again, so the server's hit count stays at one.
        reader.findViewById(R.id.btnMp3).performClick();
        assertFalse(player.isPlaying());
        assertEquals(1, (int) hits.get("/DuaatIftaar.mp3"));

        View layVideo = reader.findViewById(R.id.layVideo);
        reader.findViewById(R.id.btnVideo).performClick();
        TestApp.finishBackgroundWork();
        assertEquals(View.VISIBLE, layVideo.getVisibility());
        assertTrue(manager.getFile(url("/DuaatIftaar.mp4")).exists());
        // Back while the video shows only hides the video layer; the activity does not finish.
        reader.onBackPressed();
        assertEquals(View.INVISIBLE, layVideo.getVisibility());
        assertFalse(reader.isFinishing());
        // Reopening the video uses the saved file, so the server sees the MP4 request only once.
        reader.findViewById(R.id.btnVideo).performClick();
        TestApp.finishBackgroundWork();
        assertEquals(View.VISIBLE, layVideo.getVisibility());
        // The close button hides the layer just as back does.
        reader.findViewById(R.id.btnCloseVideoView).performClick();
        assertEquals(View.INVISIBLE, layVideo.getVisibility());
        assertEquals(1, (int) hits.get("/DuaatIftaar.mp4"));
    }

    @Test
    public void managerListsItemsUnderTheirDirectories() throws Exception {
        // An empty file at the item's path is enough to mark it downloaded, so row 1 gets the done
        // icon.
        manager.getFile(url("/DuaafterIftaar.mp3")).createNewFile();
        ListView mp3s = (ListView) manage(true).findViewById(R.id.list);
        assertEquals(3, mp3s.getAdapter().getCount());
        // A header shows only on the first row of a directory; row 1 follows the first row in
        // "Du'a Iftaar", so its header is hidden.
        String[][] expected = {{"Du'a Iftaar", "Du'a at Iftaar"}, {null, "Du'a after Iftaar"},
                {"Last Nights", "Du'a of Laylat al-Qadr"}};
        for (int i = 0; i < expected.length; i++) {
            View row = row(mp3s, i);
            TextView header = (TextView) row.findViewById(R.id.txtHeader);
            assertEquals(expected[i][0] == null ? View.GONE : View.VISIBLE, header.getVisibility());
            if (expected[i][0] != null) {
                assertEquals(expected[i][0], header.getText().toString());
            }
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.txtName)).getText().toString());
            assertEquals(i == 1 ? R.drawable.icon_download_done : R.drawable.icon_download, icon(row));
        }

        ListView videos = (ListView) manage(false).findViewById(R.id.list);
        assertEquals(3, videos.getAdapter().getCount());
        // The video list holds a different third item from the audio list.
        assertEquals("Takbir of Eid", ((TextView) row(videos, 2).findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void downloadFromHereFetchesTheItemAndSwipingDeletesIt() {
        MediaInfoActivity screen = manage(true);
        DragSortListView list = (DragSortListView) screen.findViewById(R.id.list);
        // Option 0 of the row's dialog fetches from the item's own link.
        choose(screen, 0, 0);
        TestApp.finishBackgroundWork();
        assertTrue(manager.getFile(url("/DuaatIftaar.mp3")).exists());
        assertEquals(R.drawable.icon_download_done, icon(row(list, 0)));

        // Swiping the row away deletes its file once queued work runs, and the icon returns to the
        // plain download one.
        list.removeItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(manager.getFile(url("/DuaatIftaar.mp3")).exists());
        assertEquals(R.drawable.icon_download, icon(row(list, 0)));
    }

    @Test
    public void chooseFromLibraryCopiesThePickedFile() throws Exception {
        MediaInfoActivity screen = manage(true);
        // Option 1 on row 2 starts a pick of audio content.
        choose(screen, 2, 1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("audio/*", pick.getType());
        File picked = new File(screen.getCacheDir(), "picked.mp3");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        // The picked file comes back as a file: Uri; its bytes end up in row 2's file, keyed by
        // that row's link.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestApp.finishBackgroundWork();
        assertArrayEquals(new byte[]{1, 2, 3}, read(manager.getFile(url("/DuaofLaylatalQadr.mp3"))));
        assertEquals(R.drawable.icon_download_done, icon(row((ListView) screen.findViewById(R.id.list), 2)));
    }

    @Test
    public void otherLinkNeedsAnAddressAndFillsTheItemsFile() throws Exception {
        MediaInfoActivity screen = manage(true);
        // Option 2 opens a dialog whose URL field is prefilled with the item's current link.
        AlertDialog dialog = (AlertDialog) choose(screen, 0, 2);
        EditText field = (EditText) dialog.findViewById(R.id.edt_url);
        assertEquals(url("/DuaatIftaar.mp3"), field.getText().toString());
        // Blank input is refused: an error shows on the field and the dialog stays open.
        field.setText("  ");
        // The negative button is the one that submits the address.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("Please enter your URL", field.getError().toString());
        assertTrue(dialog.isShowing());

        field.setText(url("/elsewhere.mp3"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.finishBackgroundWork();
        assertFalse(dialog.isShowing());
        // Bytes fetched from the other address land in the item's own file, keyed by its original
        // link.
        assertArrayEquals("/elsewhere.mp3".getBytes(StandardCharsets.UTF_8), read(manager.getFile(url("/DuaatIftaar.mp3"))));
        assertEquals(R.drawable.icon_download_done, icon(row((ListView) screen.findViewById(R.id.list), 0)));
    }

    @Test
    public void failedDownloadLeavesNoFileAndAFileThereIsNotFetchedAgain() throws Exception {
        // A live activity is needed as the context for the task's progress dialog.
        MainActivity context = TestApp.show(MainActivity.class, new Intent());
        // One-slot array so the lambda can record the key it is given.
        final String[] done = {null};
        DownloadTask.DownLoadCallback callback = url -> done[0] = url;

        // The thread pool executor runs the task off AsyncTask's default serial executor.
        new DownloadTask(context, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url("/missing.mp3"));
        TestApp.finishBackgroundWork();
        assertNull(done[0]);
        // The 404 leaves neither a file nor a ".part" file with "missing" in its name under the
        // files path, and the callback is never called.
        assertEquals(0, new File(manager.getFilesPath()).list((dir, name) -> name.contains("missing")).length);

        File there = manager.getFile(url("/there.mp3"));
        Files.write(there.toPath(), new byte[]{7});
        new DownloadTask(context, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url("/there.mp3"));
        TestApp.finishBackgroundWork();
        assertEquals(url("/there.mp3"), done[0]);
        // An existing file is returned at once: the callback gets the URL as key, the server sees
        // no request and the bytes stay as written.
        assertNull(hits.get("/there.mp3"));
        assertArrayEquals(new byte[]{7}, read(there));
    }
}
