/*
 * Builds a home screen fragment with three parts: a grid of six fixed guide links, a four-slide
 * auto-scrolling image pager with dot markers and a caption, and a search box that opens a video
 * result list. onCreateView sets up a Volley queue and image loader and fills the grid.
 * onActivityCreated then reads remote config values, copies the non-empty ones into static
 * Constants fields and may open an update screen. It also wires the search and grid clicks, and
 * calls setViewPager last. The pager, dots, caption and search widgets are looked up in the host
 * activity's layout, not in this fragment's view. The field curIndex is shared by the page
 * listener, the scroll task and the slide click listener.
 */
package com.telriro.nk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.gqm.nk.R;
import com.telriro.adapter.BitmapCache;
import com.telriro.adapter.Constants;
import com.telriro.adapter.DBManager;
import com.telriro.adapter.MyImgScroll;
import com.telriro.adapter.gridviewAdapter;
import com.telriro.funtion.update_app;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.youku.cloud.mnsj.sp_MainList;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Home_Frame2 extends Fragment{
	Button hcall;
	Context context;
	private DBManager dbHelper;
	PicsAdapter picsAdapter;
	private LinearLayout ll_dotGroup;
	private ViewPager view_pager;
	private List<View> listViews = null;
	private Activity mActivity = null;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	private TextView newsTitle;
	private GridView maingridview;
	private gridviewAdapter maingvadapter;
	private MyImgScroll myPager;
	private LinearLayout ovalLayout;
	private View view;
	private android.widget.Button search; EditText myet;
	/**
	 * The id fields start empty, and each one reaches Constants only after remote config fills it,
	 * so the static defaults stay when config is missing.
	 */
	Button wdall; String bannerid = "",appid = "",banneridbd = "",appidbd = "",banneridop = "",appidop = "";String[] xsrm = { "新手怎么玩", "小技巧汇总",
			"怎么种葡萄", "怎么吃东西 ", "怎么建领地", "新手攻略" };
	int[] xsimg = { R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.d,
			R.drawable.e, R.drawable.f };
	/**
	 * Index-aligned with xsrm: initListview pairs the i-th name with the i-th url.
	 */
	String[] xsurl = {
			"http://news.4399.com/naikuai/xinde/m/777769.html",
			"http://news.4399.com/naikuai/xinde/m/778363.html",
			"http://news.4399.com/naikuai/xinde/m/778406.html",
			"http://news.4399.com/naikuai/xinde/m/781033.html",
			"http://news.4399.com/naikuai/xinde/m/781035.html",
			"http://news.4399.com/naikuai/xinde/m/777769.html"
			
	};
	/**
	 * titles, contenturl and imageurl hold one entry per slide in the same order, so a slide index
	 * picks its image, caption and target page together.
	 */
	String[] contenturl,imageurl,title; String contenturl01,contenturl02,contenturl03,contenturl04,imgurl01,title01,imgurl02,title02,imgurl03,title03,imgurl04,title04;
	List<Map<String, Object>> maingridviewrz = new ArrayList<Map<String, Object>>();
	private int[] imgResIds = { R.drawable.one, R.drawable.two,
			R.drawable.three, R.drawable.four,R.drawable.two };
	String[] mainname = { "新手怎么玩", "小技巧汇总", "怎么种葡萄", "怎么吃东西 ",
			"怎么建领地", "新手攻略" };private int curIndex = 0;
	private String[] titles;
	private ScheduledExecutorService scheduledExecutorService;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		context = mActivity.getApplicationContext();
		// A new queue is made for each created view and stopped in onDestroyView.
		queue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(queue, new BitmapCache());
		view = inflater.inflate(R.layout.home_frame_layout2, null);			
		maingridview = (GridView) view.findViewById(R.id.maingridview);
		wdall = (Button) view.findViewById(R.id.wdall);
		hcall = (Button) view.findViewById(R.id.hcall);
		// This must run after maingridview is found, since it sets the grid's adapter and height.
		initListview();
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//友盟在线参数调整
		OnlineConfigAgent.getInstance().updateOnlineConfig(mActivity);
		String value = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "mnsj_app_banner_id");
		String valuebd = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "mnsj");
		String valueop = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "mnsj_app_banner_id_oppo");
		// Expected as twelve comma-separated fields: image, page and title for each of the four
		// slides.
		String homeimages = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "home_images");
		OnlineConfigAgent.getInstance().getConfigParams(mActivity, "game_content");
		String gamedownload = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "game_download");
		String mnsjdownload = OnlineConfigAgent.getInstance().getConfigParams(mActivity, "mnsj_download");
		// This is 0 when the package is not installed. With the default updatever of 1, the update
		// screen then opens.
		int vercode = getVersionCode(context);
		int updatever = 1;
		String update = OnlineConfigAgent.getInstance().getConfigParams(mActivity,"update");
		OnlineConfigAgent.getInstance().setDebugMode(true);
		 // Found through the activity, so the activity layout must contain this button; otherwise
		 // setOnClickListener below fails on null.
		 search = (Button) mActivity.findViewById(R.id.search);
		 if(!gamedownload.equals("")&&!gamedownload.equals(null)){
				Constants.GAME_DOWNLOAD=gamedownload;
			}
			// An online "update" value that is not a plain integer keeps the default.
			if(!update.equals("")&&!update.equals(null)){
				try {
					updatever=Integer.parseInt(update);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			Log.i("mnsjdownload", ""+mnsjdownload);
			if(!mnsjdownload.equals("")&&!mnsjdownload.equals(null)){
				Constants.APP_DOWNLOAD=mnsjdownload;
			}	
			// Example: installed version 3 and config "5" give 3 < 5, which opens update_app.
			// Config "abc" leaves updatever at 1, so nothing opens unless vercode is 0.
			if(vercode < updatever){
				Intent intent = new Intent();
				intent.setClass(mActivity, update_app.class);
				mActivity.startActivity(intent);
			}
		myet = (EditText) mActivity.findViewById(R.id.myet);
		myet.setHint("可搜索视频~");
        search.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				
				String keyword= myet.getText().toString();
				// Only an empty box is rejected, so spaces alone still start a search.
				if(keyword.equals("")||keyword==""){
					Toast.makeText(mActivity, "没发现你要查找什么哦。。", Toast.LENGTH_SHORT).show();
				}else{
					String sourcekeyword=keyword;
					// Every occurrence of the prefix word is removed and the word is then added
					// once at the front, so "X" and "prefixX" both become "prefixX".
					keyword=keyword.replaceAll("奶块", ""); 
					keyword="奶块"+keyword;
				Intent intent = new Intent();
				
				// The one-argument URLEncoder.encode uses the platform default charset.
				String midurl="http://www.soku.com/search_video/q_"+URLEncoder.encode(keyword)+"_orderby_1_limitdate_0?spm=a2h0k.8191407.0.0&site=14&page=";
			String url = "http://www.soku.com/search_video/q_"+URLEncoder.encode(keyword)+"?f=1&kb=02114030kv41000_%E5%A5%B6%E5%9D%97_"+URLEncoder.encode(keyword)+"_rp=1504516444279PZz";
				intent.putExtra("url", url);
				intent.putExtra("midurl", midurl);
				// The receiving screen gets the text as typed, before the prefix was added.
				intent.putExtra("googlekey", sourcekeyword);
				intent.setClass(mActivity, sp_MainList.class);
				mActivity.startActivity(intent);}
			}
		});
		// Built-in slide defaults, used unless home_images supplies exactly twelve fields.
		imgurl01="http://newsimg.5054399.com/uploads/170822/_162454523.jpg";
		contenturl01="http://news.4399.com/naikuai/xinde/m/785484.html"; title01="奶块更新内容详细介绍";
		  imgurl02="http://newsimg.5054399.com/uploads/170728/_155402B1.jpg";
	      contenturl02="http://news.4399.com/naikuai/xinde/m/777769.html"; title02="新手攻略";
		  imgurl03="http://newsimg.5054399.com/uploads/170728/_160342648.jpg";
		  contenturl03="http://news.4399.com/xinwen/naikuai/m/777815.html"; title03="速领！《奶块》公测4399首发礼包限量发放中！";
		  imgurl04="http://newsimg.5054399.com/uploads/170728/_155402B1.jpg";
		  contenturl04="http://news.4399.com/naikuai/xinde/m/777769.html"; title04="新手攻略";
		if(!homeimages.equals("")&&!homeimages.equals(null)){
			String midstr[] = homeimages.split(",");
			// Any other count, such as eleven fields from a title that holds a comma, keeps all
			// four defaults.
			if(midstr.length==12){
				 imgurl01=midstr[0];
				 contenturl01=midstr[1];
				 title01 =midstr[2];
				 imgurl02=midstr[3];
				 contenturl02=midstr[4];
				 title02 =midstr[5];
				 imgurl03=midstr[6];
				 contenturl03=midstr[7];
				 title03 =midstr[8];
				 imgurl04=midstr[9];
				 contenturl04=midstr[10];
				 title04 =midstr[11];
				
			}
		}
		   // Built after the override so that captions and links match the images that
		   // setViewPager builds from imgurl01 to imgurl04.
		   titles = new String[]{title01,title02,title03,title04};//标题
		  contenturl= new String[]{contenturl01,contenturl02,contenturl03,contenturl04};
		
		// Example: "A,B" gives appid A and bannerid B. Fields after the second are ignored, and a
		// single field sets neither value.
		if(!value.equals("")&&!value.equals(null)){
				String midstr[] = value.split(",");
				if(midstr.length > 1){
					bannerid = midstr[1];
					appid = midstr[0];
				}					
			}
			if(!bannerid.equals("")&&!bannerid.equals(null)){
				Constants.BannerPosID=bannerid;
			}
			if(!appid.equals("")&&!appid.equals(null)){
				Constants.APPID=appid;
			}
			if(!valuebd.equals("")&&!valuebd.equals(null)){
				String midstr[] = valuebd.split(",");
				if(midstr.length > 1){
					banneridbd = midstr[1];
					appidbd = midstr[0];
				}					
			}
			if(!banneridbd.equals("")&&!banneridbd.equals(null)){
				Constants.SDK_BANNER_AD_ID =banneridbd;
			}
			if(!appidbd.equals("")&&!appidbd.equals(null)){
				Constants.SDK_APP_KEY=appidbd;
			}
			Log.i("banner_id in mainactivity", ""+Constants.SDK_BANNER_AD_ID);
			Log.i("app_id in mainactivity", ""+Constants.SDK_APP_KEY);
			Log.i("banner_id in mainactivity", ""+Constants.BannerPosID);
			Log.i("app_id in mainactivity", ""+Constants.APPID);	
			if(!valueop.equals("")&&!valueop.equals(null)){
				String midstr[] = valueop.split(",");
				if(midstr.length > 1){
					banneridop = midstr[1];
					appidop = midstr[0];
				}					
			}
			// The one remote value is written into both the test and release fields.
			if(!banneridop.equals("")&&!banneridop.equals(null)){
				Constants.BANNER_POS_ID_TEST=banneridop;
				Constants.BANNER_POS_ID_RELEASE=banneridop;
			}
			if(!appidop.equals("")&&!appidop.equals(null)){
				Constants.APP_ID_TEST=appidop;
				Constants.APP_ID_RELEASE=appidop;
			}
		maingridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Each item is a map built in initListview with "name" and "url" keys.
				Map<String, Object> map = (Map<String, Object>) parent
						.getItemAtPosition(position);
				String url = (String) map.get("url");
				String title = (String) map.get("name");
				Log.i("homeurl", ""+url);
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.setClass(mActivity, Web_Content.class);
				mActivity.startActivity(intent);
			}
		});
		// This must come after the slide fields are final, because setViewPager reads imgurl01 to
		// imgurl04 and initPoints reads titles.
		setViewPager();
	}
