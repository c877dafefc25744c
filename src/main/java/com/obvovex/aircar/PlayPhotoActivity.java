/*
 * Shows the jpg files from a fixed photo folder in a ViewPager, newest first, starting at the page
 * given by the intent extra position. The file list is sorted by the number formed from each name.
 * mImageViews has one slot per photo, but setImage keeps bitmaps only for the current page and its
 * neighbours and clears the rest each time a page is selected. The adapter uses a filled slot or
 * decodes the image on demand, and the label shows the 1-based page over the total.
 */
package com.obvovex.aircar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class PlayPhotoActivity extends Activity {
    
    private ViewPager viewPager;
    private TextView page;
    private ArrayList<File> photos;
    /**
     * One slot per photo, indexed like photos; most slots are null at any time.
     */
    private ImageView[] mImageViews ;
    private int pageMax ;
    private int pageCur ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playphoto);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        page = (TextView) findViewById(R.id.viewpager_page);
        
        Intent intent = getIntent();
        // Index into the sorted list, defaulting to 0; it is not checked against the number of
        // photos.
        int position = intent.getIntExtra("position",0);
        photos = new ArrayList<File>();
        File file = new File("/mnt/sdcard/nstwifi/car/photos");
        File []subs = file.listFiles();
        if(subs != null){
        	for(File f:subs){
        		String name = f.getName();
        		// The test is case-sensitive and has no dot, so any name ending in the letters jpg
        		// is taken, while .JPG is not.
        		if(name.endsWith("jpg")){
        			photos.add(f);
        		}
        	}
        }
        sortByTime(photos);
        pageMax = photos.size();
        mImageViews = new ImageView[pageMax];
        // pageCur must be set before setImage, which loads the pages around it.
        pageCur = position ;
        setImage();
        Log.e("page",""+position);
        // e.g. position 2 with 10 photos shows 3/10.
        page.setText((position+1)+"/"+mImageViews.length);
        viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器

        viewPager.setCurrentItem(position);
        // 设置一个监听器，当ViewPager中的页面改变时调用
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                page.setText((position+1) + "/" + mImageViews.length);
                pageCur = position ;
                setImage();
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }

        });
    }

    public class MyAdapter extends PagerAdapter {

        
        @Override
        public int getCount() {// 获得size大小
            // Every photo counts as a page, loaded or not.
            return pageMax;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are the ImageViews themselves, so an identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView((View)object);
        }

        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            try {

                if (position > mImageViews.length) {

                    return null;

                }
                // A page asked for before onPageSelected has moved the window gets its image here.
                if (mImageViews[position % mImageViews.length] == null) {
                    mImageViews[position % mImageViews.length] = new ImageView(PlayPhotoActivity.this);
                    mImageViews[position % mImageViews.length].setImageBitmap(BitmapFactory.decodeFile(photos.get(position % mImageViews.length).getAbsolutePath()));
                }
                ((ViewPager)container).addView(mImageViews[position % mImageViews.length], 0);

            } catch (Exception e) {
            	Log.e("page", ""+e.toString());
            }
            // The same ImageView object is returned so that isViewFromObject and destroyItem can
            // match it later.
            return mImageViews[position % mImageViews.length];

        }

    }

	// 只加载当前页及其相邻页的图片
	private void setImage() {
		try{
		// Every slot is cleared first, so only the pages loaded below keep a bitmap.
		for(int i = 0 ; i < pageMax ; i ++){
			mImageViews[i] =null ;
		}
		// e.g. with 5 photos, page 0 loads 0 and 1, page 4 loads 4 and 3, and page 2 loads 1, 2
		// and 3.
		if(pageCur == 0){
			mImageViews[pageCur] = new ImageView(this);
			mImageViews[pageCur].setImageBitmap(BitmapFactory.decodeFile(photos.get(pageCur).getAbsolutePath()));
			mImageViews[pageCur+1] = new ImageView(this);
			mImageViews[pageCur+1].setImageBitmap(BitmapFactory.decodeFile(photos.get(pageCur+1).getAbsolutePath()));
		}else if(pageCur == pageMax || (pageCur+1) ==pageMax){
			mImageViews[pageCur] = new ImageView(this);
			mImageViews[pageCur].setImageBitmap(BitmapFactory.decodeFile(photos.get(pageCur).getAbsolutePath()));
			mImageViews[pageCur-1] = new ImageView(this);
			mImageViews[pageCur-1].setImageBitmap(BitmapFactory.decodeFile(photos.get(pageCur-1).getAbsolutePath()));
		}else{
			mImageViews[pageCur] = new ImageView(this);
			mImageViews[pageCur].setImageBitmap(BitmapFactory.decodeFile(photos.get(pageCur).getAbsolutePath()));
			mImageViews[pageCur-1] = new ImageView(this);
			mImageViews[pageCur-1].setImageBitmap(BitmapFactory.decodeFile(photos.get(pageCur-1).getAbsolutePath()));
			mImageViews[pageCur+1] = new ImageView(this);
			mImageViews[pageCur+1].setImageBitmap(BitmapFactory.decodeFile(photos.get(pageCur+1).getAbsolutePath()));
		}
		}catch(Exception e){
			Log.e("error", e.toString());
		}
	}
	
	// 按文件名中的时间从新到旧排序
	private void sortByTime(ArrayList<File> fs) {
		long time1 = 0 ;
		long time2 = 0 ;
		// Bubble sort: fs.size() passes, each comparing adjacent pairs and moving the larger
		// number forward, so the list ends in descending order.
		for(int i = 0 ; i < fs.size() ; i++){
			for(int j = 0 ; j < fs.size()-1 ; j++){
				Log.e("int",""+fs.get(j).getName().replace("-", "").replace(" ", "").replace(".jpg", "").replace(".AVI", ""));
				// A name that is not a time counts as 0 and sorts last, as in the photo list.
				time1 = 0 ;
				time2 = 0 ;
				try{
				// e.g. a name 12-34 56.jpg loses its dashes, space and extension and parses as
				// 123456.
				time1 = Long.parseLong(fs.get(j).getName().replace("-", "").replace(" ", "").replace(".jpg", "").replace(".AVI", ""));
				}catch(NumberFormatException e){}
				try{
				time2 = Long.parseLong(fs.get(j+1).getName().replace("-", "").replace(" ", "").replace(".jpg", "").replace(".AVI", "")) ;
				}catch(NumberFormatException e){}
					// Files swap only when the earlier one is smaller, so equal values keep their
					// order.
					if(time1<time2){
						File file1 = fs.get(j);
						File file2 = fs.get(j+1);
						
						// remove(j) shifts file2 down to j, add(j, file2) briefly holds it twice,
						// remove(j+1) drops the copy and add(j+1, file1) completes the swap,
						// leaving the size unchanged.
						fs.remove(j);
						fs.add(j, file2);
						
						fs.remove(j+1);
						fs.add(j+1, file1);
					}
			}
		}
		
	}
	
}
