/*
 * Shows one friend's details, customer or supplier, from a FriendBean passed serialized in the
 * fragment arguments. onViewCreated fills the views through displayFriendInfo and wires two rows.
 * Tapping the nickname row opens EditCommonActivity, and its result updates the note-name text and
 * label. Tapping delete asks for confirmation, then calls FriendModel.deleteFriend. The model's
 * success callback toasts and finishes the host activity, while its error callback only dismisses
 * the dialog.
 */
package com.pelrono.shangyou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renrimex.shangyitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrono.shangyou.activity.EditCommonActivity;
import com.pelrono.shangyou.databean.FriendBean;
import com.pelrono.shangyou.databean.IndustryBean;
import com.pelrono.shangyou.db.DBHelper;
import com.pelrono.shangyou.model.BaseModel;
import com.pelrono.shangyou.model.FriendModel;
import com.pelrono.shangyou.util.SytUtil;
import com.pelrono.shangyou.util.oss.OSSManager;
import com.pelrono.shangyou.view.CircularImageView;
import com.pelrono.toolkit.fragment.TitleFragment;
import com.pelrono.toolkit.util.CommonTextUtils;
import com.pelrono.toolkit.util.CustomDialog;
import com.pelrono.toolkit.util.DialogUtil;
import com.pelrono.toolkit.util.ToastUtil;

import java.util.ArrayList;