/**
 * 重新设置GridView高度
 * @param gridView
 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter != null) {
			// 列数
			int col = 0;
			//水平边线
			int verticalSpacing = 0;
			try {
				// Column count and spacing are read from private GridView fields by reflection. If
				// a field can't be read, the exception is caught and the value stays 0.
				Field mRequestedNumColumns = GridView.class.getDeclaredField("mRequestedNumColumns");
				mRequestedNumColumns.setAccessible(true);
				col = (int) mRequestedNumColumns.get(gridView);

				Field mVerticalSpacing = GridView.class.getDeclaredField("mVerticalSpacing");
				mVerticalSpacing.setAccessible(true);
				verticalSpacing = (int)mVerticalSpacing.get(gridView);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Without a column count the grid keeps its layout height.
			if (col < 1) {
				return;
			}
			int totalHeight = 0;
			// 计算多少行

			int row;
			// Ceiling division: a remainder adds one partly filled row.
			if (listAdapter.getCount() % col > 0) {
				row = listAdapter.getCount() / col+1;
			}else {
				row = listAdapter.getCount() / col;
			}
			// 循环累加
			for (int i = 0; i < row; i++) {
				// 获取listview的每一个item
				View listItem = listAdapter.getView(i, null, gridView);
				// measure(0, 0) passes UNSPECIFIED for both sides, so each item reports its
				// natural height.
				listItem.measure(0, 0);
				// 获取item的高度和
				totalHeight += listItem.getMeasuredHeight();
			}
			// 获取GridView的参数
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			// 参数赋值：高度+边框高度、
			params.height = totalHeight+(row-1)*verticalSpacing;
			gridView.setLayoutParams(params);
		}
	}
	private void initListview() {
		// Cleared first so that a recreated view does not duplicate the six entries.
		maingridviewrz.clear();
		try {
			// 6 is the length of both xsrm and xsurl.
			for (int i = 0; i < 6; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", xsrm[i]);
				map.put("url", xsurl[i]);
				maingridviewrz.add(map);
				Log.i("k", "" + i);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		maingvadapter = new gridviewAdapter(mActivity, maingridviewrz);
		maingridview.setAdapter(maingvadapter);
		// Runs after setAdapter, because the height is computed from the adapter's items.
		setGridViewHeightBasedOnChildren(maingridview);
	}
	private void setViewPager() {
		imageurl = new String[]{imgurl01,imgurl02,imgurl03,imgurl04};
		 newsTitle = (TextView)mActivity.findViewById(R.id.NewsTitle);
		view_pager = (ViewPager)mActivity.findViewById(R.id.view_pager);
		ll_dotGroup = (LinearLayout)mActivity.findViewById(R.id.dotgroup);
		picsAdapter = new PicsAdapter();
		picsAdapter.setData(imageurl);
		view_pager.setAdapter(picsAdapter);
		view_pager.setOnPageChangeListener(new MyPageChangeListener());
		// Adds one dot per slide, then marks the dot at curIndex and shows its caption.
		initPoints(imageurl.length);
		startAutoScroll();
	}
	
	private void initPoints(int length) {
		for (int i = 0; i < length; i++) {
			ImageView iv = new ImageView(mActivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					20, 20);
			// Each dot is 20x20 pixels with a 20 pixel gap to its right. dot2 marks the selected
			// dot and dot1 the others.
			params.setMargins(0, 0, 20, 0);
			iv.setLayoutParams(params);
			iv.setImageResource(R.drawable.dot1);
			ll_dotGroup.addView(iv);
		}		
		//设置初始还没有滑动后的默认状态
		((ImageView)ll_dotGroup.getChildAt(curIndex)).setImageResource(R.drawable.dot2);//設置首位最靚
		newsTitle.setText(titles[curIndex]);
	}

	private void startAutoScroll() {
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		// The first advance comes after 2 seconds, then 4 seconds after each run ends. The task is
		// shut down in onDestroyView.
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(),
				2, 4, TimeUnit.SECONDS);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ends the threads of the slideshow and of the request queue; a new view starts both again.
		scheduledExecutorService.shutdown();
		queue.stop();
	}
	/**
	 * Makes the slides wrap around at both ends. settled records whether the last drag led the
	 * pager to animate to a page.
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		boolean settled = false;
		@Override
		public void onPageScrollStateChanged(int state) {
			// An idle state after a drag that never settled means the user pulled past an end, so
			// the pager wraps from last to first or from first to last.
			switch(state){
			case ViewPager.SCROLL_STATE_IDLE:
				// Example with 4 slides: on slide 3, a drag toward a fifth slide cannot move, so
				// the state goes DRAGGING then IDLE with no SETTLING and the pager jumps to slide
				// 0.
				if(view_pager.getCurrentItem() == view_pager.getAdapter().getCount()-1 && !settled ){
                    view_pager.setCurrentItem(0);
                }else if(view_pager.getCurrentItem() == 0 && !settled){
                	view_pager.setCurrentItem(view_pager.getAdapter().getCount()-1);
                }
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
				settled = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:
				settled = true;
				break;
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {}
		@Override
		public void onPageSelected(int position) {
			// curIndex still holds the previous slide here. The new dot is lit and the old one
			// cleared before the index is updated.
			ImageView imageView1 = (ImageView)ll_dotGroup.getChildAt(position);
	        ImageView imageView2 = (ImageView)ll_dotGroup.getChildAt(curIndex);
	        if (imageView1 != null) {
	        	 imageView1.setImageResource(R.drawable.dot2);
			}
	        if (imageView2 != null) {
	        	imageView2.setImageResource(R.drawable.dot1);
			}			
			curIndex = position;
			newsTitle.setText(titles[curIndex]);
		}
	}
	 class PicsAdapter extends PagerAdapter{
		private List<ImageView> views = new ArrayList<ImageView>();
		@Override
		public int getCount() {
			return views == null?0:views.size();
		}
		/**
		 * Builds one image view per slide, each with a stretched image and the shared click
		 * listener. The list only grows, so this must be called once per adapter.
		 */
		public void setData(String[] imgurl){					
			for(int i = 0; i < imgurl.length; i++){
				NetworkImageView iv  = new NetworkImageView(mActivity);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				iv.setLayoutParams(params);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);	
				Log.i("imageurl", "" + imageurl[i]);
				iv.setImageUrl(imageurl[i], imageLoader);
				iv.setOnClickListener(listener);
				views.add(iv);
			}
		}
		public Object getItem(int position){
			return position < getCount() ? views.get(position):null;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			// Only detaches the view from the pager. The view stays in the list, so
			// instantiateItem can add the same view again later.
			if(position < views.size()){
				((ViewPager)container).removeView(views.get(position));
			}
		}
		@Override
		public int getItemPosition(Object object) {
			// Returns the view's index in the list, so pages keep their positions.
			return views.indexOf(object);
		}
		@Override
		public Object instantiateItem(View container, int position) {
			if(position < views.size()){
				ImageView iv = views.get(position);
				((ViewPager)container).addView(iv);
				return views.get(position);
			}
			return null;
		}
		
		/**
		 * All slides share this listener, and it opens the page at curIndex rather than a page
		 * taken from the clicked view.
		 */
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentItem = curIndex%contenturl.length;
				Intent intent = new Intent();
				String url = contenturl[currentItem];
				String title = titles[currentItem];
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				intent.setClass(mActivity, Web_Content.class);
				mActivity.startActivity(intent);
			}
		};
		
	}
	/**
	 * Runs on the executor thread and hands the page change to the main thread, where the pager
	 * may be touched. Example: with 4 slides and curIndex 3, (3 + 1) % 4 moves to slide 0.
	 */
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			getActivity().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					int count = picsAdapter.getCount();
					view_pager.setCurrentItem((curIndex + 1)%count);
				}
			});	
		}
	}
    
    /**
     * Looks up the package named in Constants.APP_PACKAGENAME and returns its versionCode, or 0
     * when that package is not installed.
     */
    public int getVersionCode(Context context) {
		int versionCode=0;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(Constants.APP_PACKAGENAME, 0);
			versionCode=pi.versionCode;			
		} catch (PackageManager.NameNotFoundException e) {
			versionCode=0;
			e.printStackTrace();
		}
		return versionCode;
	}
}
