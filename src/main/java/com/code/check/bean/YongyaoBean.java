/*
 * Keeps an editable list of rme rows and records which rows were added, changed or removed. data
 * holds what the list shows, while controlMap, keyed by rme_id, holds every row with a pending
 * operation, including deleted rows no longer in data. Load rows with setItems or initItem, edit
 * with addEmptyItem, updateItem and removeItem, then call getSendArray to turn controlMap into the
 * arrays to send.
 */
package com.code.check.bean;

import com.c.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;

public class YongyaoBean {
	public static int ADD_ITEM = 0; 
	public static int DELET_ITEM = 1;
	public static int UPDATE_ITEM = 2;
	public static int INIT_ITEM = -1;
	public class Item{
		 
		public int getRme_operation() {
			return rme_operation;
		}
		public void setRme_operation(int rme_operation) {
			this.rme_operation = rme_operation;
		}
		public String getRme_id() {
			return rme_id;
		}
		public void setRme_id(String rme_id) {
			this.rme_id = rme_id;
		}
		public String getRme_name() {
			return rme_name;
		}
		public void setRme_name(String rme_name) {
			this.rme_name = rme_name;
		}
		public String getRme_content() {
			return rme_content;
		}
		public void setRme_content(String rme_content) {
			this.rme_content = rme_content;
		}
		int rme_operation = -1;//添加 0  删除 1  修改 2  无操作 -1
		String rme_id;
		String rme_name;
		String rme_content;
	}
	ArrayList<Item> data = new ArrayList<YongyaoBean.Item>();
	HashMap<String, Item> controlMap = new HashMap<String, YongyaoBean.Item>();
	public ArrayList<Item> getItems(){
		if(data==null)
			data = new ArrayList<YongyaoBean.Item>();
		return data;
	}
	public void setItems(ArrayList<Item> items){
		data = items; 
		// Every loaded row starts as UPDATE_ITEM, so it is sent as an update unless it is removed
		// or cleared.
		for(Item v:items){
			v.setRme_operation(UPDATE_ITEM);
			controlMap.put(v.getRme_id(), v);
		}
	}
	public void addEmptyItem(){
		Item i = new Item();
		i.setRme_content("");
		// The "add_id_" prefix is what getSendArray uses to recognise a new row, so another
		// placeholder id would be sent as an update.
		i.setRme_id("add_id_"+System.currentTimeMillis());
		i.setRme_name("");
		i.setRme_operation(ADD_ITEM);
		getItems().add(i);
		controlMap.put(i.getRme_id(), i);
	}
	public void updateItem(int position,String rme_id,String rme_name,String rme_content){
		Item i = getItems().get(position);
		i.setRme_content(rme_content);
		i.setRme_id(rme_id);
		i.setRme_name(rme_name);
		// A new row keeps ADD_ITEM so edits don't turn it into an update.
		if(i.getRme_operation()!=ADD_ITEM)
			i.setRme_operation(UPDATE_ITEM);
		controlMap.put(rme_id, i);
	}
	public void removeItem(int position){
		// get throws for a position out of range; the null check only covers a null element.
		Item tt =  getItems().get(position);
		if(tt!=null){
			tt.setRme_content("");
			tt.setRme_name("");
			Item t = controlMap.get(tt.getRme_id());
			// A row only added locally is dropped from controlMap, since it was never sent; any
			// other row is marked DELET_ITEM and stays in controlMap after it leaves data.
			if(t!=null&&tt.getRme_operation()==ADD_ITEM)
				controlMap.remove(tt.getRme_id());
			else{
				tt.setRme_operation(DELET_ITEM);
				controlMap.put(tt.getRme_id(), tt);
			}
			getItems().remove(position);	
		}
	}
	
	public void initItem(String rme_id,String rme_name,String rme_content){
		Item i = new Item();
		i.setRme_content(rme_content);
		i.setRme_id(rme_id);
		i.setRme_name(rme_name);
		i.setRme_operation(UPDATE_ITEM);
		getItems().add(i);
		controlMap.put(i.getRme_id(), i);
	}
	/**
	 * Returns {updateId, updateName, updateContent, deletId}. The edited rows come first, so
	 * updateId[i] belongs to updateName[i] and updateContent[i]; the names and contents of new rows
	 * (which have no id) follow them.
	 */
	public JSONArray[] getSendArray(){
		JSONArray updateId = new JSONArray();
		JSONArray updateName = new JSONArray();
		JSONArray updateContent = new JSONArray();
		JSONArray deletId = new JSONArray();
		JSONArray addName = new JSONArray();
		JSONArray addContent = new JSONArray();
		// HashMap iteration order is unspecified, so the order of ids within each array isn't
		// fixed.
		Iterator<Map.Entry<String, Item>> iter = controlMap.entrySet().iterator();
		while (iter.hasNext()) {
		    Map.Entry<String, Item> entry = iter.next();
		    String key = entry.getKey();
		    Item val = entry.getValue();
		    if(val!=null){
		    	if(val.getRme_operation()==DELET_ITEM){
		    		deletId.put(val.getRme_id());
		    	}else if(val.getRme_id().contains("add_id_")){
		    		if((StringUtil.isStringEmpty(val.getRme_name())&&StringUtil.isStringEmpty(val.getRme_content()))){
		    			continue;
		    		}else{
		    			addName.put(val.getRme_name());
			    		addContent.put(val.getRme_content());
		    		}
		    	}else{//修改数据
		    		// An existing row cleared of both name and content is sent as a deletion.
		    		if((StringUtil.isStringEmpty(val.getRme_name())&&StringUtil.isStringEmpty(val.getRme_content()))){
		    			deletId.put(val.getRme_id());
		    		}else{
		    			updateId.put(val.getRme_id());
			    		updateName.put(val.getRme_name());
			    		updateContent.put(val.getRme_content());
		    		}
		    	}
		    }
		}
		for (int i = 0; i < addName.length(); i++) {
			updateName.put(addName.opt(i));
			updateContent.put(addContent.opt(i));
		}
		return new JSONArray[]{updateId,updateName,updateContent,deletId};
	}
}
