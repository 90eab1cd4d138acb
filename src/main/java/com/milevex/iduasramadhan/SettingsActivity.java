/*
 * Shows the reading settings held in the AppManager singleton as four switches and three spinners,
 * and writes them all back when the screen pauses. The widgets are filled from AppManager in
 * onCreate. Changes live only in the widgets until onPause copies every value back and calls save,
 * so leaving the screen in any way stores the current state. onCheckedChanged keeps the switch
 * labels and the line-by-line caption in step with the switches. Two text links open
 * MediaInfoActivity, one for videos and one for MP3s.
 */
package com.milevex.iduasramadhan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.milevex.iduasramadhan.utility.Typefaces;

public class SettingsActivity extends Activity implements CompoundButton.OnCheckedChangeListener{

	private SwitchCompat switchArabic;
	private SwitchCompat switchTranslation;
	private SwitchCompat switchTransliteration;
	private SwitchCompat switchLineByLine;
	private Spinner spinnerFonts;
	private Spinner spinnerFontSize;
	private Spinner spinnerArabicFontSize;
	private TextView txtLineByLine;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		findViewById(R.id.imgLogo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();	
			}
		});
		
		findViewById(R.id.txtManageVideos).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both links open the same activity, and the isMp3 extra chooses which media list
				// it manages.
				Intent in = new Intent(SettingsActivity.this, MediaInfoActivity.class);
				in.putExtra("isMp3", false);
				startActivity(in);
			}
		});
		
		findViewById(R.id.txtManageMP3s).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(SettingsActivity.this, MediaInfoActivity.class);
				in.putExtra("isMp3", true);
				startActivity(in);
			}
		});
		
		switchArabic = (SwitchCompat) findViewById(R.id.switchArabic);
		switchTranslation = (SwitchCompat) findViewById(R.id.switchTranslation);
		switchTransliteration = (SwitchCompat) findViewById(R.id.switchTransliteration);
		switchLineByLine = (SwitchCompat) findViewById(R.id.switchLineByLine);
		
		txtLineByLine = (TextView) findViewById(R.id.txtLineByLine);
		
		// Listeners are attached before the labels are set to OFF and before setChecked runs. Any
		// switch that becomes checked then fires onCheckedChanged, which overwrites its label with
		// ON; an unchecked switch keeps OFF.
		switchArabic.setOnCheckedChangeListener(this);
		switchTranslation.setOnCheckedChangeListener(this);
		switchTransliteration.setOnCheckedChangeListener(this);
		switchLineByLine.setOnCheckedChangeListener(this);
		
		switchArabic.setText("OFF  ");
		switchTranslation.setText("OFF  ");
		switchTransliteration.setText("OFF  ");
		switchLineByLine.setText("OFF  ");
		
		switchArabic.setTypeface(Typefaces.get(this,"Raleway-Regular.otf"));
		switchTranslation.setTypeface(Typefaces.get(this,"Raleway-Regular.otf"));
		switchTransliteration.setTypeface(Typefaces.get(this,"Raleway-Regular.otf"));
		switchLineByLine.setTypeface(Typefaces.get(this,"Raleway-Regular.otf"));
		
		switchArabic.setChecked(AppManager.getInstanse().needArabic);
		switchTranslation.setChecked(AppManager.getInstanse().needTranslation);
		switchTransliteration.setChecked(AppManager.getInstanse().needTransliteration);
		switchLineByLine.setChecked(AppManager.getInstanse().viewLineByLine);
		
		spinnerFonts = ((Spinner) findViewById(R.id.spinnerFonts));
		// The order of these names must match the positions handled in getFontName, because only
		// the position is stored.
		String[] fonts = new String[]{"Arial","MyriadPro-Bold","MyriadPro-Regular","Raleway-Regular","Sansation_Bold","Sansation_Light"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_spinner, fonts);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerFonts.setAdapter(adapter);
		
		spinnerFontSize = ((Spinner) findViewById(R.id.spinnerFontSize));
		// Seven choices, so a stored size is a position from 0 to 6 and "+3" is stored as 3.
		String[] sizes = new String[]{"0","+1","+2","+3","+4","+5","+6"};
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, R.layout.item_spinner, sizes);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerFontSize.setAdapter(adapter1);
		
		spinnerArabicFontSize = ((Spinner) findViewById(R.id.spinnerArabicFontSize));
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, R.layout.item_spinner, sizes);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerArabicFontSize.setAdapter(adapter2);
		
		// The stored positions must fall inside the spinner ranges, 0 to 5 for fonts and 0 to 6
		// for sizes.
		spinnerFonts.setSelection(AppManager.getInstanse().selectedFontPos);
		spinnerFontSize.setSelection(AppManager.getInstanse().fontSize);
		// Arabic font size is stored in steps of two
		spinnerArabicFontSize.setSelection((AppManager.getInstanse().arabicFontSize/2));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both labels are five characters long, padded with spaces.
		buttonView.setText(isChecked?"ON   ":"OFF  ");
		if(buttonView.equals(switchLineByLine)){
			// The caption names the other view mode, so a checked switch offers the full du'a.
			txtLineByLine.setText(
					isChecked?"View Full Du'a":"View Line by Line Du'a");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// All settings are written here rather than as they change, so nothing reaches AppManager
		// while this screen stays in front.
		AppManager.getInstanse().needArabic = switchArabic.isChecked();
		AppManager.getInstanse().needTranslation = switchTranslation.isChecked();
		AppManager.getInstanse().needTransliteration = switchTransliteration.isChecked();
		AppManager.getInstanse().viewLineByLine = switchLineByLine.isChecked();
		AppManager.getInstanse().fontName = getFontName(spinnerFonts.getSelectedItemPosition());
		AppManager.getInstanse().selectedFontPos = spinnerFonts.getSelectedItemPosition();
		AppManager.getInstanse().fontSize = spinnerFontSize.getSelectedItemPosition();
		// The Arabic size is the position times two, so "+3" at position 3 is stored as 6 and read
		// back in onCreate as 6/2 = 3.
		AppManager.getInstanse().arabicFontSize = spinnerArabicFontSize.getSelectedItemPosition()*2;
		AppManager.getInstanse().save();
	}


	/**
	 * Maps a font spinner position to a font file name with its extension. Positions 0 to 5 follow
	 * the spinner list, and any other position falls back to MyriadPro-Bold.otf.
	 */
	private String getFontName(int pos) {
		String s;
		switch(pos){
		case 0:
			s = "Arial.ttf";
			break;	
		case 1:
			s = "MyriadPro-Bold.otf";
			break;
		case 2:
			s = "MyriadPro-Regular.otf";
			break;
		case 3:
			s="Raleway-Regular.otf";
			break;
		case 4:
			s="Sansation_Bold.ttf";
			break;
		case 5:
			s="Sansation_Light.ttf";
			break;
		default: 
			s = "MyriadPro-Bold.otf";
			break;
		}
		return s;
	}
	
	/**
	 * Same bottom bar as elsewhere, with a search button in place of the settings button.
	 */
	public void bottomBarBtn_Click(View v){
		switch(v.getId()){
		case R.id.btnHome:
			Intent in = new Intent(this, MainActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			break;
		case R.id.btnSearch:
			in = new Intent(this, SearchActivity.class);
			startActivity(in);
			break;
		case R.id.btnShia:
			in = new Intent(this, WebViewActivity.class);
			in.putExtra("htmlName", "AboutThisApp.htm");
			startActivity(in);
			break;
		}
	}
	
	
	
}
