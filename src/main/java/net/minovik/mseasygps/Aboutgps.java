/*
 * Shows a screen with a custom title bar that loads a bundled HTML page from the app's assets into
 * a WebView, with a button that closes the screen.
 */
package net.minovik.mseasygps;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

public class Aboutgps extends Activity{
	private Button btnClose;
	WebView webView;	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		// requestWindowFeature must come before setContentView, so the custom title layout is
		// applied only after the content view.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_aboutgps);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.abouttitle); 
		
		btnClose = findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				Aboutgps.this.finish();
			}
		});
		//使用WebView加载显示url
		webView = findViewById(R.id.webView1);
        String url = "file:///android_asset/about.html";
        webView.loadUrl(url);
	
	}

}
