/*
 * Shows the car's recorded H264 videos or JPEG photos from fixed folders on external storage in a
 * grid. A tap opens the item for playback or viewing, and a long press starts a mode where items
 * are picked and then deleted. The "type" intent extra fixes one mode for the whole visit, and
 * only that mode's list and adapter are created. Selection runs through shared fields: a tap
 * stores tappedPosition and zeroes drawsSinceTap, then the adapter's next getView appends that
 * index to item_position and flips its mark in item_select. item_select and list_int are filled as
 * grid rows are drawn, and delete() empties them so they are rebuilt.
 */
package com.obvovex.aircar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fh.lib.PlayInfo;
import com.obvovex.views.MyGridView;

import java.io.File;
import java.util.ArrayList;

/**
 * 媒体集合页面,包括视频和图片两个页面
 */
public class MediaSetActivity extends Activity{
	/** 返回按钮 */
	private RelativeLayout back;
	/** 返回按钮2 */
	private Button back2;
	/** 删除按钮 */
	private Button delete;
	/** 全局变量 */
	private MyApplication app;
	/** 视频页面 */
	private RelativeLayout videoRL;
	/** 照片页面 */
	private RelativeLayout photoRL;
	/** 照片gridview */
	private MyGridView photoGrid;
	/** 视频gridview */
	private MyGridView videoGrid;
	/** 照片适配器 */
	private PhotoAdapter photoAdapter;
	/** 视频适配器 */
	private VideoAdapter videoAdapter;
	/** 照片数据 */
	private ArrayList<File> photos;
	/** 视频数据 */
	private ArrayList<File> videos;
	/** 视频缩略图数据 */
	private ArrayList<File> videosScan;
	/** 照片提示文字 */
	private TextView photoHit;
	/** 视频提示文字 */
	private TextView videoHit;
	/** 打开方式 视频或照片 */
	private String type = "";
	/** 标题 */
	private TextView title;
	/** 删除layout */
	private RelativeLayout deleteRl;
	/** 是否进入编辑模式 */
	private boolean isEnter = false;
	/** 点击或长按的下标 */
	private int tappedPosition = -1;
	/** 用于进入视频模式之后判断 */
	private int drawCount = 0;
	/** 用于长按删除 */
	private int drawsSinceTap = 0;
	/** 视频模式首次加载item记录的计数 */
	private int first = 0;
	/** 创建布局工具类 */
	private LayoutInflater inflater;
	/** 视频模式中每个item的背景imageView */
	private ArrayList<ImageView> item_bg = new ArrayList<ImageView>();
	/** 每个item的选中标记imageView */
	private ArrayList<ImageView> item_select = new ArrayList<ImageView>();
	/**用于删除时保留长按选中的文件下标*/
	private ArrayList<Integer> item_position = new ArrayList<Integer>();
	/** 用于记录itemview下标*/
	private ArrayList<Integer> list_int = new ArrayList<Integer>();

