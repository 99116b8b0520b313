/*
 * Shows the single image named by the "imgurl" extra through Volley, with a loading placeholder
 * while it downloads. Lifting a finger anywhere closes the screen. The request queue is created in
 * onCreate and stopped in onDestroy.
 */
package com.telriro.nk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.gqm.nk.R;
import com.telriro.adapter.BitmapCache;

public class PictureDisplayActivity extends Activity {

	private NetworkImageView imageView;
	private ProgressDialog pd;
	private ImageLoader imageLoader2;
	private RequestQueue queue2;
	private TextView pictureDisplayText;
	int downX = 0,moveX = 0,upX = 0,index = 1, imageKey = 1;
	Handler handler;
	String imgurl = "";Bitmap bitmap = null;
	private final String TAG = "PictureDisplayActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_display);
		queue2 = Volley.newRequestQueue(this);		
		// Set before initView, which hands this url to the image view.
		imgurl = getIntent().getStringExtra("imgurl");
		initView();
	}

	private void initView() {
		imageView = (NetworkImageView)this.findViewById(R.id.picture_display_image);
		imageLoader2 = new ImageLoader(queue2, new BitmapCache());
		imageView.setDefaultImageResId(R.drawable.loading3);
		imageView.setImageUrl(imgurl, imageLoader2);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
			// Any touch release closes the screen, whether it ends a tap or a swipe.
			case MotionEvent.ACTION_UP:
					finish();
			break;
			default:
			break;
		}
		return super.onTouchEvent(event);
	}
	/**
	 * Each call builds a new handler. A negative message code shows a network-error toast; any
	 * other code is only logged.
	 */
	private Handler getHandler(){
		return new Handler(){
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
				if(msg.what < 0){
					Toast.makeText(PictureDisplayActivity.this, "网络异常。。。", Toast.LENGTH_SHORT).show();
				}else{
					Log.i("getHandler","getHandler"+msg.what);
				}
			}
		};
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		queue2.stop();
	}
}