public class FriendDetailFragment extends TitleFragment implements
        BaseModel.ResponseListener {

    private TextView mTvNickName;

    private TextView mTvRange;

    private TextView mTvArea;

    private TextView mTvAddrDetail;

    private TextView mTvAppId;

    private CircularImageView mImage;

    private FriendBean mFriendBean;

    private Button mBtnDel;

    private FriendModel mFriendModel;

    private TextView mTvNoteName;

    private TextView mTvRealName;

    private TextView mTvNoteNameLabel;

    /**
     * Tags the note-name edit request so onActivityResult can recognize its result.
     */
    private static final int REQUEST_CODE_MOD_NOTE_NAME = 257;

    /**
     * The bean travels in the arguments Bundle, so it is restored when the fragment is recreated.
     */
    public static FriendDetailFragment newInstance(FriendBean friendObj) {
        FriendDetailFragment f = new FriendDetailFragment();
        Bundle b = new Bundle();
        b.putSerializable("com.renrimex.shangyitong.intent.extra.FRIEND_OBJ", friendObj);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mFriendBean = (FriendBean) args
                    .getSerializable("com.renrimex.shangyitong.intent.extra.FRIEND_OBJ");
            // Arguments present but without the bean: the user is told and the host activity is
            // closed.
            if (mFriendBean == null) {
                ToastUtil.showToast(getActivity(), "没有信息传入");
                getActivity().finish();
            }
        }
    }

    @Override
    public View onChildCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_friend_detail, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setTitle(R.string.title_friend_detail);
        // titlebar外观风格设置
        setTitleBarTheme(12, 8);
        setTitleBackViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back in the title bar pops this fragment off the back stack instead of closing
                // the activity.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        mTvNickName = (TextView) view.findViewById(R.id.friend_detail_tv_nickname);
        mTvRange = (TextView) view.findViewById(R.id.friend_detail_tv_operating_range);
        mTvArea = (TextView) view.findViewById(R.id.friend_detail_tv_operating_area);
        mTvAddrDetail = (TextView) view.findViewById(R.id.friend_detail_tv_detail_addr);
        mTvAppId = (TextView) view.findViewById(R.id.friend_detail_tv_app_id);
        mImage = (CircularImageView) view.findViewById(R.id.friend_detail_civ_header);
        mTvNoteName = (TextView) view.findViewById(R.id.friend_detail_tv_note_name);
        mTvRealName = (TextView) view.findViewById(R.id.friend_detail_tv_real_name);
        mTvNoteNameLabel = (TextView) view.findViewById(R.id.friend_detail_tv_lable_note_name);
        mBtnDel = (Button) view.findViewById(R.id.friend_detail_btn_del);

        // 事件处理
        view.findViewById(R.id.friend_detail_ll_nick_name)
                .setOnClickListener(mOnClickListener);
        view.findViewById(R.id.friend_detail_btn_del).setOnClickListener(
                mOnClickListener);

        // Views are filled before the model exists. That is fine because delete only becomes
        // clickable after onViewCreated returns on the main thread, when mFriendModel is already
        // set.
        displayFriendInfo();

        // 网络功能
        mFriendModel = new FriendModel(getActivity());
        mFriendModel.addResponseListener(this);
    }

    /**
     *  从基础信息中显示详情
     */
    private void displayFriendInfo() {
        // 显示图像
        if (!CommonTextUtils.isEmpty(mFriendBean.getHeadPicture())) {
            String imgUrl = OSSManager.getInstance()
                    .getImageDownloadUrl(CommonTextUtils.getHumanString(mFriendBean.getHeadPicture()));
            ImageLoader.getInstance().displayImage(imgUrl,mImage);
        }
        mTvNickName.setText(getString(R.string.friend_detail_format_nickname,
                CommonTextUtils.getHumanString(mFriendBean.getName())));
        mTvAppId.setText(getString(R.string.friend_detail_format_shangyou_id,
                CommonTextUtils.getHumanString(mFriendBean.getMobilePhone())));

        String industrys = getIndustryTypesStr(mFriendBean);
        mTvRange.setText(industrys);
        String areaName = getAreaFullName(mFriendBean);
        mTvArea.setText(areaName);
        mTvAddrDetail.setText(CommonTextUtils.getHumanString(mFriendBean
                .getDeliveryAddress()));

        mTvNoteName.setText(CommonTextUtils.getHumanString(mFriendBean.getNoteName()));
        // The label wording depends on whether a note name is set, the same rule onActivityResult
        // reapplies after an edit.
        if(!CommonTextUtils.isEmpty(mFriendBean.getNoteName())) {
            mTvNoteNameLabel.setText(R.string.friend_detail_label_notename);
        } else {
            mTvNoteNameLabel.setText(R.string.friend_detail_label_notename_unset);
        }
        boolean flag_tmp_real = BaseModel.formatBoolean(mFriendBean.getIsAuthenticated());
        // Only an authenticated friend changes the real-name view's color, icon and text.
        // Otherwise the layout's defaults remain.
        if(flag_tmp_real) {
            mTvRealName.setTextColor(getResources().getColor(R.color.color_oc1));
            mTvRealName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select03_icon, 0, 0, 0);
            mTvRealName.setText(R.string.friend_detail_flag_real_name);
        }
        // friendType == 1 为客户，否则为供货商
        mBtnDel.setText(mFriendBean.getFriendType() == 1 ? R.string.friend_detail_btn_del_customer
                : R.string.friend_detail_btn_del_supplier);
    }

    /**
     * 进入修改备注名称界面
     */
    public void doModifyNoteName(View v) {
        Intent i = new Intent(getActivity(),
                EditCommonActivity.class);
        i.putExtra("com.renrimex.shangyitong.intent.extra.EDIT_TYPE", 3);
        // The whole bean goes to the editor, and the new note name comes back under
        // REQUEST_CODE_MOD_NOTE_NAME.
        i.putExtra("com.renrimex.shangyitong.intent.extra.FRIEND_OBJ", mFriendBean);
        startActivityForResult(i, REQUEST_CODE_MOD_NOTE_NAME);
    }

    /**
     * 删除好友/供货商
     */
    public void doFriendDel(View v) {
        // The display name is built the same way as in the friend list, so the prompt matches what
        // the user saw there.
        String name = SytUtil.getFriendDisplayNameInList(mFriendBean);
        CustomDialog.showDialog(getActivity(), "删除", "取消",
                null, "是否要删除" + name + "?", new DialogUtil.DialogCallback() {
			
					@Override
					public void callback() {
						// Delete uses both friend type and id. The dialog is dismissed right after
						// the request is sent, and the model callbacks dismiss again when the
						// reply arrives.
						mFriendModel.deleteFriend(mFriendBean.getFriendType(),mFriendBean.getFriendId());
                        disMissMyDialog();
					}
				}, null);
    }

    /**
     * Joins industry names, each followed by a space. For example, ["Food", "Toys"] gives "Food
     * Toys ", and a null or empty list gives "".
     */
    private String getIndustryTypesStr(FriendBean bean) {
        StringBuilder sb = new StringBuilder();
        ArrayList<IndustryBean> types = bean.getIndustryTypes();
        if (types != null && types.size() > 0) {
            for (IndustryBean b : types) {
                sb.append(b.getName() + " ");
            }
        }
        return sb.toString();
    }

    /**
     * 获取拼接全称的地址
     */
    private String getAreaFullName(FriendBean bean) {
        // Builds a new DBHelper on each call and looks up the full area name by the friend's area
        // id.
        DBHelper db = new DBHelper(getActivity());
        return db.getAreaFullName(bean.getAreaId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful edit carrying the matching request code updates the bean and refreshes
        // the note text and label.
        if (resultCode == Activity.RESULT_OK
                && requestCode == REQUEST_CODE_MOD_NOTE_NAME) {
            String note = data
                    .getStringExtra("com.renrimex.shangyitong.intent.extra.NOTE_NAME");
            mFriendBean.setNoteName(note);
            mTvNoteName.setText(CommonTextUtils.getHumanString(mFriendBean.getNoteName()));
            if(!CommonTextUtils.isEmpty(mFriendBean.getNoteName())) {
                mTvNoteNameLabel.setText(R.string.friend_detail_label_notename);
            } else {
                mTvNoteNameLabel.setText(R.string.friend_detail_label_notename_unset);
            }
        }

    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // There is no default case; clicks from other ids are ignored.
            switch (v.getId()) {
            case R.id.friend_detail_ll_nick_name:
                doModifyNoteName(v);
                break;

            case R.id.friend_detail_btn_del:
                doFriendDel(v);
                break;
            }
        }
    };

    @Override
    public void onMessageCallBack(String type, Object data) {
        // The dialog is dismissed for every reply type; only a delete reply goes further.
        disMissMyDialog();
        if ("friend/deleteFriend".equalsIgnoreCase(type)) {
            ToastUtil.showToast(getActivity(), getString(R.string.friend_detail_del_friend));
            getActivity().finish();
        }
    }

    @Override
    public void onErrorCallBack(String type, int errorCode, String desc) {
        // Errors only dismiss the dialog; no message is shown and the screen stays open.
        disMissMyDialog();
    }

}
