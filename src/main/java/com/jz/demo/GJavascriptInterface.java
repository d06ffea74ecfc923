/*
 * Lets page JavaScript open a URL by parsing it and starting an ACTION_VIEW intent with the stored
 * context, so the system picks the app that handles it.
 */
package com.jz.demo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

public class GJavascriptInterface {
	private Context context;
	
	public GJavascriptInterface(Context _context) {
		context = _context;
	}
	
	//打开外链
	@JavascriptInterface
	public void openBrowser(String url){
		Uri  uri = Uri.parse(url);
		Intent  intent = new  Intent(Intent.ACTION_VIEW,uri);
		context.startActivity(intent);
	}
	
}
