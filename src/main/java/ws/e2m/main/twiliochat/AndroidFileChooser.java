/*
 * Shows a full-screen dialog that browses external storage and reports the file the user picks.
 * The constructor builds a RecyclerView with FileTypeAdapter, and refresh() turns a directory into
 * FileType rows: an optional ".." entry, then visible subdirectories, then visible files that pass
 * the extension filter. A row click resolves the name against currentPath through getChosenFile().
 * Directories are then listed in place, while a file goes to the FileSelectedListener and closes
 * the dialog. currentPath is shared by the click handler and row binding, which both resolve row
 * names against it.
 */
package ws.e2m.main.twiliochat;

import ws.e2m.main.database.FileType;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ws.e2m.main.R;
import ws.e2m.main.models.RecycleViewAdapterItemClickListener;
import ws.e2m.main.util.UtilClass;

public class AndroidFileChooser {

    /**
     * Receives the picked file; called only for non-directories, just before the dialog is
     * dismissed.
     */
    public interface FileSelectedListener {

        void fileSelected(File file);
    }

    /**
     * Display name of the parent-directory row; getChosenFile() maps it to currentPath's parent,
     * and binding gives it its own icon.
     */
    private static final String PARENT_DIR = "..";
    private final Activity activity;

    private Dialog dialog;
    private FileTypeAdapter adapter;
    private FileSelectedListener fileListener;
    private RecyclerView recyclerView;
    /**
     * Directory whose contents are on screen; set at the start of every refresh().
     */
    private File currentPath;
    /**
     * Absolute path of external storage; refresh() hides the ".." row when it reaches this
     * directory, so navigation stops there.
     */
    String rootpath = "";

    /**
     * Lower-cased suffix filter for files; null lists every readable file. Directories are never
     * filtered by it.
     */
    private String extension = null;

    ImageLoader imageLoader;
    DisplayImageOptions options;

