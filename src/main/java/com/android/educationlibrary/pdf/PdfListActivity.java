/*
 * Lists the stored PDFs under two sticky headers, recently added and earlier, and opens one in
 * EducationActivity on click. loadData reads the PdfDao records and drops any whose file is gone.
 * It then refills pdfModels and headerCounts in place, so both adapters keep reading the same list
 * objects. When started by an ACTION_SEND of "application/pdf", initView resolves the shared file
 * and copies it on a worker thread into its own folder under Status.pdf_path. It then inserts a
 * record and reloads the list on the UI thread. A share launch sets openPoistion to 0, which turns
 * item clicks and the search button into a toast. A long click deletes a record and its folder
 * after confirmation.
 */
package com.android.educationlibrary.pdf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.baselibrary.database.dao.PdfDao;
import com.android.baselibrary.database.model.PdfModel;
import com.android.educationlibrary.EducationActivity;
import com.android.educationlibrary.R;
import com.android.educationlibrary.Status;
import com.android.educationlibrary.model.PdfTitleModel;
import com.android.educationlibrary.util.FileUtils;
import com.android.educationlibrary.util.TimeUtil;
import com.android.educationlibrary.window.LoadingWindow;
import com.eowise.recyclerview.stickyheaders.OnHeaderClickListener;
import com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder;
import com.eowise.recyclerview.stickyheaders.StickyHeadersItemDecoration;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the header-click, menu-click, item-click and item-long-click listener, so
 * every user action on this screen lands in one of the methods below.
 */
