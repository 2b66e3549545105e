/*
 * Shows a dialog-style window with an editable text field prefilled from the "TITLE" and "VALUE"
 * intent extras, sized to the real screen size less 100 pixels each way. The result goes back
 * through a native callback: OK and Cancel both pass the current text and differ only in the
 * boolean flag, then close the activity.
 */
package com.obrelor;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import ui.BaseActivity;

public class IMUIMultiLineTextEntryActivityWotjaGP extends BaseActivity
{
   private EditText editText;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {

	  super.onCreate(savedInstanceState);

      Bundle extras = getIntent()
                      .getExtras();

      setContentView(R.layout.activity_imui_multiline_text_entry);

      editText = findViewById(R.id.editText);

       // Touching outside does not close the window, so a stray tap cannot end the edit without
       // the native callback being made.
       setFinishOnTouchOutside(false);

      String title = extras.getString("TITLE");
      if (title == null) {title = "Edit Text";}
      setTitle(title);

      String value = extras.getString("VALUE");
      if (value == null) {value = "";}
      editText.setText(value);

      Point size = new Point();

      getWindowManager()
       .getDefaultDisplay()
       .getRealSize(size);

      WindowManager.LayoutParams params = getWindow()
       .getAttributes();

      // Leaves 100 pixels in each dimension, so on a 1080x2400 display the window becomes
      // 980x2300.
      params.width = size.x - 100;
      params.height = size.y - 100;

      getWindow()
       .setAttributes(params);

   }

   /**
    * Implemented in native code; it receives true from OK and false from Cancel, together with the
    * text.
    */
   public static native void sTextEntryActivityResult(boolean keep, String text);

   public void onOkButton(View v)
   {
      sTextEntryActivityResult(true, editText.getText().toString());

      finish();
   }

   public void onCancelButton(View v)
   {
      // The edited text is sent even on cancel; the false flag is what tells the native side not
      // to keep it.
      sTextEntryActivityResult(false, editText.getText().toString());

      finish();
   }

}
