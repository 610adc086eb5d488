/*
 * Form that creates or edits a travel record: title, public and GPS toggles, bike, from and to
 * regions and addresses, companion count, accuracy level and memo. onCreate takes the record from
 * the static pendingTravel field or builds a new one, then calls initViews, subscribes to
 * AddTravel and SaveTravel, and calls populateFields. save fills a copy of the record from the
 * widgets and sends it either as an add or as a save, depending on its id. onResponse routes each
 * result, and a successful result closes the activity. Saved records belonging to another account
 * are shown read-only.
 */
package com.pelmedex.qiba.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.PhotoDataActivity;
import com.pelmedex.qiba.bike.Bike;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.BkAddressCell;
import com.pelmedex.qiba.view.BkBikePickerCell;
import com.pelmedex.qiba.view.BkRegionCell;

public class TravelEditActivity extends PhotoDataActivity
{
	TravelRecord travel;
	public static TravelRecord pendingTravel;

	ToggleButton publicToggle;
	ToggleButton gpsToggle;
	TextView typeDesc;
	TextView typeTips;

	// UI

	EditText memoInput;

	RadioButton racingRadio;
	RadioButton cityRadio;
	RadioButton shortRadio;
	RadioButton longRadio;
	RadioGroup accuracyGroup;
	EditText personInput;
	BkAddressCell toAddress;
	BkRegionCell toRegion;
	BkAddressCell fromAddress;
	BkRegionCell fromRegion;
	BkBikePickerCell bikePicker;
	EditText titleInput;
	View publicContainer;

	/**
	 * Only these four ids change the description; any other id leaves it as it was. initViews
	 * calls this with a null group to show the city text.
	 */
	public void onAccuracyChanged(RadioGroup group, int checkedId)
	{
		switch (checkedId)
		{
		case R.id.radio_long:
			typeDesc.setText("精度低(误差<1Km)\n" + "耗电量：极低\n" + "适合跨城市的长途旅行,建议携带高容量移动电源\n");
			break;
		case R.id.radio_short:
			typeDesc.setText("精度中等(误差<500m)\n" + "耗电量：低\n" + "适合单程200公里以内的郊游使用,建议携带移动电源\n");
			break;
		case R.id.radio_city:
			typeDesc.setText("精度高(误差<200m)\n" + "耗电量：中\n" + "适合50公里以下的市内骑行使用\n");
			break;
		case R.id.radio_racing:
			typeDesc.setText("精度极高(误差<20m)\n" + "耗电量：大\n" + "适合20公里以下竞速以及进行强度训练时使用\n");
			break;
		}

	}

	void onAddTravelResult(ApiMessage message)
	{
		this.onFinished();
		if (message.isSuccess() == true)
		{
			// After an add, the travel history is requested again before the screen closes.
			this.getCoreService().travelHistory.requestHistory();
			this.finish();
		}
		else
		{
			this.handleRequestError(message);
		}
	}

	@Override
	public void onResponse(ApiMessage message)
	{
		super.onResponse(message);
		if ("AddTravel".equals(message.functionName))
		{
			onAddTravelResult(message);
		}
		else if ("SaveTravel".equals(message.functionName))
		{
			onSaveTravelResult(message);
		}
	}

	boolean isReadOnly()
	{
		// The form is read-only when the inherited data field refers to a saved record (id not 0)
		// of another account; new records and the user's own records stay editable.
		return (this.data != null && this.data.id != 0) && getCoreService().isCurrentAccount(this.data) == false;
	}

	void setupSaveButton()
	{
		// The save button exists only when the form is editable, so a read-only form cannot be
		// submitted from the header.
		if (isReadOnly() == false)
		{
			navHeader.setRightImage(R.drawable.save);
			navHeader.setRightClickListener(new TravelEditClickListener(this));
		}
	}

	void onSaveTravelResult(ApiMessage message)
	{
		this.onFinished();
		if (message.isSuccess() == true)
		{
			this.onResult("提交成功");
			this.finish();
		}
		else
		{
			this.handleRequestError(message);
		}
	}

