/*
 * Feedback screen: onCreate binds two text fields and three clickable views to this one listener,
 * and onClick sends the back panel and button1 to closing the activity and button2 to a check that
 * both fields are filled. When both are filled it shows a confirmation toast and closes; otherwise
 * it shows a prompt toast and stays open so the user can finish typing.
 */
package com.obvovex.aircar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obvovex.utils.Util;

public class AdviceActivity extends Activity implements android.view.View.OnClickListener {
	private EditText content;
	private EditText phone;
	private RelativeLayout back;
	private Button back2;
	private Button send;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);
		content =(EditText)findViewById(R.id.editText1);
		phone =(EditText)findViewById(R.id.editText2);
		back =(RelativeLayout)findViewById(R.id.advice_back);
		back.setOnClickListener(this);
		back2 = (Button)findViewById(R.id.button1);
		back2.setOnClickListener(this);
		send = (Button)findViewById(R.id.button2);
		send.setOnClickListener(this);
	}
	
	private void clickBack(){
	     this.finish();
	}
	private void clickSend(){
		String strContent = this.content.getText().toString();
		String strPhone = this.phone.getText().toString();
		// Only exactly empty text fails; a field holding nothing but spaces counts as filled and
		// passes.
		if(strContent.equals("")||strPhone.equals(""))
		{
		    Util.toast(this, this.getString(R.string.inputcontent));
		    return;
		}
	    Util.toast(this, this.getString(R.string.sendfeedback));
	    this.finish();
	}
    @Override
	public void onClick(View arg0) {
		switch (arg0.getId()){
		case R.id.advice_back:
			this.clickBack();
			break;
		case R.id.button1:
			this.clickBack();
			break;
		case R.id.button2:
			this.clickSend();
			break;
		}
	}
}
