/*
 * Base screen for browsing and editing a list of photos, shown as a thumbnail gallery over a view
 * pager. initViews wires the widgets. Selecting a thumbnail moves the pager and refreshes the
 * description line. The header buttons start camera capture or album picking. The description text
 * and the delete button open dialogs whose listeners call back into this class. Subclasses supply
 * the list through getPhotos and apply edits in updateDescription and deletePhoto, both indexed by
 * the gallery's selected position. onCreate here does not call initViews, and the click handlers
 * use the views it finds.
 */
package com.pelmedex.qiba.base;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.adapter.ImageGalleryAdapter;
import com.pelmedex.qiba.adapter.ImagePagerAdapter;
import com.pelmedex.qiba.model.Link;
import com.pelmedex.qiba.util.CommonUtils;

import java.util.ArrayList;

public abstract class PhotoGalleryActivity extends BaseActivity {
    ViewPager viewPager;
    protected Gallery gallery;
    protected TextView descView;
    protected ImageButton deleteButton;
    protected ImageGalleryAdapter galleryAdapter;
    protected ImagePagerAdapter pagerAdapter;

    /**
     * Called by saveDescription with the gallery's selected position and the trimmed new text,
     * only when the list is non-empty.
     */
    abstract protected void updateDescription(int pos, String desc);

    /**
     * Backing list for the gallery; its elements are cast to Link, whose desc field holds each
     * photo's description.
     */
    abstract protected ArrayList getPhotos();

    /**
     * Called with the gallery's selected position after the user confirms, and only when getPhotos
     * is non-empty.
     */
    abstract protected void deletePhoto(int pos);

    /**
     * Reads the pick_from extra so the screen can open straight into capture. A value of album
     * opens the picker, and camera takes a photo into a new jpg cache path. A value empty per
     * CommonUtils.isEmpty, or any other string, does nothing.
     */
    protected void handleIntentSource() {
        String intentExtra = getIntent().getStringExtra("pick_from");
        if (CommonUtils.isEmpty(intentExtra)) {
            return;
        }
        if (intentExtra.equals("album")) {
            pickImage();
        } else if (intentExtra.equals("camera")) {
            takePhotoWithPath(CommonUtils.buildCacheFilePath(null, "jpg"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Selects only when the gallery adapter's items list is non-empty, so an empty strip is left
     * alone.
     */
    void selectItem(int position) {
        if (galleryAdapter.items.size() > 0) {
            gallery.setSelection(position);
        }
    }

    /**
     * findViewById here needs the activity's layout to be set already, and navHeader must exist
     * for the header buttons.
     */
    protected void initViews() {
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        this.gallery = (Gallery) findViewById(R.id.gallery1);
        this.descView = (TextView) findViewById(R.id.textView_desc);
        this.deleteButton = (ImageButton) findViewById(R.id.imageButton_Delete);

        this.pagerAdapter = new ImagePagerAdapter(this);
        this.galleryAdapter = new ImageGalleryAdapter(this);

        this.gallery.setAdapter(galleryAdapter);
        this.gallery.setOnItemClickListener(new GalleryItemClickListener(this));
        this.gallery.setOnItemSelectedListener(new GallerySelectListener(this));

        // The header's first right button takes a photo and the second picks one from the album.
        this.navHeader.setRightImage(R.drawable.camera);
        this.navHeader.setRightClickListener(new CameraClickListener(this));
        this.navHeader.setRightImage2(R.drawable.album);
        this.navHeader.setRightClickListener2(new AlbumClickListener(this));
        this.descView.setOnClickListener(new DescriptionClickListener(this));
        this.deleteButton.setOnClickListener(new DeleteClickListener(this));

        this.viewPager.setAdapter(pagerAdapter);
        this.viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * Saves the selected photo's current text in description so that SaveDescriptionListener can
     * skip unchanged text. It also keeps the dialog in descDialog, where that listener looks up
     * the editor.
     */
    void showDescriptionDialog() {
        if (getPhotos().size() == 0) {
            return;
        }
        description = ((Link) getPhotos().get(gallery.getSelectedItemPosition())).desc;
        EditText editor = new EditText(this);
        // fixed id so the save listener can find the editor inside the dialog
        editor.setId(12345);
        editor.setText(description);
        // The negative button has a null listener, so it only closes the dialog.
        descDialog = new AlertDialog.Builder(this)
                .setTitle("\u56fe\u7247\u8bf4\u660e\u4fe1\u606f")
                .setView(editor)
                .setPositiveButton("\u4fdd\u5b58", new SaveDescriptionListener(this))
                .setNegativeButton("\u53d6\u6d88", null).show();
    }

    /**
     * Only the positive button has a listener, DeleteConfirmListener, which deletes the selected
     * photo.
     */
    void showDeleteDialog() {
        new AlertDialog.Builder(this).setTitle("\u63d0\u793a")
                .setMessage("\u662f\u5426\u5220\u9664\u6b64\u56fe\u7247\uff1f")
                .setNegativeButton("\u5426", null)
                .setPositiveButton("\u662f", new DeleteConfirmListener(this))
                .show();
    }

    void onItemClicked(int pos) {
    }

    /**
     * Called on each gallery selection change, so the pager page index matches the thumbnail
     * index.
     */
    void showPhoto(int pos) {
        viewPager.setCurrentItem(pos);
        refreshDescription();
    }

    /**
     * The description line and delete button are visible only while photos exist; with an empty
     * list, both are hidden.
     */
    protected void refreshDescription() {
        if (getPhotos().size() > 0) {
            descView.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);

            // Clamps the selected position into the list. With 3 photos, a position of -1 (nothing
            // selected) becomes 0, and a stale position of 5 becomes 2.
            int pos = gallery.getSelectedItemPosition();
            pos = pos >= 0 ? pos : 0;
            pos = pos >= getPhotos().size() ? getPhotos().size() - 1 : pos;
            Link l = (Link) getPhotos().get(pos);
            // An empty description shows a fixed prompt string in its place.
            if (CommonUtils.isEmpty(l.desc)) {
                descView.setText("\u70b9\u51fb\u8fd9\u91cc\u8f93\u5165\u56fe\u7247\u8bf4\u660e\u4fe1\u606f");
            } else {
                descView.setText(CommonUtils.nullToEmpty(l.desc));
            }
        } else {
            deleteButton.setVisibility(View.GONE);
            descView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Skips the update on an empty list, where the selected position would point at no photo.
     */
    void saveDescription(String desc) {
        if (getPhotos().size() > 0) {
            updateDescription(gallery.getSelectedItemPosition(), desc);
        }
    }

    /**
     * Description text when the dialog opened; the save listener compares the edited text against
     * it.
     */
    String description;

    /**
     * The open description dialog; SaveDescriptionListener finds the editor in it by id 12345.
     */
    AlertDialog descDialog;
}