	void initViews()
	{
		this.setupSaveButton();
		titleInput = (EditText) findViewById(R.id.editText_Title);
		publicContainer = findViewById(R.id.public_container);
		publicToggle = (ToggleButton) findViewById(R.id.toggleButton_public);
		gpsToggle = (ToggleButton) findViewById(R.id.toggleButton_gps);
		this.bikePicker = (BkBikePickerCell) this.findViewById(R.id.bikePicker);
		this.fromRegion = (BkRegionCell) this.findViewById(R.id.regionFrom);
		this.fromAddress = (BkAddressCell) this.findViewById(R.id.addressFrom);
		this.toRegion = (BkRegionCell) this.findViewById(R.id.regionTo);
		this.toAddress = (BkAddressCell) this.findViewById(R.id.addressTo);
		personInput = (EditText) findViewById(R.id.editText_Person);
		accuracyGroup = (RadioGroup) findViewById(R.id.radioGroup_loc_type);
		longRadio = (RadioButton) findViewById(R.id.radio_long);
		shortRadio = (RadioButton) findViewById(R.id.radio_short);
		cityRadio = (RadioButton) findViewById(R.id.radio_city);
		racingRadio = (RadioButton) findViewById(R.id.radio_racing);
		typeDesc = (TextView) findViewById(R.id.textView_type_desc);
		typeTips = (TextView) findViewById(R.id.textView_type_tips);
		memoInput = (EditText) findViewById(R.id.editText_memo);

		this.gpsToggle.setOnCheckedChangeListener(new TravelEditCheckedListener(this));
		this.fromRegion.listener = new TravelEditFromRegionListener(this);
		this.toRegion.listener = new TravelEditToRegionListener(this);
		this.accuracyGroup.setOnCheckedChangeListener(new TravelEditRadioListener(this));
		// Shows the city description first, before populateFields checks any radio.
		this.onAccuracyChanged(null, R.id.radio_city);

		// onActivityResult matches these codes to route each picker result to the from or the to
		// cell.
		this.fromAddress.requestCode = 7625;
		this.toAddress.requestCode = 7626;
	}

	void populateFields()
	{
		// A street record hides the from, to, accuracy, other and memo sections; every other type
		// hides only from and to.
		if ("street".equals(travel.type))
		{
			findViewById(R.id.fromContainer).setVisibility(View.GONE);
			findViewById(R.id.toContainer).setVisibility(View.GONE);
			findViewById(R.id.accuracyContainer).setVisibility(View.GONE);
			findViewById(R.id.otherContainer).setVisibility(View.GONE);
			findViewById(R.id.memoContainer).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.fromContainer).setVisibility(View.GONE);
			findViewById(R.id.toContainer).setVisibility(View.GONE);
		}

		if (this.isReadOnly() == true)
		{
			this.titleInput.setEnabled(false);
			this.publicContainer.setVisibility(View.GONE);
			this.bikePicker.setReadonly(true);
			this.fromRegion.setReadonly(true);
			this.fromAddress.setReadonly(true);
			this.toRegion.setReadonly(true);
			this.toAddress.setReadonly(true);
			this.personInput.setEnabled(false);
			this.longRadio.setEnabled(false);
			this.shortRadio.setEnabled(false);
			this.cityRadio.setEnabled(false);
			this.racingRadio.setEnabled(false);
			this.typeDesc.setEnabled(false);
			this.typeDesc.setVisibility(View.GONE);
			this.typeTips.setVisibility(View.GONE);
			this.memoInput.setEnabled(false);
		}

