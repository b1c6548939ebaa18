package com.solsavio.mobile.personcenter.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.base.GrLinearLayout;
import com.solsavio.mobile.base.R;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.personcenter.fragment.adapter.GrMsgFragmentAdapter;
import com.solsavio.mobile.status.GrBaseInfo;
import com.solsavio.sdk.net.model.AlreadyReadJBean;
import com.solsavio.sdk.net.model.MsgFragmentJBean;
import com.solsavio.sdk.net.model.MsgFragmentJBean.Datas;
import com.solsavio.sdk.net.service.SystemService;
import com.solsavio.statistics.util.Util;

import java.util.List;

/**
 * Message list view of the person center, kept as one shared instance per activity so the list
 * and adapter survive being shown again.
 */
public class GrPersonCenterFrgmentMSG extends GrLinearLayout implements AdapterView.OnItemClickListener{
	private static MsgFragmentJBean mMsgBeen;
	private static GrPersonCenterFrgmentMSG mGrPersonCenterFrgmentMSG;
	private Activity mActivity;
	private ListView mMsgList;
	private GrMsgFragmentAdapter mMsgFragmentAdapter;
	private List<Datas> mList;
	private Handler mPersonHandler;
	private RelativeLayout mFragment;
	public GrPersonCenterFrgmentMSG(Activity activity) {
		super(activity);
		mActivity = activity;
	}
	/**
	 * Returns the shared view, created again when another activity asks for it. If it is still
	 * attached, every child of its old parent is removed so it can be added to a new container.
	 */
	public static GrPersonCenterFrgmentMSG getInstance(Activity activity){
		if( mGrPersonCenterFrgmentMSG == null || mGrPersonCenterFrgmentMSG.mActivity != activity ){
			mGrPersonCenterFrgmentMSG = new GrPersonCenterFrgmentMSG( activity );
		}
		if( mGrPersonCenterFrgmentMSG.getParent() != null ){
			Log.i("msg parent = "+ mGrPersonCenterFrgmentMSG.getParent());
			ViewGroup parent = (ViewGroup) mGrPersonCenterFrgmentMSG.getParent();
			Log.i("msg parent group = "+ parent);
			parent.removeAllViews();
		}
		return mGrPersonCenterFrgmentMSG;
	}
	/**
	 * Requires bindLayout to have run first, since mMsgList must exist when the adapter is set.
	 * The adapter is created once; later calls replace the rows shown with this data.
	 */
	public void addData( MsgFragmentJBean beens, Handler handler, RelativeLayout fragment ){
		mMsgBeen = beens;
		mPersonHandler = handler;
		mFragment = fragment;
		// mList is used by onItemClick to map a clicked position to its message.
		mList = mMsgBeen.getData();
		if( mMsgFragmentAdapter == null ){
			mMsgFragmentAdapter = new GrMsgFragmentAdapter();
		}
		// Set on every call: a list off the window misses the change notice and keeps its old rows.
		mMsgList.setAdapter( mMsgFragmentAdapter );
		mMsgFragmentAdapter.addData(mList);
	}
	@Override
	public View bindLayout(LayoutInflater inflater) {
		View v = inflater.inflate( R.layout.gr_personcenter_msg_fragment, null );
		mMsgList = v.findViewById( R.id.gr_listview_fragment_msg );
		mMsgList.setOnItemClickListener( this );
		return v;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The detail view gets msgHandler so that marking a message read can report back here. It
		// also gets the person center handler for its own use.
		GrMsgFragmentDetail.getInstance(mActivity).addData(mList.get(position), msgHandler, mPersonHandler);
		// The detail replaces everything in the container, including this list.
		mFragment.removeAllViews();
		mFragment.addView(GrMsgFragmentDetail.getInstance(mActivity));
	}
	private Handler msgHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// message marked as read: reload the message list
				case 10006 : {
					AlreadyReadJBean readResult = (AlreadyReadJBean) msg.obj;
					if( readResult.getRet() == 1 ){
						SystemService.getInstance().getMsgData( GrBaseInfo.gAppId, 
							 					        		Util.getDeviceParams( getContext() ), 
																msgHandler, 
																10015, 
																-10000,
																GrBaseInfo.gSessionObj.getSessionid(),
																GrAPI.getInstance().grGetAccount( getContext() ),
																GrAPI.getInstance().grGetUid());
					}
				}
				break;
				// message list loaded
				case 10015 : {
					// The reloaded list replaces the adapter's rows. The same message is
					// then forwarded with code 10015 to the person center handler.
					MsgFragmentJBean msgData = (MsgFragmentJBean) msg.obj;
					mList = msgData.getData();
					mMsgFragmentAdapter.addData(mList);
					Message personMsg = mPersonHandler.obtainMessage();
					personMsg.what = msg.what;
					personMsg.obj = msgData;
					mPersonHandler.sendMessage( personMsg );
				}
				break;
			}
		};
	};
}
