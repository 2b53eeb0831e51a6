/*
 * Drives the whiteboard's PDF library end to end under Robolectric, with a TeachingPeer on the
 * other side of the TCP link that records what the app sends and can send PDFs of its own. PDFs
 * are shared in through ACTION_SEND as another app would share them, then opened from the library
 * list, paged, drawn on, saved or dropped, searched and deleted. Every test starts with the
 * whiteboard open and the peer holding exactly one client connection. Every test ends by finishing
 * each activity and then stopping the peer. Helpers build three-page PDFs with PDFBox, find list
 * rows by title and click views on the board. Checks wait on the host loop through waitFor,
 * because the app answers the peer across threads.
 */
package com.android.educationlibrary.pdf;

import static com.jalvolor.voicecontrol.TestApp.touch;
import static com.jalvolor.voicecontrol.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.baselibrary.BaseApplication;
import com.android.baselibrary.database.dao.PdfDao;
import com.android.educationlibrary.R;
import com.android.educationlibrary.Status;
import com.android.educationlibrary.service.TCPService;
import com.android.educationlibrary.util.SerializableUtil;
import com.android.educationlibrary.view.PaintView1;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import stubs.StartApp;
import stubs.TeachingPeer;

/** The PDF library on the whiteboard, with the teaching-app peer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PdfLibraryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Runs the app's loop and reports the top activity; every wait in this class goes through it.
     */
    private final StartApp host = new StartApp();
    /**
     * Records the PDFs it receives, the page it was last told to show, whether editing is on, and
     * the frames it gets by type.
     */
    private final TeachingPeer peer = new TeachingPeer("127.0.0.2");
    /**
     * The whiteboard found on top after setup; each open PDF is shown here, and it must be on top
     * again after each open.
     */
    private Activity board;

    @Before
    public void openWhiteboard() throws Exception {
        // The app connects to BaseApplication.ip, so this must point at the peer before the
        // whiteboard route starts the connection.
        BaseApplication.ip = peer.ip;
        peer.start();
        ARouter.getInstance().build("/education/education").navigation(app);
        // Waits for the app's single connection, so later peer checks count from a connected
        // state.
        waitFor(host, () -> peer.clientCount() == 1);
        board = host.top();
    }

    @After
    public void leave() throws Exception {
        // Finishes whatever is on top, gives the loop 100 ms so the next activity surfaces, and
        // repeats until none is left.
        for (Activity a; (a = host.top()) != null; host.run(app, 100)) a.finish();
        peer.stop();
    }

    @Test
    public void aSharedPdfIsListedOpensOnPageOneAndItsDrawingsAreKeptFoundAndDeleted() throws Exception {
        // share returns the source file so its bytes can be compared with what the peer received.
        File pdf = share("lesson.pdf");
        open("lesson");
        // The first PDF the peer got must be the shared file byte for byte.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(peer.pdfs.get(0).toPath()));
        assertEquals("1", text(R.id.pagenum));
        assertNotNull(((ImageView) board.findViewById(R.id.pdf_image)).getDrawable());
        // The right arrow turns the page, and the peer is told the new number.
        click(R.id.right);
        waitFor(host, () -> peer.page == 2);

        // edit_title toggles drawing mode: this click turns it on, the next turns it off.
        click(R.id.edit_title);
        waitFor(host, () -> peer.editing);
        stroke();
        click(R.id.edit_title);
        closePdf(R.id.save);
        // A save close sends one type-12 frame; the unsave test shows that this frame carries a
        // save flag.
        waitFor(host, () -> peer.framesOf(12).size() == 1);

        open("lesson");
        click(R.id.right);
        PaintView1 paint = board.findViewById(R.id.activity_paint_pv);
        // The stroke runs from (100,100) through (200,200) to (300,300), so a nonzero pixel here
        // means page 2's saved drawing came back on reopening.
        assertNotEquals(0, paint.mBitmap.getPixel(200, 200));

        // Each page's drawing is kept as a serialized list in <title>/<title>_<page>.txt under
        // Status.pdf_path.
        File page2 = new File(Status.pdf_path + "lesson/lesson_2.txt");
        click(R.id.edit_title);
        click(R.id.clear);
        click(R.id.edit_title);
        // Clearing and leaving edit mode writes the empty list to the page file at once, before
        // any close.
        assertEquals(0, SerializableUtil.readSerialize(page2.getPath()).size());
        closePdf(R.id.unsave);
        // Closing without saving puts back the one saved entry, so the clear is dropped.
        assertEquals(1, SerializableUtil.readSerialize(page2.getPath()).size());

        // The board's menu opens the list, and the list's own menu opens the search screen.
        click(R.id.tv_menu);
        waitFor(host, () -> host.top() instanceof PdfListActivity);
        host.top().findViewById(R.id.tv_menu).performClick();
        waitFor(host, () -> host.top() instanceof PdfSearch);
        ((EditText) host.top().findViewById(R.id.search_tv)).setText("ess");
        // The text is found from inside the title, not only at its start: ess matches lesson.
        waitFor(host, () -> row(host.top(), "lesson") != null);
        host.top().findViewById(R.id.cancal).performClick();
        waitFor(host, () -> host.top() instanceof PdfListActivity && row(host.top(), "lesson") != null);
        // A long press asks for confirmation, and the positive button deletes.
        row(host.top(), "lesson").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(host, () -> row(host.top(), "lesson") == null);
        // Deleting removes both the database row and the PDF's folder, page drawings included.
        assertTrue(PdfDao.queryDataByTitle1("lesson").isEmpty());
        assertFalse(new File(Status.pdf_path + "lesson").exists());
    }

    @Test
    public void aPageOutsideThePdfIsRefusedAndAnEditNotSavedIsDropped() throws Exception {
        share("jump.pdf");
        open("jump");
        // The page number opens a jump dialog; its own pagenum field is looked up inside the
        // dialog's root, because the board has a view with the same id.
        click(R.id.pagenum);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.confirm_page).getRootView();
        EditText number = dialog.findViewById(R.id.pagenum);
        // The PDF has three pages, so 4 gets the toast for a number above the page count and 0
        // gets the toast for a number below one.
        number.setText("4");
        dialog.findViewById(R.id.confirm_page).performClick();
        assertEquals("页码不能大于总页码！", ShadowToast.getTextOfLatestToast());
        number.setText("0");
        dialog.findViewById(R.id.confirm_page).performClick();
        assertEquals("页码不能小于1！", ShadowToast.getTextOfLatestToast());
        // 3 is the last valid page; the peer moves there and the board's label follows.
        number.setText("3");
        dialog.findViewById(R.id.confirm_page).performClick();
        waitFor(host, () -> peer.page == 3);
        assertEquals("3", text(R.id.pagenum));

        click(R.id.edit_title);
        stroke();
        click(R.id.edit_title);
        // Leaving edit mode writes the page's drawing file even though nothing was saved yet.
        assertTrue(new File(Status.pdf_path + "jump/jump_3.txt").exists());
        closePdf(R.id.unsave);
        // The unsave close deletes it, since page 3 had no saved drawing to restore.
        assertFalse(new File(Status.pdf_path + "jump/jump_3.txt").exists());
        waitFor(host, () -> peer.framesOf(12).size() == 1);
        // The close frame tells the peer that the edit was not saved.
        assertEquals("{\"save\":\"0\"}", peer.framesOf(12).get(0).text());
    }

    @Test
    public void aPdfThePeerSendsInPiecesIsStoredWholeAndOpened() throws Exception {
        File pdf = threePages("peer.pdf");
        // A file longer than MAXLEN makes the peer send it in more than one piece.
        assertTrue(pdf.length() > TCPService.MAXLEN);
        peer.sendPdf(pdf);
        // Received PDFs are stored in a folder named after the title, which is the file name
        // without .pdf.
        File stored = new File(Status.pdf_path + "peer/peer.pdf");
        // A received PDF is both added to the library and opened: the bottom PDF bar shows and a
        // page is drawn.
        waitFor(host, () -> !PdfDao.queryDataByTitle1("peer").isEmpty() && board.findViewById(R.id.ll_bottom_pdf).getVisibility() == View.VISIBLE
                && ((ImageView) board.findViewById(R.id.pdf_image)).getDrawable() != null);
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(stored.toPath()));
        // Paging works on a received file as it does on a shared one.
        click(R.id.right);
        waitFor(host, () -> peer.page == 2);
    }

    @Test
    public void aPdfWhoseLastPieceIsOneByteIsStoredWholeAndOpened() throws Exception {
        File pdf = threePages("tail.pdf");
        // The padding leaves the length one more than a multiple of MAXLEN in every case; for
        // example, if MAXLEN were 1024 and the file left 700 bytes over, the pad would be 325, and
        // 700 + 325 = 1025; a remainder of 1 gets no pad, and a remainder of 0 gets 1 byte.
        byte[] pad = new byte[(int) ((TCPService.MAXLEN + 1 - pdf.length() % TCPService.MAXLEN) % TCPService.MAXLEN)];
        Arrays.fill(pad, (byte) '\n');
        // The newlines go after the PDF's end, and the test expects the file still to open.
        Files.write(pdf.toPath(), pad, StandardOpenOption.APPEND);
        peer.sendPdf(pdf);
        waitFor(host, () -> ((ImageView) board.findViewById(R.id.pdf_image)).getDrawable() != null);
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(new File(Status.pdf_path + "tail/tail.pdf").toPath()));
    }

    @Test
    public void aSharedPdfWithNoFilePathIsLeftAndOneNamedWithoutADotIsImported() throws Exception {
        // The provider answers only the display-name query, with the URI's last segment, so the
        // shared content URI has a name but no file path behind it.
        ShadowContentResolver.registerProviderInternal("documents", new ContentProvider() {
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor names = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
                names.addRow(new Object[] {uri.getLastPathSegment()});
                return names;
            }
            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri uri) { return "application/pdf"; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        // Such a share lands in the list but imports nothing, even after 300 ms of loop time.
        Activity list = host.launch(new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://documents/lesson.pdf")));
        host.run(app, 300);
        assertTrue(host.top() == list && PdfDao.queryData().isEmpty());
        list.finish();

        // threePages saves this file as notes with no extension, so the title stays notes.
        share("notes");
        open("notes");
    }

    @Test
    public void onlyTheLastRowOfAGroupHasNoDivider() throws Exception {
        share("first.pdf");
        // share closes the first PDF's list; sharing keeps the second's list open, so its rows can
        // be checked.
        Activity list = sharing(threePages("second.pdf"));
        // The view with id view is a row's divider; it shows on each row except the last of a
        // group.
        assertEquals(View.VISIBLE, row(list, "first").findViewById(R.id.view).getVisibility());
        assertEquals(View.GONE, row(list, "second").findViewById(R.id.view).getVisibility());
    }

    @Test
    public void aTitleFoundOnTwoVisitsIsOnceInTheSearchHistory() throws Exception {
        share("notes.pdf");
        click(R.id.tv_menu);
        // Visits 0 and 1 search for ote and cancel back to the list; visit 2 only reopens the
        // search screen so its history can be counted.
        for (int visit = 0; visit < 3; visit++) {
            waitFor(host, () -> host.top() instanceof PdfListActivity);
            host.top().findViewById(R.id.tv_menu).performClick();
            waitFor(host, () -> host.top() instanceof PdfSearch);
            if (visit == 2) break;
            ((EditText) host.top().findViewById(R.id.search_tv)).setText("ote");
            // Each search must find the row before cancelling, so each visit counts as a completed
            // search.
            waitFor(host, () -> row(host.top(), "notes") != null);
            host.top().findViewById(R.id.cancal).performClick();
        }
        // Two searches for the same text leave one entry in the history layout.
        assertEquals(1, ((ViewGroup) host.top().findViewById(R.id.search_flowlayout)).getChildCount());
    }

    /** Shares a new three-page PDF to the app, as another app does; it is listed under "recent". */
    private File share(String name) throws Exception {
        // The list the share opens is finished, and the loop runs 100 ms so the board is back on
        // top.
        File pdf = threePages(name);
        sharing(pdf).finish();
        host.run(app, 100);
        return pdf;
    }

    /** Shares the PDF to the app; the list it lands in, once that lists it. */
    private Activity sharing(File pdf) throws Exception {
        // A file URI, unlike the content URI in the no-path test, gives the app a path to the
        // file.
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf));
        Activity list = host.launch(send);
        assertTrue(list instanceof PdfListActivity);
        // The title is the file name with each .pdf removed, as the list shows it.
        String title = pdf.getName().replace(".pdf", "");
        // Both the success toast and the row must appear.
        waitFor(host, () -> "分享成功！".equals(ShadowToast.getTextOfLatestToast()) && row(list, title) != null);
        // A title has exactly one database row.
        assertEquals(1, PdfDao.queryDataByTitle1(title).size());
        return list;
    }

    /** Opens a PDF from the whiteboard's library, and waits for the peer to get it. */
    private void open(String title) throws Exception {
        // Counting the peer's PDFs first lets the wait tell this open from earlier ones.
        int got = peer.pdfs.size();
        click(R.id.tv_menu);
        waitFor(host, () -> host.top() instanceof PdfListActivity && row(host.top(), title) != null);
        row(host.top(), title).performClick();
        // Opening returns to the board, sends the PDF to the peer once more and sets the peer to
        // page 1.
        waitFor(host, () -> host.top() == board && peer.pdfs.size() == got + 1 && peer.page == 1);
    }

    /**
     * Closes the open PDF through the close dialog with the given button, R.id.save or
     * R.id.unsave, and checks that the board's menu shows again.
     */
    private void closePdf(int button) {
        click(R.id.close_title);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        assertEquals(View.VISIBLE, board.findViewById(R.id.tv_menu).getVisibility());
    }

    /**
     * Looks only at rows the RecyclerView has laid out as children and matches title_1 exactly; it
     * returns null when none matches or layout has not happened yet, which is why callers wait on
     * it.
     */
    private static View row(Activity screen, String title) {
        RecyclerView list = screen.findViewById(R.id.recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.title_1);
            if (title.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    private static File threePages(String name) throws Exception {
        // Each call saves into a new temp directory, so equal names in one test never collide.
        File pdf = new File(Files.createTempDirectory("shared").toFile(), name);
        try (PDDocument doc = new PDDocument()) {
            for (int i = 1; i <= 3; i++) {
                // Pages are 300 by 400 points with their number in 160 pt bold, so each rendered
                // page has ink.
                PDPage page = new PDPage(new PDRectangle(300, 400));
                doc.addPage(page);
                try (PDPageContentStream s = new PDPageContentStream(doc, page)) {
                    s.beginText();
                    s.setFont(PDType1Font.HELVETICA_BOLD, 160);
                    s.newLineAtOffset(100, 150);
                    s.showText(String.valueOf(i));
                    s.endText();
                }
            }
            doc.save(pdf);
        }
        return pdf;
    }

    /**
     * One down, move and up stroke; the line passes through (200,200), the pixel the first test
     * reads back.
     */
    private void stroke() {
        PaintView1 paint = board.findViewById(R.id.activity_paint_pv);
        touch(paint, MotionEvent.ACTION_DOWN, 100, 100);
        touch(paint, MotionEvent.ACTION_MOVE, 200, 200);
        touch(paint, MotionEvent.ACTION_UP, 300, 300);
    }

    private String text(int id) {
        return ((TextView) board.findViewById(id)).getText().toString();
    }

    /**
     * Looks on the board only, so it finds nothing useful while another screen is on top.
     */
    private void click(int id) {
        board.findViewById(id).performClick();
    }

}