		if (this.travel != null && this.travel.id != 0)
		{
			this.titleInput.setText(travel.title);
			this.publicToggle.setChecked(travel.isPublic);
			this.gpsToggle.setChecked(travel.isGps);
			Bike bike = getCoreService().bikeService.findBike(travel.bikeId);
			this.bikePicker.setBike(bike);
			fromRegion.setRegion(travel.regionFrom);
			this.fromAddress.setText(travel.fromName);
			this.fromAddress.setCoordAndRegion(travel.fromPoint, travel.regionFrom);
			toRegion.setRegion(travel.regionTo);
			this.toAddress.setText(travel.toName);
			this.toAddress.setCoordAndRegion(travel.toPoint, travel.regionTo);
			this.personInput.setText(String.valueOf(travel.companionCount));
			// Maps the accuracy to a radio: 1000 is long, 200 short, 50 city and 20 racing, and
			// any other value falls back to city. The exact double comparison matches because save
			// writes these same literals.
			if (travel.accuracy == 1000.0)
			{
				longRadio.setChecked(true);
			}
			else if (travel.accuracy == 200.0)
			{
				shortRadio.setChecked(true);
			}
			else if (travel.accuracy == 50.0)
			{
				cityRadio.setChecked(true);
			}
			else if (travel.accuracy == 20.0)
			{
				racingRadio.setChecked(true);
			}
			else
			{
				cityRadio.setChecked(true);
			}

			memoInput.setText(travel.memo);
		}
		else
		{
			// A new record gets a default title and takes both regions from the current user's
			// region with no coordinate. A bike is preselected only when exactly one exists.
			this.titleInput.setText("随便溜溜");
			this.fromRegion.setRegion(this.getCoreService().accountStore.currentUser.region);
			fromAddress.setCoordAndRegion(null, this.getCoreService().accountStore.currentUser.region);
			this.toRegion.setRegion(this.getCoreService().accountStore.currentUser.region);
			toAddress.setCoordAndRegion(null, this.getCoreService().accountStore.currentUser.region);
			if (getCoreService().bikeService.bikes.size() == 1)
			{
				this.bikePicker.setBike((Bike) getCoreService().bikeService.bikes.get(0));
			}
		}
	}

	boolean validateTitle()
	{
		// The trimmed length rejects a title of only spaces, though save stores the untrimmed
		// text.
		String title = this.titleInput.getText().toString().trim();
		if (title.length() == 0)
		{
			this.onResult("标题不能是空的！");
			return false;
		}
		else
		{
			return true;
		}
	}

	void save()
	{
		if (!validateTitle())
			return;

		// Edits go to the object from travel.copy(), so travel itself is left unchanged.
		TravelRecord data = travel.copy();
		data.title = titleInput.getText().toString();
		data.isPublic = publicToggle.isChecked();
		data.isGps = gpsToggle.isChecked();
		data.regionFrom = fromRegion.getRegion();
		data.regionTo = toRegion.getRegion();
		data.fromName = fromAddress.getText();
		data.toName = toAddress.getText();
		data.fromPoint = fromAddress.getCoord();
		data.toPoint = toAddress.getCoord();
		data.companionCount = CommonUtils.parseIntSafe(personInput.getText().toString());
		// With no bike picked, the copy keeps the original bikeId.
		if (this.bikePicker.getBike() != null)
		{
			data.bikeId = this.bikePicker.getBike().id;
		}

		data.memo = memoInput.getText().toString();

		// Mirrors the mapping in populateFields; if no radio is checked the value is 50.
		if (longRadio.isChecked())
		{
			data.accuracy = 1000.0;
		}
		else if (shortRadio.isChecked())
		{
			data.accuracy = 200.0;
		}
		else if (cityRadio.isChecked())
		{
			data.accuracy = 50.0;
		}
		else if (racingRadio.isChecked())
		{
			data.accuracy = 20.0;
		}
		else
		{
			data.accuracy = 50.0;
		}

		// An id of 0 means the record was never saved, so it is added; otherwise it is saved. The
		// result returns through onResponse as AddTravel or SaveTravel.
		if (data.id == 0)
		{
			this.getCoreService().travelTracker.addTravel(data);
		}
		else
		{
			this.getCoreService().travelHistory.saveTravel(data);
		}

		// The waiting view is cleared by onFinished in the result handlers.
		this.showBlankWaiting();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case 7625:
			this.fromAddress.onActivityResult(requestCode, resultCode, data);
			break;

		case 7626:
			this.toAddress.onActivityResult(requestCode, resultCode, data);
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_travel_edit);

		// pendingTravel is read and cleared, so a later launch that does not set it creates a new
		// record.
		travel = pendingTravel;
		pendingTravel = null;

		if (travel == null)
		{
			travel = new TravelRecord();
			travel.type = this.getIntent().getStringExtra("type");
			if (travel.type == null)
				travel.type = "journey";
		}

		initViews();

		this.subscribe("AddTravel");
		this.subscribe("SaveTravel");

		if (travel.id == 0)
		{
			this.navHeader.setTitle("新旅程");
		}
		else
		{
			this.navHeader.setTitle("旅程");
		}

		// Runs after initViews because it writes to the widget fields found there.
		populateFields();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