	/**
	 * Views are looked up before initData(), which sets the title, visibility and adapter on them.
	 * The listeners are attached afterwards, so they always find the chosen mode's list and
	 * adapter already created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mediaset);
		
		// Any value other than "video" gives photo mode, since initData and every later branch
		// compare only against "video".
		type = getIntent().getStringExtra("type");
		
		app = (MyApplication) getApplication();
		
		inflater = LayoutInflater.from(this);
	
		back = (RelativeLayout)findViewById(R.id.mediaset_back);
		back2 = (Button)findViewById(R.id.mediaset_back2);
		delete = (Button)findViewById(R.id.delete_btn);
		videoRL = (RelativeLayout)findViewById(R.id.videoRL);
		photoRL = (RelativeLayout)findViewById(R.id.photoRL);
		deleteRl = (RelativeLayout)findViewById(R.id.delete_layout);
		videoHit = (TextView)findViewById(R.id.videoHit);
		photoHit = (TextView)findViewById(R.id.photoHit);
		title = (TextView)findViewById(R.id.tvset_title);
		videoGrid = (MyGridView)findViewById(R.id.videoGrid);
		photoGrid = (MyGridView)findViewById(R.id.photoGrid);
		
		initData();
		
		//返回点击事件
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				back();
			}
		});	
		
		//返回点击事件2
		back2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				back();
			}
		});	
		
		//进入播放视频页面
		videoGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				// In edit mode a tap only selects: the index is stored and the redraw in
				// VideoAdapter.getView records it, so tapping an already selected video unselects
				// it through isContain().
				if(isEnter){
					tappedPosition = position;
					drawsSinceTap=0;
					videoAdapter.notifyDataSetChanged();
				}else{
					// The playback path is set on PlayInfo and handed to the player through the
					// application's movie URL; no extra is put on the intent.
					PlayInfo.pbRecFilePath = videos.get(position).getAbsolutePath();
					app.setMovieUrl(PlayInfo.pbRecFilePath);
					Intent i = new Intent();
					i.setClass(MediaSetActivity.this, PlayVideoActivity.class);
					Log.e("tester", "本地回放1+"+PlayInfo.pbRecFilePath);
					startActivity(i);
					Log.e("tester", "本地回放2+"+PlayInfo.pbRecFilePath);
				}
				
			}
			
		});
		
		//长按事件
		videoGrid.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so the grid does not also deliver a
				// click for the same press.
				isEnter = true;
				deleteRl.setVisibility(View.VISIBLE);
				tappedPosition = position;
				drawsSinceTap=0;
				videoAdapter.notifyDataSetChanged();
				return true;
			}

		});
		
		photoGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				// Same selection path as the video grid, handled by PhotoAdapter.getView.
				if(isEnter){
					tappedPosition = position;
					drawsSinceTap=0;
					photoAdapter.notifyDataSetChanged();
				}else{
					Intent i = new Intent();
					i.setClass(MediaSetActivity.this, PlayPhotoActivity.class);
					// Only the grid index is passed, and it refers to the largest-first order that
					// sortByTime gave the photo list.
					i.putExtra("position", position);
					startActivity(i);
				}
			}
			
		});
		
		//长按事件
		photoGrid.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				isEnter = true;
				deleteRl.setVisibility(View.VISIBLE);
				tappedPosition = position;
				drawsSinceTap=0;
				photoAdapter.notifyDataSetChanged();
				return true;
			}
			
		});
		
		//删除按钮
		delete.setOnClickListener(new  OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Deleting needs at least one recorded selection; otherwise a toast asks for a
				// file and edit mode stays on.
				if(item_position.size()!=0){
					deleteRl.setVisibility(View.GONE);
					isEnter = false;
					tappedPosition = -1;
					// drawCount is zeroed so that, after the reload, VideoAdapter counts redraws
					// again and reruns its compaction of the registered views, which delete() has
					// emptied and whose flag first it has reset.
					drawCount=0;
					if(type.equals("video")){//删除视频
						
						delete();
						// A fresh list is assigned and refilled from disk; the adapter reads the
						// field on each call, so it sees the new list.
						videos = new ArrayList<File>();
						getVideos();

						videoAdapter.notifyDataSetChanged();
						
					}else{//删除照片
						delete();
						photos = new ArrayList<File>();
						getPhotos();
					

						photoAdapter.notifyDataSetChanged();
						
					}
				}else{
					Toast.makeText(getApplicationContext(), "请选择文件", Toast.LENGTH_SHORT).show();
				}

				
				
			}
		});
	}
	
	/**
	 * 返回时调用
	 */
	private void back(){
		// In edit mode back only leaves edit mode: recorded indices are dropped and every
		// registered mark shows the unselected image, while files stay on disk. Outside edit mode
		// the screen closes.
		if(isEnter){
			isEnter = false;
			deleteRl.setVisibility(View.GONE);
			if(type.equals("video"))videoAdapter.notifyDataSetChanged(); 
			else photoAdapter.notifyDataSetChanged();
			
			item_position.clear();
			for(int i=0;i<item_select.size();i++){
				item_select.get(i).setImageResource(R.drawable.shiping_weixuanzhong);
			}
		}else{
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			back();
		}
		
		// False is returned for every key, so the event is reported as not consumed; the back
		// key's effect comes from back() above.
		return false;
	}
	

	
    /**
     * 集合排序
     * @param t
     */
    private void sortByTime(ArrayList<File> t){
    	
    			// Bubble sort, largest first, by the file name read as a number once "-", spaces
    			// and the .jpg, .AVI and .H264 endings are removed; "12-34 56.jpg" sorts as
    			// 123456. A name with any other non-digit counts as 0, so it sorts last.
    			for(int i=0;i<t.size();i++){
    	
    				// Each pass carries the smallest key one step at a time to the end of the
    				// unsorted part; with as many passes as items the list ends fully sorted.
    				// Names are parsed again at every comparison.
    				for(int j=0;j<t.size()-1;j++){
    		
    					long time1 = 0, time2 = 0;
    					try{
    					time1 = Long.parseLong(t.get(j).getName().replace("-", "").replace(" ", "").replace(".jpg", "").replace(".AVI", "").replace(".H264", ""));
    					}catch(NumberFormatException e){}
    					try{
    					time2 = Long.parseLong(t.get(j+1).getName().replace("-", "").replace(" ", "").replace(".jpg", "").replace(".AVI", "").replace(".H264", ""));
    					}catch(NumberFormatException e){}

    		
    					// When the left key is smaller the neighbours swap in place: for [A,B],
    					// remove(j) gives [B], add(j,B) gives [B,B], remove(j+1) gives [B],
    					// add(j+1,A) gives [B,A].
    					if(time1 < time2){
    						File f1 = t.get(j);
    						File f2 = t.get(j+1);
    						
    						t.remove(j);
    						t.add(j, f2);
    						t.remove(j+1);
    						t.add(j+1, f1);
    					}//end if
    		
    				}//end for
    	
        		}//end for	
    }
   
