package net.minovik.mseasygps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.Window;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists saved records newest first. A long press offers to delete one row.
 */
public class Gpslistdb extends Activity{
	
	private Button btnClose;
	
	sldatabase sv = new sldatabase(this);	
	
	private ListView dblistv;//定义LIST view的物件 	
	ArrayList<HashMap<String, Object>> listData;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_gpslistdb);		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.listdbtitle);   

		btnClose = findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new OnClickListener(){
			
			public void onClick(View v){					
				// Clears the list and closes the helper before finishing.
				listData.clear();
				sv.close();						
				Gpslistdb.this.finish();				
			}
		});
		
		dblistv = findViewById(R.id.listView1);
      
		 /*
		  * query 列表数据，取出database
		  */
	    
	    //取得全部资料		   
		 Cursor cursor = sv.queryall(Gpslistdb.this);
		 
		 //为增加适应性，不论table栏位多少，取得所有栏位个数
		 int columnsSize = cursor.getColumnCount();
		 
		 //利用arraylist for 存储多个数据
		 listData = new ArrayList<HashMap<String, Object>>();
	
		 //当cursor指向下一笔，建立HashMap存入arraylist，逐行取得所有栏位
		 while (cursor.moveToNext()){		    	
			 HashMap<String, Object> map = new HashMap<String,Object>();
			 // Every pass puts the same keys, so the map is the same whatever columnsSize is.
			 // Indexes 0 to 7 follow the column order in sldatabase.queryall.
			 for(int i=0;i<columnsSize;i++)
			 {
				 map.put("_id", cursor.getString(0));
				 map.put("sl_time", "定位时间："+cursor.getString(1));
				 map.put("sl_longitude", "经度："+cursor.getString(2));
				 map.put("sl_latitude", "纬度："+cursor.getString(3));
				 // The key "sl_alititude" must match the adapter's from array, not the table
				 // column name.
				 map.put("sl_alititude", "海拔："+cursor.getString(4)+"\n");
				 map.put("sl_speed", "速度："+cursor.getString(5));
				 map.put("sl_belocated", "位于："+cursor.getString(6));
				 map.put("sl_imeino", cursor.getString(7));
			 }
			 // listData keeps cursor order (_id descending), so a list position is also its index
			 // here.
			 listData.add(map);  	
		 }	
		 cursor.close();
		 
		 /*
		 * If you have different types of data in your data store 
		 * and want to present them to the user, use binding. 
		 * The SimpleAdapter class maps data to the views defined in the layout.xml file, 
		 * with the number of list in the data will correspond to the number of returned views. 
		 * SimpleAdapter accepts a parameter defined with the format of the dataset. 
		 * Map<String, ?> from the keys will be mapped to the View contained therein.
		 */
		 
		//SimpleAdapter
		 //public SimpleAdapter (Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
		 //	1: The current context, this is the context of the Activity of the mapping
		 //	2: This parameter describes the mapping in each list for each line, with the mapped key-value file matching, usually instantiated with "SimpleAdapter directly specific data collection "
		 //	3: This parameter represents a binding View
		 //	4: keys from the "from" item changes collection
		 //	5: Layout of the View corresponding to the ID in the collection "from" date is associated with the layout in the elements ID4
		 //	Note: ID 4 and ID 5 are one-one correspondence, from the mapping scope, ID values must be unique in a collection
		 adapter = new SimpleAdapter(this, listData, R.layout.item,
				                              new String[]{"sl_time","sl_longitude","sl_latitude","sl_alititude"},
				                              new int[]{R.id.x_time,R.id.x_longitude,R.id.x_latitude,R.id.x_altitude}
		 );
		 dblistv.setAdapter(adapter);

		   
		 dblistv.setOnCreateContextMenuListener(listviewLongPress);//LIST view长按
				
	 }
	  
	 /**
	  * Assigned in onCreate, then replaced from the ListView after each deletion.
	  */
	 SimpleAdapter adapter;
	 
	 //region LIST view长按删除数据
	  
	  OnCreateContextMenuListener listviewLongPress = new OnCreateContextMenuListener(){
		  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
			  final AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
			  				
			 new AlertDialog.Builder(Gpslistdb.this)
				 .setTitle("删除当前记录")
				 .setIcon(android.R.drawable.ic_dialog_info)
				 .setMessage("确定要删除当前记录吗？")
				 
				 .setPositiveButton("是", new DialogInterface.OnClickListener() {
					 
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						int mListPos = info.position;
						
						// The row id is parsed back from the string read from the cursor.
						int id = Integer.valueOf(listData.get(mListPos).get("_id").toString());

						// delete always returns true, so the item is removed from the list even if
						// no row matched.
						if(sv.delete(id)){
							listData.remove(mListPos);
							//刷新listview的资料。
							adapter = (SimpleAdapter) dblistv.getAdapter();
							// The adapter wraps listData, so removing from it and notifying is
							// enough to redraw.
							adapter.notifyDataSetChanged();
							sv.close();
						}
					  }
			      })
				 
				 .setNegativeButton("否", new DialogInterface.OnClickListener() {				
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						
						
					}
				})
				
				 .show();
		  }
		  
	  };

	  //endregion
	  
}
