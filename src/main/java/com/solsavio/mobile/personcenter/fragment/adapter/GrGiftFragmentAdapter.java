/*
 * Fills the gift rows of the person center and sends each row's button either to a copy callback
 * or to a gift-code dialog. The constructor fixes the list type and the callback. addData appends
 * rows and stores the activity that getView needs for its formatted strings, so it must run before
 * any row is drawn; changeData swaps in the caller's list itself. With type 1, every button is
 * enabled and passes its gift to HadCallback.hadCopy. Any other type opens GrGetGiftCodeDialog,
 * and a gift whose count is "0" gets a disabled button.
 */
package com.solsavio.mobile.personcenter.fragment.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavio.mobile.base.R;
import com.solsavio.mobile.dialogfragment.GrGetGiftCodeDialog;
import com.solsavio.sdk.net.model.GiftFragmentJBean.GiftDatas;

import java.util.ArrayList;
import java.util.List;

public class GrGiftFragmentAdapter extends BaseAdapter {

	private List<GiftDatas> mList = new ArrayList<GiftDatas>();
	private int mGiftType = 0;
	private HadCallback hadCallback;
	private Activity mActivity;
	public GrGiftFragmentAdapter(int type, HadCallback callback) {
		mGiftType = type;
		hadCallback = callback;
	}

	/**
	 * Adds to the rows already held instead of replacing them, so calling it twice with the same
	 * list shows each gift twice.
	 */
	public void addData(List<GiftDatas> lists,Activity activity) {
		mActivity = activity;
		for (GiftDatas gift : lists) {
			mList.add(gift);
		}
		notifyDataSetChanged();
	}

	public void changeData(List<GiftDatas> lists) {
		// Keeps the caller's list object rather than a copy, and it does not set mActivity.
		mList = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		ViewHolder holder = null;
		// Only a freshly inflated row gets a new holder. A recycled row already carries its holder
		// as its tag, which is read back below.
		if (convertView == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.gr_listview_fragment_personcenter_gift, parent,
					false);
			holder.giftName = v.findViewById(R.id.gr_tv_gift_name);
			holder.giftSurplus = v
					.findViewById(R.id.gr_tv_gift_surplus);
			holder.giftDeadline = v
					.findViewById(R.id.gr_tv_gift_deadline);
			holder.getGift = v.findViewById(R.id.gr_btn_getgift);
			v.setTag(holder);
		} else {
			v = convertView;
		}
		holder = (ViewHolder) v.getTag();
		GiftDatas gift = mList.get(position);
		holder.giftName.setText(gift.getName());
		holder.giftSurplus.setText(mActivity.getString(R.string.gr_gift_surplus, gift.getNum()));
		holder.giftDeadline.setText(mActivity.getString(R.string.gr_gift_deadline, gift.getE_date()));
		if( mGiftType == 1 ){
			holder.getGift.setEnabled( true );
			holder.getGift.setText("查看");
		} else if (gift.getNum().equals("0")) {
			holder.getGift.setEnabled(false);
			holder.getGift.setText("已領完");
		} else {
			holder.getGift.setEnabled(true);
			holder.getGift.setText("領取");
		}
		// The click handler reads the row index from this tag when the click happens, so a
		// recycled button acts on the row it is bound to at that moment.
		holder.getGift.setTag(position);
		holder.getGift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				if( mGiftType == 1 ){
					hadCallback.hadCopy( mList.get( position ) );
				} else {
					new GrGetGiftCodeDialog(mActivity,
							mList.get(position), hadCallback).show();
				}
			}
		});
		return v;
	}

	class ViewHolder {
		TextView getGift;
		TextView giftName;
		TextView giftSurplus;
		TextView giftDeadline;
	}

	public interface HadCallback {
		public void hadCopy( GiftDatas gift );
	}
}