    public AndroidFileChooser(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.FilterDialogTheme);
        imageLoader = ImageLoader.getInstance();
        // Shared by all rows showing image thumbnails: cached on disk and in memory, decoded with
        // power-of-two sampling in RGB_565, faded in over 300 ms, with the group icon shown for
        // empty or failed loads.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_group).showImageOnFail(R.drawable.icon_group)
                .cacheOnDisk(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        recyclerView = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list; refresh() at the end of the constructor fills it.
        adapter = new FileTypeAdapter(new ArrayList<FileType>(0), imageLoader, options, new RecycleViewAdapterItemClickListener() {

            @Override
            public void onItemClick(View v, int position, Object clickedItem) {
                if(clickedItem instanceof FileType) {
                    FileType item = (FileType) clickedItem;
                    // ".." resolves to the parent, and any other name to a child of currentPath.
                    File chosenFile = getChosenFile(item.fileName);
                    if (chosenFile.isDirectory()) {
                        // Directories are browsed inside the same dialog rather than returned.
                        refresh(chosenFile);
                    } else {
                        // The listener is optional; without it a file tap only closes the dialog.
                        if (fileListener != null) {
                            fileListener.fileSelected(chosenFile);
                        }
                        dialog.dismiss();
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);
        dialog.setContentView(recyclerView);
        // Makes the dialog window fill the screen in both directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootpath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Lists the storage root now, before any setExtension() call, so this first listing shows
        // all readable files. A filter set later only applies from the next refresh().
        refresh(Environment.getExternalStorageDirectory());
    }

    public void setExtension(String extension) {
        // Stored lower-cased to match the lower-cased names compared in refresh(); for example
        // ".pdf" accepts both report.pdf and REPORT.PDF.
        this.extension = (extension == null) ? null : extension.toLowerCase();
    }

    public AndroidFileChooser setFileListener(FileSelectedListener fileListener) {
        this.fileListener = fileListener;
        // Returns this so setFileListener() can be chained.
        return this;
    }

    public void showDialog() {
        dialog.show();
    }

    /**
     * Refresh the contents of the directory that is displayed.
     *
     * @param path The File object of the directory.
     */
    private void refresh(File path) {
        this.currentPath = path;
        // A missing path leaves the title and list as they were.
        if (path.exists()) {
            // listFiles() returns null when the path cannot be listed, hence the null checks
            // below.
            File[] dirs = path.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return (file.isDirectory() && file.canRead());
                }
            });
            // Files pass only if readable and, when a filter is set, their lower-cased name ends
            // with it.
            File[] files = path.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (!file.isDirectory()) {
                        if (!file.canRead()) {
                            return false;
                        } else if (extension == null) {
                            return true;
                        } else {
                            return file.getName().toLowerCase().endsWith(extension);
                        }
                    } else {
                        return false;
                    }
                }
            });
            List<FileType> dirList;
            // A filesystem root has no parent, so no ".." row is offered.
            if (path.getParentFile() == null) {
                // we don't have parent dir
                dirList = new ArrayList<>();
            } else {
                dirList = new ArrayList<>();
                // A case-insensitive comparison with the storage root keeps the user from climbing
                // above it through the list.
                if (!path.getAbsolutePath().equalsIgnoreCase(rootpath)) {
                    FileType fileType = new FileType();
                    fileType.isDir = true;
                    fileType.fileName = PARENT_DIR;
                    dirList.add(fileType);
                }
            }
            if (dirs != null) {
                // Sorted by File's natural ordering of pathnames before hidden entries are
                // dropped.
                Arrays.sort(dirs);
                for (File item : dirs) {
                    FileType fileType = new FileType();
                    fileType.isDir = true;
                    fileType.fileName = item.getName();
                    // Names starting with a dot are hidden, for directories here and for files
                    // below.
                    if (!fileType.fileName.startsWith(".")) {
                        dirList.add(fileType);
                    }
                }
            }
            // Files are appended after all directories, so the list reads "..", then folders, then
            // files.
            if (files != null) {
                Arrays.sort(files);
                for (File item : files) {
                    FileType fileType = new FileType();
                    fileType.isDir = false;
                    fileType.fileName = item.getName();
                    if (!fileType.fileName.startsWith(".")) {
                        dirList.add(fileType);
                    }
                }
            }

