package com.dordefen.scan;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Tip dialog: the text of the given string id and an OK button that closes it.
 */
public class MyDialog extends Dialog {
	Button okButton;

	public MyDialog(Context context, int msg)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mydialog);
		TextView myText = (TextView)findViewById(R.id.textView3);
		myText.setText(msg);
		okButton=(Button)findViewById(R.id.btnok);
		okButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dismiss();
			}
		});
	}
}
