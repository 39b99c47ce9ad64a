/*
 * On start, it turns a three-item string list into JSON with Gson, parses it back, and prints both
 * to standard output. findView routes bt_button clicks to onClick, which opens a dialog with the
 * poptest layout.
 */
package com.o2o.customer.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.o2o.customer.R;
import com.o2o.customer.framework.DCMyBaseActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TestDialogActivity extends DCMyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testpop);
		init();
		List<String> list = new ArrayList<String>();
		list.add("hhhh1");
		list.add("hhhh2");
		list.add("hhhh3");
		Gson g = new Gson();
		String json = g.toJson(list);
		System.out.println("json--:" + json);

		// The anonymous TypeToken subclass keeps the ArrayList<String> element type at runtime,
		// which a plain class literal would lose to erasure.
		Type type = new TypeToken<ArrayList<String>>() {
		}.getType();

		List<String> listaa = (List<String>) g.fromJson(json, type);
		System.out.println("listaa--" + listaa);
	}

	@Override
	public void findView() {
		findViewById(R.id.bt_button).setOnClickListener(this);
	}
	AlertDialog dialog;
	/**
	 * Each click builds and shows a new Dialog with the dialog style.
	 */
	private void seeDialog() {
		Dialog dd = new Dialog(this,R.style.dialog);
		dd.setContentView(R.layout.poptest);
		dd.show();
	}

	@Override
	public void setListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_button:
			seeDialog();

			break;

		default:
			break;
		}

	}

	@Override
	public void getData() {
	}

}
