/*
 * Shows the emergency contact layout and adds no behaviour beyond inflating it.
 */
package com.elrinix.track.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elrinix.track.R;

public class EmergencyContactActivity extends AppCompatActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_emergency_contact);
  }
}
