/*
 * Bike editor and viewer. onCreate takes pendingBike, or builds a new bike for the current user.
 * It turns on read-only mode when the data belongs to another account, then binds the views and
 * fills them from the bike. Saving checks name, brand and type, copies the form into the bike and
 * sends SaveBike. When the response arrives, a bike that has images closes the screen, and one
 * without offers an upload. The image area depends on read-only mode, the bike id and the image
 * count. Image edits come back through request code 123, which reloads the images from the bike
 * service.
 */
package com.pelmedex.qiba.bike;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.adapter.ImageGalleryAdapter;
import com.pelmedex.qiba.base.PhotoDataActivity;
import com.pelmedex.qiba.base.WebViewActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.ArrayPickDialog;
import com.pelmedex.qiba.view.BkBikeBrandPickerCell;
import com.pelmedex.qiba.view.ImageListViewerActivity;

import java.util.ArrayList;

public class BikeEditActivity extends PhotoDataActivity {
	/**
	 * Handoff from the caller; onCreate takes it and sets it back to null, so each value opens one
	 * editor.
	 */
	public static Bike pendingBike;
	
	boolean readonly;
	Bike bike;
	EditText nameEdit;
	BkBikeBrandPickerCell brandPicker;
	EditText modelEdit;
	Button typeButton;
	EditText memoEdit;
	Button partsButton;
	View imageButtonContainer;
	ImageButton addAlbumButton;
	ImageButton addCameraButton;
	
	View galleryContainer;
	Gallery imageGallery;
	ImageGalleryAdapter imageAdapter;
	

	void setType(int index, String desc)	{
		// The picker index is mapped to a type id through bikeTypeService; validateInput treats type
		// id 0 as unset.
		bike.typeId = getCoreService().bikeTypeService.typeIdAt(index);
		typeButton.setText(desc);
	}
	
	void handleSaveResult(ApiMessage apimessage)	{
		onFinished();
		if (apimessage.isSuccess())	{
			bike = bike.copy();
			// With no images yet, fillInput reruns updateImageArea, which shows the upload buttons
			// only once the bike has a non-zero id. The user is then asked to upload: yes keeps
			// the editor open on those buttons. Otherwise the screen closes.
			if (bike.images.size() == 0)	{
				fillInput();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("保存成功").setMessage("是否现在就上传图片？")
				.setPositiveButton("是滴", null)
				.setNegativeButton("不了", new DialogCancelListener(this)).show();
			}
			else	{
				finish();
			}
		}
		else	{
			handleRequestError(apimessage);
		}
	}
	
	void bindViews()	{
		nameEdit = (EditText)findViewById(R.id.EditText_name);
		brandPicker = (BkBikeBrandPickerCell)findViewById(R.id.brandPickerCell);
		modelEdit = (EditText)findViewById(R.id.EditText_model);
		typeButton = (Button)findViewById(R.id.button_type);
		imageGallery = (Gallery)findViewById(R.id.gallery1);
		memoEdit = (EditText)findViewById(R.id.editText_memo);
		imageGallery.setAdapter(imageAdapter);
		partsButton = (Button)findViewById(R.id.button_parts);
		galleryContainer = findViewById(R.id.galleryContainer);
		imageButtonContainer = findViewById(R.id.imageButtonContainer);
		addAlbumButton = (ImageButton)findViewById(R.id.imageButton_add_album);
		addCameraButton = (ImageButton)findViewById(R.id.imageButton_add_camera);
		typeButton.setOnClickListener(new EditTypeClickListener(this));
		addAlbumButton.setOnClickListener(new AlbumPickClickListener(this));
		addCameraButton.setOnClickListener(new CameraPickClickListener(this));
		partsButton.setOnClickListener(new EditPartsClickListener(this));
		imageGallery.setOnItemClickListener(new EditItemClickListener(this));
		if (!readonly)	{
			navHeader.setTitle("单车");
			navHeader.setRightImage(R.drawable.save);
			navHeader.setRightClickListener(new EditSubmitClickListener(this));
		}
		else	{
			navHeader.setTitle("单车信息");
		}
	}
	
	/**
	 * Read-only mode shows the bike's own image list in the viewer. Edit mode passes a copy of the
	 * bike to the image editor and waits for request 123 in onActivityResult.
	 */
	void openImage(int index)	{
		Intent intent;
		if (readonly)	{
			intent = new Intent(this, ImageListViewerActivity.class);
			intent.putExtra("index", index);
			ImageListViewerActivity.pendingImages = bike.images;
			startActivity(intent);
		}
		else	{
			intent = new Intent(this, BikeImageListEditActivity.class);
			intent.putExtra("index", index);
			BikeImageListEditActivity.pendingBike = bike.copy();
			startActivityForResult(intent, 123);
		}
	}
	
	public void onResponse(ApiMessage apimessage)	{
		super.onResponse(apimessage);
		// Only SaveBike responses are handled here; the base class sees every response first.
		if ("SaveBike".equals(apimessage.functionName))
		{
			handleSaveResult(apimessage);
		}
	}
	