    /**
	 * 获取所有照片，并进行时间排序
	 */
	private void getPhotos(){

		// The list is cleared and refilled in place, so the adapter, which reads photos on each
		// call, sees the new contents.
		photos.clear();
		File root=new File("/mnt/sdcard/nstwifi/car/photos");
		File[] files=root.listFiles();
		// listFiles returns null when the folder is missing or not a directory; the list then
		// stays empty and the empty-state text is shown.
		if(files!=null){
			for(File file:files){
				// Any name ending in "jpg" is taken, with no check for a dot before it.
				if(file.getName().endsWith("jpg")){
					photos.add(file);
				}
			}
			//排序
			sortByTime(photos);
				
		}

	
		// photoAdapter must already exist; initData creates and attaches it before calling this
		// method.
		photoAdapter.notifyDataSetChanged();
		
		// With no photos the grid is hidden and the hint text shown instead.
		if(photos.size() == 0){
			photoGrid.setVisibility(View.GONE);
			photoHit.setVisibility(View.VISIBLE);
		}else{
			photoGrid.setVisibility(View.VISIBLE);
			photoHit.setVisibility(View.GONE);
		}
	}
	
	private void getVideosScan(){
		// Collects the JPEG thumbnails in the scan folder, unsorted; VideoAdapter.getView looks
		// each thumbnail up by file name directly.
		videosScan.clear();
		File root=new File("/mnt/sdcard/nstwifi/car/videos/scan");
		File[] files=root.listFiles();
		if(files!=null){
			for(File file:files){
				if(file.getName().endsWith("jpg")){
					videosScan.add(file);
				}
			}
		}
	}
	