public class PdfListActivity extends AppCompatActivity implements OnHeaderClickListener, View.OnClickListener, PDFAdapter1.OnClickItemListener, PDFAdapter1.OnLongClickItemListener {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private PDFAdapter1 pdfAdapter1;
    private BigramHeaderAdapter headerAdapter;
    private StickyHeadersItemDecoration top;
    /**
     * Shared with both adapters; it is cleared and refilled rather than replaced, so the adapters
     * never hold a stale list.
     */
    private List<PdfModel> pdfModels = new ArrayList<>();
    private List<PdfTitleModel> pdfTitleModels = new ArrayList<>();
    /**
     * Each entry is {headerId, count}, index 0 for recent and 1 for earlier; with 3 recent and 5
     * older files it holds [{0,3},{1,5}].
     */
    final ArrayList<int[]> headerCounts =
            new ArrayList<>();
    private LoadingWindow loadingWindow;
    File originalFile = null;
    /**
     * Written by the worker thread and read again there when the record is inserted.
     */
    String pdfPath = null;
    /**
     * 1 for a normal launch; set to 0 for any ACTION_SEND with a type, even a non-PDF one.
     */
    private int openPoistion = 1;
    /**
     * Volatile because onWindowFocusChanged writes it on the UI thread while the copy thread spins
     * on it.
     */
    private volatile boolean activityLoadFinish = false;
    private Toolbar toolbar;
    private ImageView tv_menu;

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_layout);
        findViewById();
        initView();
    }

    public void findViewById() {
        toolbar = (Toolbar) findViewById(R.id.ll_top);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        tv_menu = (ImageView) findViewById(R.id.tv_menu);
    }


    public void initView() {
        // Every path here, in loadData, in clickItem and in PdfSearch is built from this, so it is
        // set before loadData runs.
        Status.pdf_path = getExternalCacheDir().toString() + File.separator + "pdf" + File.separator;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Get intent, action and MIME type
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Fills pdfModels and headerCounts before the adapters below receive those same list
        // objects.
        loadData();
        // Added in title_id order, so index 0 labels recent items and index 1 earlier ones.
        pdfTitleModels.add(new PdfTitleModel("最近打开"));
        pdfTitleModels.add(new PdfTitleModel("更早"));
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        pdfAdapter1 = new PDFAdapter1(this, pdfModels, headerCounts);
        headerAdapter = new BigramHeaderAdapter(this, pdfModels, pdfTitleModels);
        top = new StickyHeadersBuilder()
                .setAdapter(pdfAdapter1)
                .setRecyclerView(mRecyclerView)
                .setStickyHeadersAdapter(headerAdapter)
                .setOnHeaderClickListener(this)
                .build();
        mRecyclerView.addItemDecoration(top);
        mRecyclerView.setAdapter(pdfAdapter1);
        tv_menu.setOnClickListener(this);
        pdfAdapter1.setmOnClickListener(this);
        pdfAdapter1.setmOnLongClickListener(this);
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            openPoistion = 0;
            Uri source = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if ("application/pdf".equals(type)) {
                try {
                    String path = source.toString();
                    // A file: URI is turned into a File through java.net.URI, and a malformed one
                    // lands in the URISyntaxException catch below.
                    if (path.contains("file:")) {
                        originalFile = new File(new URI(source.toString()));
                    } else if (path.contains("content:")) {
                        // For a content: URI, the DATA column of the provider's row is asked for
                        // the file-system path.
                        String[] project = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(Uri.parse(source.toString()),
                                project,
                                null,
                                null,
                                null);
                        // A provider may give no cursor, no DATA column or a null path: then there
                        // is no file to copy.
                        int column_index =
                                cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        String realPath = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;//转换成文件路径
                        if (realPath != null) {
                            originalFile = new File(realPath);
                        }
                    }
                    // Refuses a share with no file path, or anything inside this app's own data
                    // directory.
                    if (originalFile == null || isPrivateAppFile(originalFile)) {
                        return;
                    }
                    if (!FileUtils.isFileExist(Status.pdf_path)) {
                        FileUtils.createFolder(Status.pdf_path);
                    }
                    // Folder name is the file name up to its last dot, e.g. "a.b.pdf" gives
                    // pdf_path + "a.b". A name without a dot is the folder name whole, and its copy
                    // gets ".pdf".
                    final String name = originalFile.getName().contains(".") ? originalFile.getName() : originalFile.getName() + ".pdf";
                    String newPath = Status.pdf_path + name.substring(0, name.lastIndexOf("."));
                    // The copy and the database insert run off the UI thread; only the loading
                    // window and the reload are posted back.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Wait until the activity window has gained focus
                            while (!activityLoadFinish) {

                            }
                            // Posted before the final runnable from the same thread, so the window
                            // exists by the time it is closed.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingWindow == null)
                                        loadingWindow = new LoadingWindow(PdfListActivity.this);
                                }
                            });
                            // An existing folder gets another name from createOrRenameFile, and
                            // the PDF inside it is named after that folder's last path segment,
                            // e.g. folder ".../pdf/X" gives ".../pdf/X/X.pdf".
                            if (FileUtils.isFileExist(newPath)) {
                                File file = new File(newPath);
                                file = FileUtils.createOrRenameFile(file);
                                FileUtils.createFolder(file.getPath());
                                // Each document folder also gets an "old" subfolder beside the
                                // PDF.
                                FileUtils.createFolder(file.getPath() + File.separator + "old");
                                pdfPath = file.getPath() + File.separator + file.getPath().substring(file.getPath().lastIndexOf("/") + 1) + ".pdf";
                                FileUtils.copyFile(originalFile.getPath(), pdfPath);
                            } else {
                                FileUtils.createFolder(newPath);
                                FileUtils.createFolder(newPath + File.separator + "old");
                                // In a fresh folder the copy keeps the shared name: "a.b.pdf" goes
                                // to pdf_path/a.b/a.b.pdf and a dotless "notes" to
                                // pdf_path/notes/notes.pdf.
                                pdfPath = newPath + File.separator + name;
                                FileUtils.copyFile(originalFile.getPath(), pdfPath);
                            }
                            File file = new File(pdfPath);
                            // title1 is the file name without its extension, which equals the
                            // folder name, so loadData and clickItem can rebuild the path as
                            // title1/name. The date is now, so a fresh share counts as recent.
                            PdfDao.insertData(new PdfModel(file.getName().substring(0, file.getName().lastIndexOf(".")), new Date(), file.getName()));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The lists the adapter reads change on the UI thread only.
                                    loadData();
                                    pdfAdapter1.setPdfModels(pdfModels);
                                    pdfAdapter1.setArrayList(headerCounts);
                                    pdfAdapter1.notifyDataSetChanged();
                                    loadingWindow.close();
                                    Toast.makeText(PdfListActivity.this, "分享成功！", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }).start();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True when the file is this app's data directory or lies under it. Canonical paths resolve
     * ".." and symbolic links before comparing, and an IOException counts as private, so the share
     * is refused.
     */
    private boolean isPrivateAppFile(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            // The appended separator keeps a sibling such as ".../app2" from matching a prefix
            // ".../app".
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Rebuilds both shared lists from the database. A record goes to header 0 when it was added
     * less than Status.daynum days ago and to header 1 otherwise.
     */
    public void loadData() {
        List<PdfModel> pdfModelList = PdfDao.queryData();
        int recent = 0;
        int earlier = 0;
        // 8.64E07 milliseconds per day
        long recentSpan = (long) (Status.daynum * 8.64E07);
        pdfModels.clear();
        headerCounts.clear();
        for (PdfModel model : pdfModelList) {
            // A record whose file no longer exists is deleted from the database and not counted
            // under either header.
            if (!FileUtils.isFileExist(Status.pdf_path + model.getTitle1() + File.separator + model.getName())) {
                PdfDao.deleteByDbBean(model);
            } else {
                long startTime = model.getTitle2().getTime();
                // Strictly less than: a record exactly recentSpan old goes under the earlier
                // header.
                if (new Date().getTime() - startTime < recentSpan) {
                    model.setTitle_id(0);
                    recent++;
                } else {
                    model.setTitle_id(1);
                    earlier++;
                }
                model.setTitle2_name(TimeUtil.getTimeFormatText(model.getTitle2()));
                pdfModels.add(model);
            }
        }
        // Both entries are added even when a count is 0.
        headerCounts.add(new int[]{0, recent});
        headerCounts.add(new int[]{1, earlier});
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Gaining focus releases the waiting copy thread, and losing it sets the flag back to
        // false.
        activityLoadFinish = hasFocus;
    }

    @Override
    public void onHeaderClick(View header, long headerId) {
        TextView headerTextView = (TextView) header.findViewById(R.id.tvGoodsItemTitle);

        Toast.makeText(this, "Click on " + headerTextView.getText(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_menu) {
            // The search screen opens only from a normal launch.
            if (openPoistion == 1) {
                Intent intent = new Intent(this, PdfSearch.class);
                startActivity(intent);
            } else {
                Toast.makeText(this, "请从遥控器中选择互动教育打开！", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void clickItem(PdfModel pdfModel) {
        if (openPoistion == 1) {
            Intent intent = new Intent(this, EducationActivity.class);
            // The path ends with a separator and points at the document's folder, not the PDF
            // itself; name is the folder name.
            intent.putExtra("path", Status.pdf_path + pdfModel.getTitle1() + File.separator);
            intent.putExtra("name", pdfModel.getTitle1());
            startActivity(intent);
            // Item clicks stay off after an open until the list is in front again (onResume).
            pdfAdapter1.setmOnClickListener(null);
        } else {
            Toast.makeText(this, "请从遥控器中选择互动教育打开！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the click listener cleared in clickItem once this screen is back in front.
        pdfAdapter1.setmOnClickListener(this);
    }

    DialogInterface dialogInterfaceParent;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the last delete dialog a button was pressed on.
        if (dialogInterfaceParent != null) {
            dialogInterfaceParent.dismiss();
        }
    }

    @Override
    public void longClickItem(final int position, final PdfModel pdfModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定删除吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Kept so onDestroy can dismiss this dialog.
                dialogInterfaceParent = dialog;
                PdfDao.deleteByDbBean(pdfModel);
                String path = Status.pdf_path + pdfModel.getTitle1();
                File file = new File(path);
                // Removes the whole folder, including the PDF and its "old" subfolder.
                if (file.exists()) FileUtils.deleteDirection(file);
                // position is the index the adapter passed with the long click.
                pdfModels.remove(position);
                pdfAdapter1.setPdfModels(pdfModels);
                pdfAdapter1.notifyDataSetChanged();


            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogInterfaceParent = dialog;
            }
        });
        builder.show();
    }
}
