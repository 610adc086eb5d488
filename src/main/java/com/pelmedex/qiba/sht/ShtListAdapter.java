/*
 * Backs the listing lists with its own item list and builds one cell per listing, using the
 * delete-button handling of BikeListAdapter. Items are added one at a time with duplicate ids
 * dropped, replaced in bulk, or removed by id. addItem and clear leave the change notification to
 * the caller. Item ids are plain positions, which the item click listener relies on.
 */
package com.pelmedex.qiba.sht;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.PortraitView;

import java.util.ArrayList;

public class ShtListAdapter 
	extends BikeListAdapter {
    private ArrayList items=new ArrayList();

    public ShtListAdapter(Context context) {
            super(context);
    }
    
    public final ArrayList getItems(){
        return this.items;
    }
    
    public void removeById(long id){
        // Removes only the first item with that id and notifies at once.
        for(int i=0;i<items.size();i++){
	        if(((ShtItem)items.get(i)).id==id){
	            items.remove(i);
	            notifyDataSetChanged();
	            break;
	        }
        }
    }
    
    public void addItem(ShtItem item){
        boolean bExisted=false;
        // A linear scan by id means an entry that reappears in a later page is kept once. There is
        // no notify here, so callers call notifyDataSetChanged after a batch.
        for(ShtItem i:(ArrayList<ShtItem>)items){
            if(i.id==item.id){
	        bExisted=true;
	        break;
            }
        }
        if(!bExisted)items.add(item);
    }

    public void setItems(ArrayList items) {
        this.items.clear();    
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    
    public void clear(){
        this.items.clear();
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Position doubles as id, so the id handed to an item click is the index into items.
        return index;
    }
    @Override
    public View getView(int index, View view, ViewGroup parent) {
        if(view == null){
            view = inflater.inflate(R.layout.cell_sht, null);
            // The delete button is bound only when a cell is first inflated but updated on every
            // call, since recycled cells come back for other positions.
            bindDeleteButton(index,view);
        }
        updateDeleteButton(index,view);

        ShtItem topic = (ShtItem) items.get(index);
        TextView title = (TextView) view.findViewById(R.id.textView_title);
        TextView price=(TextView)view.findViewById(R.id.textView_price);
        TextView regionText = (TextView) view.findViewById(R.id.textView_region);
        TextView statusText=(TextView)view.findViewById(R.id.textView_status);
        TextView time = (TextView) view.findViewById(R.id.textView_date);

        if(topic.isAccessible()){
            PortraitView portrait=(PortraitView) view.findViewById(R.id.portrait);
            portrait.setUser(topic.user);

            title.setText(topic.title);
            // Prices of 100 and above show no decimals and lower ones show two: 150 shows as 150
            // 元, 99.5 as 99.50 元.
            if(topic.price>=100){
            	price.setText(String.format("%.0f 元", topic.price));
            }else{
            	price.setText(String.format("%.2f 元", topic.price));
            }
            
            regionText.setText(topic.getRegionText());
            // active shows as in progress and stop as closed; any other value shows as cancelled.
            if("active".equals(topic.status)){
	            statusText.setText("进行中");
	        }else if("stop".equals(topic.status)){
	            statusText.setText("已成交");
	        }else{
	            statusText.setText("已取消");
	        }   
            time.setText((CommonUtils.formatRelativeTime(topic.time)));
        }else{
            // Every field is cleared here because a recycled cell may still show another listing.
            PortraitView portrait=(PortraitView) view.findViewById(R.id.portrait);
            portrait.setUser(null);             
            title.setText("数据异常，或已被作者删除");
            price.setText("");
            regionText.setText("");
            statusText.setText("");            
            time.setText("");
        }
        return view;
    }
}