	/**
	 * 获取所有视频，并进行时间排序
	 */
	private void getVideos(){
		
		videos.clear();
		File root=new File("/mnt/sdcard/nstwifi/car/videos");
		File[] files=root.listFiles();
		if(files!=null){
			for(File file:files){
				if(file.getName().endsWith("H264")){
					
					// Zero-length H264 files are removed from disk instead of listed, so an empty
					// recording is deleted just by opening the video screen.
					if(file.length()!=0){
						videos.add(file);
					}else{
						file.delete();
					}	
				}
			}
			//排序
			sortByTime(videos);
			
		}
		
	
		
		videoAdapter.notifyDataSetChanged();
		
		if(videos.size() == 0){
			videoGrid.setVisibility(View.GONE);
			videoHit.setVisibility(View.VISIBLE);
		}else{
			videoGrid.setVisibility(View.VISIBLE);
			videoHit.setVisibility(View.GONE);
		}
	}

	
	/**
	 * 初始化数据,搜索SD卡上的视频或照片
	 */
	private void initData(){
		//显示当前界面的数据
		if(type.equals("video")){
			// Video mode creates only the video list, thumbnail list and adapter; photos and
			// photoAdapter stay null, so photo-mode branches must not run.
			title.setText("视频");
			photoRL.setVisibility(View.GONE);
			videoRL.setVisibility(View.VISIBLE);
			videos = new ArrayList<File>();
			videosScan = new ArrayList<File>();
			videoAdapter = new VideoAdapter();
			videoGrid.setAdapter(videoAdapter);
			getVideosScan();
			// The adapter is attached before loading because getVideos calls
			// videoAdapter.notifyDataSetChanged().
			getVideos();
			
		}else{
			title.setText("图片");
			videoRL.setVisibility(View.GONE);
			photoRL.setVisibility(View.VISIBLE);
			photos = new ArrayList<File>();
			photoAdapter = new PhotoAdapter();
			photoGrid.setAdapter(photoAdapter);
			getPhotos();
		}
		
	}
	
	
	
	/**
	 * 删除文件的方法
	 */
	private void delete(){
		if(type.equals("video")){
			// Indices run from the highest down, so item_select.remove(i) only shifts entries
			// above i, which are already handled. Each matching index deletes its file and its
			// mark; selections [1,3] remove index 3 first, then 1.
			for(int i=videos.size()-1;i>=0;i--){
				for(int j=0;j<item_position.size();j++){
					
					if(i==item_position.get(j)){
						item_select.get(i).setImageResource(R.drawable.shiping_weixuanzhong);
						Log.e("ppp", String.valueOf(item_position.get(j)));
						videos.get(i).delete();
						item_select.remove(i);
					}
				}	
			}
		}else{
			for(int i=photos.size()-1;i>=0;i--){
				for(int j=0;j<item_position.size();j++){
					if(i==item_position.get(j)){
						item_select.get(i).setImageResource(R.drawable.shiping_weixuanzhong);
						Log.e("ppp", String.valueOf(item_position.get(j)));
						photos.get(i).delete();
						item_select.remove(i);
					}
				}	
			}
		}
		// All selection and registration state is emptied and first is reset to 0, so the adapter
		// registers views afresh on its next draws after the reload.
		item_position.clear();
		item_select.clear();
		item_bg.clear();
		list_int.clear();
		first = 0;
	}
	
	/**用于遍历查找重复的下标出现*/
	private boolean isContain(){
		// Finds the first value that occurs twice in item_position, removes every copy through
		// deletePosition and returns true; a second tap on a selected item thus unselects it.
		// Example: [2,5,2] matches at i=2, j=0 and leaves [5].
		for(int i=0;i<item_position.size();i++){
			for(int j=0;j<i;j++){
				if(item_position.get(j).intValue()==item_position.get(i).intValue()){
					Log.e("111111111", "2222222");
					deletePosition(item_position.get(i));
					return true;
				}
			}
		}
		return false;
	}
	//清除用
	private void deletePosition(int i){
		// Walking backwards keeps the remaining indices valid while entries are removed; the
		// Integer is unboxed, so values are compared, not references.
		for(int j=item_position.size()-1;j>=0;j--){
			if(item_position.get(j)==i){
				Log.e("~~~~~~~~~", ""+j);
				item_position.remove(j);
			}
		}
		Log.e("%%%%%%%%%%", ""+item_position.size());
	}
	
