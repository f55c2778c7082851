/*
 * Tests the file cleaner screen in its two modes, chosen by the isDownloadManager extra: WhatsApp
 * media or the Download folder, each split over four pager pages of images, audio, documents and
 * other files. Each test makes empty files on external storage, opens one page, waits for its scan
 * and checks which names are listed. It also checks that the menu bar shows only while something
 * is selected, and what removing does, including a failed delete. The helpers read the list
 * through its WhatsAppClean items and sort the names, so the scan's order never matters.
 */
package com.selviza.cleantoolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.selviza.cleantoolbox.model.WhatsAppClean;
import com.selviza.cleantoolbox.ui.WhatsAppCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * Pager positions of the four pages, in the order the screen shows them.
     */
    private static final int IMAGES = 0, AUDIO = 1, DOCUMENTS = 2, OTHER = 3;

    private static File file(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // Fails the test if the file already exists, so each path is made only once.
        assertTrue(file.createNewFile());
        return file;
    }

    /** Opens the page of the WhatsApp cleaner or the Download manager and waits for its scan. */
    private static View page(boolean isDownloadManager, int position) {
        Intent intent = new Intent(Device.app(), WhatsAppCleanActivity.class).putExtra("isDownloadManager", isDownloadManager);
        WhatsAppCleanActivity activity = Robolectric.buildActivity(WhatsAppCleanActivity.class, intent).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position, false);
        // Lets the pager create and attach the fragment for the chosen page.
        Device.idle(0);
        // Each page is found by the "android:switcher:" tag with pager id and position that a
        // fragment pager adapter gives its fragments.
        View page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
        scanned(page);
        return page;
    }

    private static void scanned(View page) {
        // A scan ends either with an adapter on the list or with the not-found view shown, so
        // waiting on both covers empty pages too.
        Device.waitFor(() -> ((ListView) page.findViewById(R.id.listView1)).getAdapter() != null
                || page.findViewById(R.id.notFound).getVisibility() == View.VISIBLE);
    }

    private static List<String> listed(View page) {
        ListView list = (ListView) page.findViewById(R.id.listView1);
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            paths.add(new File(((WhatsAppClean) list.getItemAtPosition(i)).getPath()).getName());
        }
        // Natural order, so assertions compare against sorted names.
        paths.sort(null);
        return paths;
    }

    private static boolean barShown(View page) {
        return page.findViewById(R.id.llMenuBar).getVisibility() == View.VISIBLE;
    }

    /** Selects every file, removes them and confirms, which scans again and finds nothing. */
    private static void removeAll(View page) {
        ((CheckBox) page.findViewById(R.id.ch)).setChecked(true);
        // Selecting all shows the menu bar with the remove button.
        assertTrue(barShown(page));
        page.findViewById(R.id.button).performClick();
        // Removing asks for confirmation in an AlertDialog before deleting.
        Device.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After deleting, the page scans again and, finding nothing, shows the not-found view and
        // hides the bar.
        Device.waitFor(() -> page.findViewById(R.id.notFound).getVisibility() == View.VISIBLE);
        assertFalse(barShown(page));
    }

    @Test
    public void moreMenuOpensTheWhatsAppCleanerAndTheDownloadManager() {
        MoreMenuActivity activity = Robolectric.buildActivity(MoreMenuActivity.class).setup().get();
        activity.findViewById(R.id.LLWhatsApp).performClick();
        Intent whatsApp = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.LLDownloadManager).performClick();
        Intent downloads = shadowOf(activity).getNextStartedActivity();
        assertEquals(WhatsAppCleanActivity.class.getName(), whatsApp.getComponent().getClassName());
        // The default is the opposite of the expected value, so the extra must be present and set.
        assertFalse(whatsApp.getBooleanExtra("isDownloadManager", true));
        assertTrue(downloads.getBooleanExtra("isDownloadManager", false));
        WhatsAppCleanActivity files = Robolectric.buildActivity(WhatsAppCleanActivity.class, downloads).setup().get();
        // The mode is also kept in a static field of the activity.
        assertTrue(WhatsAppCleanActivity.isDownloadManager);
        assertEquals(4, ((ViewPager) files.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void whatsAppImagesDownToFourFoldersAreListedSelectedAndRemoved() throws Exception {
        File sent = file("WhatsApp/Media/WhatsApp Images/Sent/IMG-1.jpg");
        // deep.png sits four folders below Media and is listed; too-deep.png, five below, is not;
        // the audio and Download files never show on the WhatsApp images page.
        File deep = file("WhatsApp/Media/a/b/c/d/deep.png");
        file("WhatsApp/Media/a/b/c/d/e/too-deep.png");
        file("WhatsApp/Media/WhatsApp Audio/voice.opus");
        file("Download/download.png");
        View page = page(false, IMAGES);
        assertEquals(Arrays.asList("IMG-1.jpg", "deep.png"), listed(page));

        // The first row's own check box toggles the bar: shown with one row selected, hidden again
        // with none.
        CheckBox row = (CheckBox) ((ListView) page.findViewById(R.id.listView1)).getChildAt(0).findViewById(R.id.check);
        row.setChecked(true);
        assertTrue(barShown(page));
        row.setChecked(false);
        assertFalse(barShown(page));

        removeAll(page);
        assertFalse(sent.exists() || deep.exists());
    }

    @Test
    public void downloadAudioIsMatchedByLowerCaseSuffixAndAFailedDeleteIsReported() throws Exception {
        File song = file("Download/song.mp3");
        // A file in a subfolder of Download is listed too.
        File voice = file("Download/music/voice.wma");
        // Only lower-case endings match, so LOUD.MP3 stays out, and WhatsApp's audio folder is not
        // part of Download.
        file("Download/LOUD.MP3");
        file("WhatsApp/Media/WhatsApp Audio/voice.opus");
        View page = page(true, AUDIO);
        assertEquals(Arrays.asList("song.mp3", "voice.wma"), listed(page));

        ((CheckBox) page.findViewById(R.id.ch)).setChecked(true);
        // Deleted before the screen removes it, so its removal fails while song.mp3 still goes.
        assertTrue(voice.delete());
        page.findViewById(R.id.button).performClick();
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertFalse(song.exists());
        // After a failed delete the list is not scanned again and keeps both rows.
        assertEquals(2, ((ListView) page.findViewById(R.id.listView1)).getCount());
    }

    @Test
    public void aDeleteThatFailsBeforeTheLastOneIsStillReported() throws Exception {
        file("Download/a.png");
        file("Download/b.png");
        file("Download/a.zip");
        file("Download/b.zip");
        // Runs on the images page and on the other-files page, where the .png and .zip files land
        // in Download mode.
        for (int position : new int[]{IMAGES, OTHER}) {
            View page = page(true, position);
            ListView list = (ListView) page.findViewById(R.id.listView1);
            // Deletes the first listed file ahead of time so its removal fails before the last one
            // is tried.
            assertTrue(new File(((WhatsAppClean) list.getItemAtPosition(0)).getPath()).delete());
            File last = new File(((WhatsAppClean) list.getItemAtPosition(1)).getPath());
            ((CheckBox) page.findViewById(R.id.ch)).setChecked(true);
            // Cleared so a toast from the previous page cannot satisfy the wait.
            ShadowToast.reset();
            page.findViewById(R.id.button).performClick();
            Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
            // The last file is still removed: one failure does not stop the loop over the
            // selection.
            assertFalse(last.exists());
        }
    }

    @Test
    public void leavingThePagesBeforeTheirScansEndIsNoFault() throws Exception {
        file("WhatsApp/Media/WhatsApp Images/IMG-1.jpg");
        file("Download/song.mp3");
        // The scans are held back until every page and its screen are gone, then run.
        List<Runnable> scans = new ArrayList<>();
        // AsyncTasks handed to this executor are only queued, not run.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        for (boolean isDownloadManager : new boolean[]{false, true}) {
            Intent intent = new Intent(Device.app(), WhatsAppCleanActivity.class).putExtra("isDownloadManager", isDownloadManager);
            ActivityController<WhatsAppCleanActivity> files = Robolectric.buildActivity(WhatsAppCleanActivity.class, intent).setup();
            ViewPager pager = (ViewPager) files.get().findViewById(R.id.pager);
            // Moves to the last page so that page is built too before the screen is torn down.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            Device.idle(0);
            // Tears the screen down before any held scan has run.
            files.pause().stop().destroy();
        }
        // Seven scans queued across both screens.
        assertEquals(7, scans.size());
        for (Runnable scan : scans) {
            // Each held scan now runs against pages already destroyed; the test passes if nothing
            // throws.
            scan.run();
        }
        // Runs whatever the scans posted back to the main looper.
        Device.idle(0);
    }

    @Test
    public void whatsAppAudioTakesItsOwnEndingsOnly() throws Exception {
        file("WhatsApp/Media/WhatsApp Voice Notes/PTT-1.opus");
        file("WhatsApp/Media/WhatsApp Audio/song.mp3");
        file("WhatsApp/Media/WhatsApp Audio/tune.wma");
        // Voice notes count as WhatsApp audio, but .wma, which the Download audio page takes, is
        // not among WhatsApp's endings.
        assertEquals(Arrays.asList("PTT-1.opus", "song.mp3"), listed(page(false, AUDIO)));
    }

    @Test
    public void whatsAppDocumentsTakeEveryFileAndDownloadDocumentsTakeTheirEndings() throws Exception {
        file("WhatsApp/Media/WhatsApp Documents/report.pdf");
        file("WhatsApp/Media/WhatsApp Documents/archive.zip");
        file("Download/notes.txt");
        file("Download/mytxt");
        file("Download/archive.zip");
        // On WhatsApp's documents page any file counts, .zip included.
        assertEquals(Arrays.asList("archive.zip", "report.pdf"), listed(page(false, DOCUMENTS)));
        View page = page(true, DOCUMENTS);
        // Download documents match by ending alone, so mytxt counts with no dot while archive.zip
        // does not.
        assertEquals(Arrays.asList("mytxt", "notes.txt"), listed(page));
        removeAll(page);
        // Removing every document leaves the .zip, which was never listed.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/archive.zip").exists());
    }

    @Test
    public void downloadOtherFilesAreThoseOfNoKnownKind() throws Exception {
        file("Download/archive.zip");
        file("Download/photo.JPG");
        file("Download/photo.jpg");
        file("Download/song.mp3");
        file("Download/film.mp4");
        file("Download/notes.txt");
        // Other holds files of no known ending: the .zip, and photo.JPG because upper-case endings
        // match no kind; .jpg, .mp3, .mp4 and .txt belong to the other pages.
        assertEquals(Arrays.asList("archive.zip", "photo.JPG"), listed(page(true, OTHER)));
    }

    @Test
    public void aPageWithNothingToListSaysSo() {
        View page = page(false, IMAGES);
        // Nothing under WhatsApp, so the not-found view shows and the list is gone from the
        // layout.
        assertEquals(View.VISIBLE, page.findViewById(R.id.notFound).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.listView1).getVisibility());
    }
}