	void openPartsList()	{
		// Id 0 means the bike is not saved yet, so the parts page opens only for a saved bike; for
		// example, id 42 gives bike_id=42 in the query.
		if (bike.id == 0)	{
			showAlert("请先保存新车的基本信息，然后才能编辑配置列表");
		}
		else	{
			WebViewActivity.start(this, String.format("http://rpc.app.example/parts_list.php?bike_id=%d", Long.valueOf(bike.id)));
		}
	}
	
	void onImageClicked(int position)	{
		openImage(position);
	}
	
	/**
	 * Checks run in order, and the first failure shows its alert and stops the rest. The name is
	 * tested after trimming, so a name of only spaces counts as empty. The brand passes with
	 * either a brand id or a custom name.
	 */
	boolean validateInput()	{
		boolean ok = false;
		if (nameEdit.getText().toString().trim().length() == 0)
		{
			showAlert("给车子起个名字吧.");
		}
		else if (brandPicker.getBrandId() == 0 && CommonUtils.isEmpty(brandPicker.getCustomBrandName()))
		{
			showAlert("给车子设置一下品牌吧,如果找不到合适的品牌,可以输入一个.");
		}
		else if (bike.typeId == 0)
		{
			showAlert("给车子设置一下类型吧.");
		}
		else
		{
			ok = true;
		}
		return ok;
	}
	
	/**
	 * The form is read only after validation passes. The type is not read here because setType
	 * writes it straight into bike.
	 */
	void save()	{
		if (!validateInput())
		{
			return;
		}
		else
		{
			collectInput();
			showBlankWaiting();
			getCoreService().bikeService.saveBike(bike);
			return;
		}
	}

	void showTypePicker()	{
		ArrayList names = getCoreService().bikeTypeService.getTypeNames();
		ArrayPickDialog arraypickdialog = new ArrayPickDialog(this, names);
		arraypickdialog.setCallback(new EditTypePickListener(this));
		arraypickdialog.show();
	}

	/**
	 * In read-only mode both areas are hidden only when there are no images; otherwise their
	 * visibility is left as it was. In edit mode, id 0 hides both areas, a saved bike with no
	 * images shows the upload buttons, and a bike with images shows the gallery.
	 */
	void updateImageArea()	{
		if (readonly)	{
			if (bike.images.size() == 0)	{
				imageButtonContainer.setVisibility(View.GONE);
				galleryContainer.setVisibility(View.GONE);
			}
		}
		else	{
			if (bike.id == 0)	{
				imageButtonContainer.setVisibility(View.GONE);
				galleryContainer.setVisibility(View.GONE);
			}
			else if (bike.images.size() == 0)	{
				imageButtonContainer.setVisibility(View.VISIBLE);
				galleryContainer.setVisibility(View.GONE);
			}
			else	{
				imageButtonContainer.setVisibility(View.GONE);
				galleryContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Read-only mode disables every field and hides the upload buttons before the shared fill. The
	 * image adapter receives the bike's own list.
	 */
	void fillInput()	{
		if (readonly)	{
			nameEdit.setEnabled(false);
			brandPicker.setReadonly(readonly);
			modelEdit.setEnabled(false);
			typeButton.setEnabled(false);
			memoEdit.setEnabled(false);
			imageButtonContainer.setVisibility(View.GONE);
		}
		updateImageArea();
		nameEdit.setText(bike.name);
		brandPicker.setBrand(bike.brandId, bike.brandCustomName);
		modelEdit.setText(bike.model);
		typeButton.setText(bike.getTypeName());
		memoEdit.setText(bike.memo);
		imageAdapter.setItems(bike.images);
	}
	
	void collectInput()	{
		bike.brandId = brandPicker.getBrandId();
		bike.brandCustomName = brandPicker.getCustomBrandName();
		// Text fields are stored untrimmed, although validateInput trimmed the name for its check.
		bike.name = nameEdit.getText().toString();
		bike.model = modelEdit.getText().toString();
		bike.memo = memoEdit.getText().toString();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)	{
		// The switch ignores resultCode. Images are re-read from the service by bike id and cloned
		// into a new list, so this bike does not share its list with the service's copy.
		case 123:
			Bike saved = getCoreService().bikeService.findBike(bike.id);
			bike.images = (ArrayList)saved.images.clone();
			updateImageArea();
			imageAdapter.setItems(bike.images);
			imageAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_bike_edit);
		// With no pendingBike, a new bike is created and owned by the current account's user.
		bike = pendingBike;
		pendingBike = null;
		if (bike == null)	{
			bike = new Bike();
			bike.userId = getCoreService().accountStore.currentUser.id;
			bike.user = getCoreService().accountStore.currentUser;
		}
		// A null data, or data that is the current account, keeps the editor writable.
		readonly = (data != null && !getCoreService().isCurrentAccount(data));
		imageAdapter = new ImageGalleryAdapter(this);
		bindViews();
		fillInput();
		// SaveBike is the function name that onResponse checks for to handle the save result.
		subscribe("SaveBike");
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}

}