	/**
	 * 图片适配器
	 *
	 */
	private class PhotoAdapter extends BaseAdapter {
		
		public PhotoAdapter(){
			
		}
		
		@Override
		public int getCount() {
			Log.e("photo", ""+photos.size());
			return photos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return photos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			
			View rowView = convertView;
			final ViewHolder holder;
			
			Log.e("qqqqqq", ""+position);
			
			// A recycled row keeps its holder in the tag, so the findViewById lookups run only
			// when a row is first inflated.
			if(rowView == null){
				rowView = inflater.inflate(R.layout.item_media, null);
				
				holder = new ViewHolder();
				holder.iv = (ImageView)rowView.findViewById(R.id.iv);
				holder.ivTubiao = (ImageView)rowView.findViewById(R.id.iv_tubiao);
				holder.ivSelect = (ImageView)rowView.findViewById(R.id.iv_select);
				holder.name = (TextView)rowView.findViewById(R.id.iv_name);
				
				rowView.setTag(holder);
			}else{
				holder = (ViewHolder)rowView.getTag();
			}
			
			File photo = photos.get(position);

			holder.iv.setImageURI(Uri.parse(photo.getAbsolutePath()));
			
			// Only "-" and spaces are removed, so unlike the video grid the caption keeps its .jpg
			// ending.
			holder.name.setText(""+photos.get(position).getName().replace("-", "").replace(" ", ""));
			holder.ivTubiao.setVisibility(View.GONE);
				
			// A mark is registered when the row's position equals the grid's current child count,
			// that is, when the row is the next one being added; list_int records that position
			// beside it.
			if(parent.getChildCount()==position){
			Log.e("ppp", ""+position);
			list_int.add(position);
			item_select.add(holder.ivSelect);
			}
			
			if(isEnter){
				
				holder.ivSelect.setVisibility(View.VISIBLE);
				Log.e("size", ""+item_select.size());
				int temp = 0;
				// From the end down to index 1, the first entry visited is always kept, then each
				// entry whose recorded position is 0 loses its mark; index 0 is never removed.
				// Example: positions [0,1,2,0,0] drop the mark at index 3 and keep four. list_int
				// is then renumbered 0 to n-1 to match item_select.
				for(int i=list_int.size()-1;i>0;i--){
					if(temp!=0&&list_int.get(i)==0){
						item_select.remove(i);
						
					}else{
						temp++;
					}
				}
				Log.e("size", ""+item_select.size());
				list_int.clear();
				for(int i=0;i<item_select.size();i++){
					list_int.add(i);
				}
				Log.e("size2", ""+list_int.size());
				Log.e("@@@@@@", item_select.size()+"\n"+photos.size());
				drawsSinceTap++;
					// A tap resets drawsSinceTap to 0 and each redraw in edit mode increments it, so
					// the tapped index is recorded once, on the first getView call after the tap.
					if(drawsSinceTap==1){
					item_position.add(tappedPosition);
					Log.e("add", ""+tappedPosition);
					//如有长按同一张图片两次的情况发生，则清除下标和以选中的效果
					if(isContain()){
						// isContain() has just removed this index, so the photo shows unselected
						// again; the other branch marks it selected. Both index item_select by
						// tappedPosition.
						item_select.get(tappedPosition).setImageResource(R.drawable.shiping_weixuanzhong);

						return rowView;
					}else{
					item_select.get(tappedPosition).setImageResource(R.drawable.shiping_xuanzhong);
					return rowView;
					}
					
				}//end if
			}else{
				// Outside edit mode the select mark is hidden on every row.
				holder.ivSelect.setVisibility(View.GONE);
			}
			return rowView;
		}
		
		public class ViewHolder{
			public ImageView iv;
			public ImageView ivTubiao;
			public ImageView ivSelect;
			public TextView name;
		}
		
	}
	
