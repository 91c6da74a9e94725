/*
 * Fetches a camera list from a server address built from the shared config and a stored phone
 * serial, shows it as a list, and routes each tap according to the integer "type" extra from the
 * launching intent. The same list field backs both the adapter and the tap handler, so each row
 * map must hold a "title" entry and a "vi" VideoInfo. When the fetch returns null or no rows, the
 * activity shows a toast and finishes instead of building the list.
 */
package com.selvenex.ipcam.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wkevolve.act.R;
import com.selvenex.ipcam.Util;
import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.act.util.CC;
import com.selvenex.ipcam.act.util.ServiceForAccount;

import java.util.List;
import java.util.Map;

public class VideoListActivity extends Activity{
	
	private ListView m_ListView=null;
	private List<Map<String,Object>> list=null;
	/**
	 * Read once from the intent in onCreate; it picks both the title image and what a tap opens.
	 */
	private int type=0;
	private String ip_port,serial;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lstj);
		// Must be set before refreshTitle, which branches on it.
		type=getIntent().getIntExtra("type", 0);
		refreshTitle();
		
		ServiceForAccount SerBer=new ServiceForAccount(VideoListActivity.this);
		serial=SerBer.getValueByKey("PhoneSerial");
		ip_port=CC.config.getIp()+":"+CC.config.getPort()+CC.config.getApp();
		
		list = Util.getVideoList(ip_port, serial, "");
		if(list != null && list.size() > 0){
			m_ListView = (ListView) findViewById(R.anim.slide_in_from_top);
			m_ListView.setDividerHeight(0);
			m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> l, View view,int index, long id) {
					choose(index);
				}
			});
			
			SimpleAdapter adapter = new SimpleAdapter(VideoListActivity.this, list,
					R.layout.activity_coomom, new String[] { "title" },
					new int[] {R.anim.slide_in_from_bottom}){
				@Override
				public View getView(int position,View convertView, ViewGroup parent) {
				    // The base adapter fills in the "title" text; both branches below set the
				    // colour and images, so a recycled row never keeps the look of the previous
				    // row.
				    View v = super.getView(position, convertView, parent);
				    VideoInfo vi = (VideoInfo) list.get(position).get("vi");
				    TextView tv=(TextView)v.findViewById(R.anim.slide_in_from_bottom);
					ImageView iv=(ImageView)v.findViewById(R.id.my_imageview11);
					ImageView iv1=(ImageView)v.findViewById(R.id.my_imageview12);
				    // offline cameras are shown greyed out
				    if(vi.getStatus()==0){
				    	tv.setTextColor(Color.GRAY);
				    	iv.setBackgroundResource(R.drawable.add_r);
				    	iv1.setBackgroundResource(R.drawable.addpic2);
				    }else{
				    	tv.setTextColor(Color.WHITE);
				    	iv.setBackgroundResource(R.drawable.addpic);
				    	iv1.setBackgroundResource(R.drawable.animation_shake);
				    }
				    return v;
				}
			};
			m_ListView.setAdapter(adapter);
		}else{
			Toast.makeText(VideoListActivity.this, "当前没有可用资源，请稍后重试...", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	private void refreshTitle(){
		ImageView image=(ImageView)findViewById(R.id.title_image_title);
		// Type 0 and type 1 each have their own image; any other value falls through to a third.
		if(type==0){
			image.setImageResource(R.drawable.bg_czphoto);
		}else if(type==1){
			image.setImageResource(R.drawable.bg_bt2);
		}else{
			image.setImageResource(R.drawable.a0_02);
		}
	}

	private void choose(int index){
		VideoInfo vi = (VideoInfo) list.get(index).get("vi");
		if(type==1){
			// Only cameras with a nonzero status open VideoActivity; status 0 gives a toast and
			// stays on the list.
			if(vi.getStatus()==0){
				vi.getId();
				vi.getHomeinfo();
				Toast.makeText(VideoListActivity.this, "当前摄像头不在线...请稍后退出重试", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				intent.setClass(VideoListActivity.this, VideoActivity.class);
				intent.putExtra("vi", vi);
				startActivity(intent);
			}
		}else if(type==0){
			Intent intent = new Intent();
			intent.setClass(VideoListActivity.this, AlarmListActivity.class);
			// This branch passes only the ddns name and title as strings, while the other two pass
			// the whole VideoInfo.
			intent.putExtra("ddns", vi.getDdnsname());
			intent.putExtra("title", vi.getTitle());
			startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.setClass(VideoListActivity.this, AlarmActivity.class);
			intent.putExtra("vi", vi);
			startActivity(intent);
		}
	}
	
}