            // The title shows the full path of the directory just listed.
            dialog.setTitle(currentPath.getPath());
            adapter.resetData(dirList);
        }
    }

    /**
     * Convert a relative filename into an actual File object.
     *
     * @param fileName file name of file
     * @return {@link File} the chosen file
     */
    private File getChosenFile(String fileName) {
        // Only the exact ".." name means the parent; getParentFile() may return null at a
        // filesystem root, though refresh() never offers ".." there.
        if (fileName.equals(PARENT_DIR)) {
            return currentPath.getParentFile();
        } else {
            return new File(currentPath, fileName);
        }
    }

    /**
     * Binds FileType rows to row_dir_file_list and forwards taps to the click listener with the
     * tapped FileType.
     */
    class FileTypeAdapter extends RecyclerView.Adapter {

        RecycleViewAdapterItemClickListener listener;
        private ArrayList<FileType> mFileTypelist;
        DisplayImageOptions options;
        ImageLoader imageLoader;

        public FileTypeAdapter(ArrayList<FileType> iServiceCards,
                               ImageLoader imageloader,
                               DisplayImageOptions options,
                               RecycleViewAdapterItemClickListener listener) {
            this.mFileTypelist = iServiceCards;
            this.listener = listener;
            this.imageLoader = imageloader;
            this.options = options;
        }

        @Override
        public int getItemCount() {
            return (mFileTypelist != null) ? mFileTypelist.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dir_file_list, parent, false);
            return new FileTypeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FileTypeViewHolder) {
                FileTypeViewHolder fileTypeViewHolder = (FileTypeViewHolder) holder;
                FileType fileType = mFileTypelist.get(position);
                fileTypeViewHolder.tv_name.setText(fileType.fileName);
                // Directories get a fixed icon, with a separate one for the ".." row.
                if (fileType.isDir) {
                    if (fileType.fileName.equals(PARENT_DIR)) {
                        fileTypeViewHolder.id_image1.setImageResource(R.drawable.upvote);
                    } else {
                        fileTypeViewHolder.id_image1.setImageResource(R.drawable.resource);
                    }
                } else {
                    // Clears any bitmap left by a recycled row, so a file with no matching icon
                    // does not show another file's image.
                    fileTypeViewHolder.id_image1.setImageBitmap(null);
                    String fileExtension = "";
                    // Resolved against currentPath, which matches this list because resetData()
                    // rebinds all rows after every refresh().
                    File chosenFile = getChosenFile(fileType.fileName);
                    if (fileType.fileName.indexOf(".") > -1) {
                        // The extension keeps its dot and original case; for example
                        // "notes.final.DOCX" gives ".DOCX", which the case-insensitive checks
                        // below still match.
                        int i = fileType.fileName.lastIndexOf('.');
                        fileExtension = fileType.fileName.substring(i);
                    }

                    String absolutePath = chosenFile.getAbsolutePath();
                    if (fileExtension.equalsIgnoreCase(".pdf")) {
                        fileTypeViewHolder.id_image1.setImageResource(R.drawable.file_pdf);
                    } else if (fileExtension.equalsIgnoreCase(".ppt") || fileExtension.equalsIgnoreCase(".pptx")) {
                        fileTypeViewHolder.id_image1.setImageResource(R.drawable.ppt);
                    } else if (fileExtension.equalsIgnoreCase(".xls") || fileExtension.equalsIgnoreCase(".xlsx")) {
                        fileTypeViewHolder.id_image1.setImageResource(R.drawable.excel);
                    } else if (fileExtension.equalsIgnoreCase(".doc") || fileExtension.equalsIgnoreCase(".docx")) {
                        fileTypeViewHolder.id_image1.setImageResource(R.drawable.doc);
                    } else {
                        // Other types fall back to UtilClass.getMimeType; a null result leaves the
                        // row blank.
                        String mimeType = UtilClass.getMimeType(absolutePath);

                        if (mimeType != null) {
                            mimeType = mimeType.toLowerCase();

                            if (mimeType.startsWith("image/")) {
                                imageLoader.displayImage("file://" + absolutePath, fileTypeViewHolder.id_image1, options);
                            } else if (!mimeType.startsWith("audio/") && mimeType.startsWith("video/")) {
                                // Only video types reach here; a null thumbnail leaves the image
                                // cleared.
                                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(absolutePath,
                                        MediaStore.Images.Thumbnails.MINI_KIND);
                                if (bitmap != null) {
                                    fileTypeViewHolder.id_image1.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Empties the adapter's own list and refills it element by element, so the caller's list
         * is copied rather than kept.
         */
        public void resetData(List<FileType> fileTypelist) {
            if(mFileTypelist != null) {
                int size = mFileTypelist.size();
                if(size > 0) {
                    mFileTypelist.clear();
                    // Removal is announced with the old size, which was captured before clear().
                    notifyItemRangeRemoved(0, size);
                }
            }
            if(fileTypelist != null) {
                int size = fileTypelist.size();
                if(size > 0) {
                    for(int i = 0; i < size; i++) {
                        mFileTypelist.add(i, fileTypelist.get(i));
                    }
                    notifyItemRangeInserted(0, size);
                }
            }
            notifyDataSetChanged();
        }

        class FileTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView tv_name, tv_file;
            ImageView id_image1;

            public FileTypeViewHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_file = (TextView) itemView.findViewById(R.id.tv_file);
                id_image1 = (ImageView) itemView.findViewById(R.id.id_image1);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                final int itemPosition = getAdapterPosition();
                // NO_POSITION means the row is no longer bound to an item, for example while it is
                // being removed, so the tap is ignored.
                if (itemPosition == RecyclerView.NO_POSITION) return;
                final FileType fileType = mFileTypelist.get(itemPosition);
                listener.onItemClick(v, itemPosition, fileType);
            }
        }
    }
}
