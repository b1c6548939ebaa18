/*
 * Fills the message rows with each message's title, creation time and author, and picks the icons
 * and text colors from its read flag. addData replaces the rows with a copy of the given list and
 * tells the list to redraw. getView reuses row views through a ViewHolder stored as the tag, and
 * it decodes both row icons from raw resources each time a row is bound. A read flag of 0 selects
 * the unread icons and one highlight color for all three texts; a flag of 1 selects the read icons
 * and separate title and body colors.
 */
package com.solsavio.mobile.personcenter.fragment.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavio.mobile.base.R;
import com.solsavio.sdk.net.model.MsgFragmentJBean.Datas;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GrMsgFragmentAdapter extends BaseAdapter{
	/**
	 * Starts empty, so getCount returns 0 until the first addData.
	 */
	private List<Datas> mList = new ArrayList<Datas>();
	private Bitmap mNoticeBitmap;
	private Bitmap mGotoBitmap;
	/**
	 * These streams and bitmaps are stored in fields but used only inside a single getView call;
	 * each bound row overwrites them.
	 */
	private InputStream mNoticeInputStream;
	private InputStream mGotoInputStream;
	public GrMsgFragmentAdapter(){
		
	}
	/**
	 * Replaces the rows with a copy of the given list.
	 */
	public void addData(List<Datas> lists ){
		// Because the list is copied, later changes to the caller's list do not reach the adapter
		// until addData is called again.
		mList = new ArrayList<Datas>( lists );
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get( position );
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		ViewHolder holder = null;
		if( convertView == null ){
			holder = new ViewHolder();
			v = LayoutInflater.from( parent.getContext() )
											.inflate( R.layout.gr_listview_fragment_personcenter_msg, parent, false );
			
			holder.imageNotice = v.findViewById( R.id.gr_msg_img );
			holder.title = v.findViewById( R.id.gr_tv_msg_title );
			holder.date = v.findViewById( R.id.gr_tv_msg_date );
			holder.content = v.findViewById( R.id.gr_tv_msg_content );
			holder.imgGotoMsg = v.findViewById( R.id.gr_msg_gotomsg );
			v.setTag( holder );
			
		} else {
			v = convertView;
		}
		holder = (ViewHolder) v.getTag();
		Datas msg = mList.get( position );
		holder.title.setText( msg.getTitle() );
		holder.date.setText( msg.getCreate_time() );
		// The third text view shows the author field.
		holder.content.setText( msg.getAuthor() );
		// Only flags 0 and 1 choose the icon resources and colors here.
		if( msg.getRead() == 0 ){
			mNoticeInputStream = parent.getContext().getResources().openRawResource( R.drawable.gr_msg_notice );
			mGotoInputStream = parent.getContext().getResources().openRawResource( R.drawable.gr_gotomsg );
			holder.title.setTextColor( 0xFFFF9A17 );
			holder.date.setTextColor( 0xFFFF9A17 );
			holder.content.setTextColor( 0xFFFF9A17 );
		} else if( msg.getRead() == 1 ){
			mNoticeInputStream = parent.getContext().getResources().openRawResource( R.drawable.gr_msg_notice_already );
			mGotoInputStream = parent.getContext().getResources().openRawResource( R.drawable.gr_already_gotomsg );
			holder.title.setTextColor( 0xFF363636 );
			holder.date.setTextColor( 0xFF616161 );
			holder.content.setTextColor( 0xFF616161 );
		}
		// Decoding runs on every bind, including when a recycled row is bound to a new position
		// while scrolling, so each bound row gets a fresh pair of bitmaps.
		mNoticeBitmap = BitmapFactory.decodeStream( mNoticeInputStream );
		mGotoBitmap = BitmapFactory.decodeStream( mGotoInputStream );
		holder.imageNotice.setImageBitmap( mNoticeBitmap );
		holder.imgGotoMsg.setImageBitmap( mGotoBitmap );
		return v;
	}

	class ViewHolder{
		ImageView imageNotice;
		TextView title;
		TextView date;
		TextView content;
		ImageView imgGotoMsg;
	}
}
