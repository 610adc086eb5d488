/*
 * A top bar with a left image button and two right slots. Each right slot shows either an image
 * button or a text button. The middle shows either a title and subtitle block or a radio group of
 * up to four tabs. initViews starts with most parts hidden. showTitle/setTitle and setHeaders
 * switch the middle between its two modes, and the setRight* methods choose which button in a slot
 * is visible. Tab changes go to listener.onNavHeaderChosen, and callers read the choice with
 * getSelectedIndex.
 */
package com.pelmedex.qiba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.util.CommonUtils;

public class BkNavHeader extends LinearLayout implements
		RadioGroup.OnCheckedChangeListener {
	View rootView;
	View titleContainer;

	ImageButton leftButton;
	ImageButton rightButton;
	ImageButton rightButton2;
	
	Button rightTextButton;
	Button rightTextButton2;
	
	public RadioGroup radioGroup;
	public RadioButton radioButton0, radioButton1, radioButton2, radioButton3;

	TextView titleView;
	TextView subTitleView;

	/**
	 * Called on every check change in the radio group, including changes made through
	 * setSelectedIndex.
	 */
	public NavHeaderListener listener;

	public BkNavHeader(Context context) {
		this(context, null);
	}

	public BkNavHeader(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	void initViews() {
		rootView = LayoutInflater.from(getContext())
				.inflate(R.layout.nav_header, this);

		titleContainer = rootView.findViewById(R.id.textTitleContainer);
		titleView = (TextView) rootView.findViewById(R.id.textView_title);
		subTitleView = (TextView) rootView.findViewById(R.id.textView_sub_title);

		// The title block and all four tabs start hidden, while the radio group itself stays
		// visible until showTitle hides it.
		titleContainer.setVisibility(View.GONE);

		leftButton = (ImageButton) findViewById(R.id.ibNavHeaderLeft);
		rightButton = (ImageButton) findViewById(R.id.ibNavHeaderRight);
		rightButton2 = (ImageButton) findViewById(R.id.ibNavHeaderRight2);
		
		rightTextButton = (Button)findViewById(R.id.tbNavHeaderRight);
		rightTextButton2 = (Button)findViewById(R.id.tbNavHeaderRight2);
		
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		radioButton0 = (RadioButton) findViewById(R.id.radio0);
		radioButton1 = (RadioButton) findViewById(R.id.radio1);
		radioButton2 = (RadioButton) findViewById(R.id.radio2);
		radioButton3 = (RadioButton) findViewById(R.id.radio3);

		radioButton0.setVisibility(View.GONE);
		radioButton1.setVisibility(View.GONE);
		radioButton2.setVisibility(View.GONE);
		radioButton3.setVisibility(View.GONE);

		radioGroup.setOnCheckedChangeListener(this);

		// INVISIBLE keeps the space of the left and first right image buttons; GONE on the other
		// buttons removes theirs.
		leftButton.setVisibility(View.INVISIBLE);
		rightButton.setVisibility(View.INVISIBLE);
		
		rightTextButton.setVisibility(View.GONE);
		rightButton2.setVisibility(View.GONE);
		rightTextButton2.setVisibility(View.GONE);
		
	}

	/**
	 * Hides the tabs. A null title shows as empty text, and a null or empty subtitle hides the
	 * subtitle line.
	 */
	public void showTitle(String title, String subTitle) {
		radioGroup.setVisibility(View.GONE);
		titleContainer.setVisibility(View.VISIBLE);
		titleView.setText(CommonUtils.nullToEmpty(title));
		if (CommonUtils.isEmpty(subTitle)) {
			subTitleView.setVisibility(View.GONE);
		} else {
			subTitleView.setVisibility(View.VISIBLE);
			subTitleView.setText(subTitle);
		}
	}

	/**
	 * Shows tab 0 with title and tab 1 with subTitle; tabs 2 and 3 keep their current visibility.
	 */
	public void showHeadersWithSub(String title, String subTitle) {
		this.setHeaders(title);
		radioButton1.setText(subTitle);
		radioButton1.setVisibility(VISIBLE);

	}

	/**
	 * The first checked tab in order wins. With nothing checked the result is also 0, the same as
	 * the first tab.
	 */
	public int getSelectedIndex() {
		int n = 0;
		if (radioButton0.isChecked()) {
			n = 0;
		} else if (radioButton1.isChecked()) {
			n = 1;
		} else if (radioButton2.isChecked()) {
			n = 2;
		} else if (radioButton3.isChecked()) {
			n = 3;
		}

		return n;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (listener != null) {
			listener.onNavHeaderChosen(this);
		}

	}

	public void setEnableTitle(boolean enabled) {
		radioButton0.setEnabled(enabled);
		radioButton1.setEnabled(enabled);
		radioButton2.setEnabled(enabled);
		radioButton3.setEnabled(enabled);
	}

	/**
	 * Only tab 0 is made visible; the other tabs keep their current visibility.
	 */
	public void setHeaders(String title0) {
		radioGroup.setVisibility(View.VISIBLE);
		titleContainer.setVisibility(View.GONE);

		radioButton0.setText(title0);
		radioButton0.setVisibility(VISIBLE);
	}

	public void setLeftClickListener(OnClickListener onClickListener) {
		leftButton.setOnClickListener(onClickListener);
	}

	/**
	 * The image variant and the text variant get the same listener, so whichever one is visible
	 * responds.
	 */
	public void setRightClickListener(OnClickListener onClickListener) {
		rightButton.setOnClickListener(onClickListener);
		rightTextButton.setOnClickListener(onClickListener);
	}

	public void setRightClickListener2(OnClickListener onClickListener) {
		rightButton2.setOnClickListener(onClickListener);
		rightTextButton2.setOnClickListener(onClickListener);
	}

	
	/**
	 * 0 means no image; the button is hidden but keeps its space.
	 */
	public void setLeftImage(int resId) {
		if (resId == 0) {
			leftButton.setVisibility(View.INVISIBLE);
		} else {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setImageResource(resId);
		}
	}

	/**
	 * Both branches hide the text button, so a slot never shows an image and text together; 0
	 * hides both.
	 */
	public void setRightImage(int resId) {
		if (resId == 0) {
			rightButton.setVisibility(View.INVISIBLE);
			rightTextButton.setVisibility(View.GONE);
		} else {
			rightButton.setVisibility(View.VISIBLE);
			rightTextButton.setVisibility(View.GONE);
			rightButton.setImageResource(resId);
		}
	}
	
	/**
	 * rightButton2 starts GONE, but 0 here makes it INVISIBLE, so after this call the slot keeps
	 * its space.
	 */
	public void setRightImage2(int resId) {
		if (resId == 0) {
			rightButton2.setVisibility(View.INVISIBLE);
			rightTextButton2.setVisibility(View.GONE);
		} else {
			rightButton2.setVisibility(View.VISIBLE);
			rightTextButton2.setVisibility(View.GONE);
			rightButton2.setImageResource(resId);
		}
	}
	
	/**
	 * Null or empty text hides the text button and leaves the image button invisible. Otherwise
	 * the image button is GONE so the text button takes its place, as with the "确定" button in
	 * AddressPickerActivity.
	 */
	public void setRightText(String text) {
		if (text == null || text.length() == 0) {
			rightButton.setVisibility(View.INVISIBLE);
			rightTextButton.setVisibility(View.GONE);
			rightTextButton.setText("");
		} else {
			rightButton.setVisibility(View.GONE);
			rightTextButton.setVisibility(View.VISIBLE);
			rightTextButton.setText(text);
		}
	}
	
	public void setRightText2(String text) {
		if (text == null || text.length() == 0) {
			rightButton2.setVisibility(View.INVISIBLE);
			rightTextButton2.setVisibility(View.GONE);
			rightTextButton2.setText("");
		} else {
			rightButton2.setVisibility(View.GONE);
			rightTextButton2.setVisibility(View.VISIBLE);
			rightTextButton2.setText(text);
		}
	}

	
	/**
	 * Values outside 0..3 are ignored, and the current check stays.
	 */
	public void setSelectedIndex(int n) {
		if (n == 0) {
			radioButton0.setChecked(true);
		} else if (n == 1) {
			radioButton1.setChecked(true);
		} else if (n == 2) {
			radioButton2.setChecked(true);
		} else if (n == 3) {
			radioButton3.setChecked(true);
		}
	}

	public void setTitle(String title) {
		showTitle(title, null);
	}
}
