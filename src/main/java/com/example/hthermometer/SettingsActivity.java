/*
 * Lets the user choose Celsius or Fahrenheit with two checkboxes kept as an exclusive pair. The
 * choice is saved at once as TEMP_TYPE (1 or 2) in the default preferences that MainActivity reads
 * when it draws temperatures.
 */
package com.example.hthermometer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.brirodex.app.R;

public class SettingsActivity extends Activity implements View.OnClickListener {
	
	private SharedPreferences prefs = null;
	private CheckBox celsiusCheckBox;
	private CheckBox farenheitCheckBox;
	private ImageView imgViewBack;

    	  
    @Override
    public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
       setContentView(R.layout.settings);
       prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
       initializeElements();
    }
    
    @Override
    public void onClick(View view){
      switch(view.getId()){
         case R.id.celsiusCheckBox:
      	   // A CheckBox toggles itself before onClick, so the clicked box is set checked again;
      	   // without this, clicking the checked box would leave neither selected.
      	   farenheitCheckBox.setChecked(false);
     	   celsiusCheckBox.setChecked(true);
     	   prefs.edit().putInt("TEMP_TYPE", 1).commit();
     	   break;
         case R.id.farenheitCheckBox:
      	   celsiusCheckBox.setChecked(false);
     	   farenheitCheckBox.setChecked(true);
     	   prefs.edit().putInt("TEMP_TYPE", 2).commit();
      	   break;
         case R.id.imgViewBack:
        	finish();
        	break;
      }
    }  
    
    private void  initializeElements(){
      celsiusCheckBox = (CheckBox)findViewById(R.id.celsiusCheckBox);
      farenheitCheckBox = (CheckBox)findViewById(R.id.farenheitCheckBox);
      celsiusCheckBox.setOnClickListener(this);
      farenheitCheckBox.setOnClickListener(this);
      
      imgViewBack = (ImageView)findViewById(R.id.imgViewBack);
      imgViewBack.setOnClickListener(this);
      
      // 1 = Celsius, 2 = Fahrenheit
      int tempType = prefs.getInt("TEMP_TYPE", 2);
      // Any value other than 1, including a missing key, shows Fahrenheit, matching MainActivity's
      // default of 2.
      if (tempType == 1)   celsiusCheckBox.setChecked(true); 
	  else  farenheitCheckBox.setChecked(true);
    }
}