	/**
	 * 视频适配器
	 *
	 */
	private class VideoAdapter extends BaseAdapter {
		
		
		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return videos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			
			View rowView = convertView;
			final ViewHolder holder;
			if(rowView == null){
				rowView = inflater.inflate(R.layout.item_media, null);
				
				holder = new ViewHolder();
				holder.ivSelect = (ImageView)rowView.findViewById(R.id.iv_select);
				holder.name = (TextView)rowView.findViewById(R.id.iv_name);
				holder.bg = (ImageView)rowView.findViewById(R.id.iv);
				
				
				rowView.setTag(holder);
			}else{
				holder = (ViewHolder)rowView.getTag();
			}
			
			// The caption drops "-", spaces and the .AVI, .H264 and .jpg endings, and the same
			// string names the thumbnail file looked up below.
			String name = ""+videos.get(position).getName().replace("-", "").replace(" ", "").replace(".AVI", "").replace(".H264", "").replace(".jpg", "");
			holder.name.setText(name);
			Bitmap bit = null;
			try {
				// The thumbnail is looked up under the same stripped name with ".jpg" added. If
				// none is found or decoding fails, bit stays null and the view shows none.
				File file = new File("/mnt/sdcard/nstwifi/car/videos/scan/"+name+".jpg");
				if(file.exists())bit = BitmapFactory.decodeFile("/mnt/sdcard/nstwifi/car/videos/scan/"+name+".jpg");
				}catch (Exception e) {				
			}

			holder.bg.setImageBitmap(bit);
			
			// While first is 0, each row added as the grid's next child registers its background,
			// select mark and position; once the compaction below raises first, none are
			// registered until delete() resets it.
			if(first==0 && parent.getChildCount()==position){
			item_bg.add(holder.bg);
			list_int.add(position);
			item_select.add(holder.ivSelect);
			}
			
			if(isEnter){
				holder.ivSelect.setVisibility(View.VISIBLE);
				
					// Selection is counted only once every video has a registered select mark, so
					// item_select can be indexed by tappedPosition.
					if(item_select.size()==videos.size()){
						drawsSinceTap++;
						if(drawsSinceTap==1){
							item_position.add(tappedPosition);
							Log.e("add", ""+tappedPosition); 
							if(isContain()) item_select.get(tappedPosition).setImageResource(R.drawable.shiping_weixuanzhong);
							else item_select.get(tappedPosition).setImageResource(R.drawable.shiping_xuanzhong);	
						}
					}//end if
			}else{
				holder.ivSelect.setVisibility(View.GONE);
				// Outside edit mode each drawn row increments drawCount, which the delete button
				// sets back to 0 after a deletion.
				drawCount++;
				// When drawCount reaches the video count outside edit mode, the registered views
				// are compacted on the UI thread and first is incremented, so later getView calls
				// stop registering.
				if(drawCount == videos.size()){
					// The compaction is posted through runOnUiThread from a new thread, so it runs
					// on the UI thread after the current getView returns rather than inside it.
					new  Thread(){
						public  void run(){
							runOnUiThread(new  Runnable(){  
								public  void run(){  
									// From the end down to index 1, every entry whose recorded
									// position is 0 is dropped from both item_bg and item_select;
									// index 0 is kept. Example: positions [0,0,1,2] lose index 1,
									// leaving three views renumbered 0, 1, 2.
									for(int i=list_int.size()-1;i>0;i--){
										if(list_int.get(i)==0){
											item_bg.remove(i);
											item_select.remove(i);
										}
									}
									list_int.clear();
									for(int i=0;i<item_bg.size();i++){
										list_int.add(i);
									}
									// Raising first above 0 ends registration in getView, so the
									// compacted lists stay as they are until delete() clears them.
									first++;
								}
							});
						}
					}.start();
					
				}//end if
			}
			
			return rowView;
		}//End getView
	
		public class ViewHolder{
			public ImageView bg;
			public ImageView ivSelect;
			public TextView name;
		}
	}
	

}
